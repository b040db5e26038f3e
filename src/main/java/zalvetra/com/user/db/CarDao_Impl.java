/*
 * Keeps the car band cache in a RoomDatabase. The constructor builds the insertion adapter and the
 * shared delete statement once. Each DAO method wraps its work in a Callable that the returned
 * Completable or Single runs when it is subscribed. Writes go through explicit transactions, so a
 * failed write leaves the table as it was. Reads map each cursor row to a CarBandResponse by
 * column name, passing the ten columns in the same order as the constructor arguments.
 */
package zalvetra.com.user.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import zalvetra.com.user.network.response.CarBandResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Access to the carBandResponse table, the local cache of car bands. Every method is lazy: nothing
 * runs until the returned Completable or Single is subscribed.
 */
public final class CarDao_Impl implements CarDao {
  /**
   * The database handed in by DbManager_Impl; every statement and transaction in this class runs
   * against it.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the insert once; each execution binds one CarBandResponse to it.
   */
  private final EntityInsertionAdapter<CarBandResponse> __insertionAdapterOfCarBandResponse;

  /**
   * One delete statement shared by all calls: it is acquired before use and released after, so the
   * next call can take the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBand;

  public CarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCarBandResponse = new EntityInsertionAdapter<CarBandResponse>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a band whose id is already stored is overwritten.
        return "INSERT OR REPLACE INTO `carBandResponse` (`car_band_name`,`master_name`,`models`,`id`,`image_path`,`bags`,`seats`,`includes`,`excludes`,`availability`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CarBandResponse value) {
        // Placeholder indexes start at 1 and follow the column list of the INSERT above, so
        // changing one order without the other stores values in the wrong columns. For example,
        // index 4 is id, the primary key that OR REPLACE matches on.
        bindString(stmt, 1, value.getCar_band_name());
        bindString(stmt, 2, value.getMaster_name());
        bindString(stmt, 3, value.getModels());
        bindString(stmt, 4, value.getId());
        bindString(stmt, 5, value.getImage_path());
        bindString(stmt, 6, value.getBags());
        bindString(stmt, 7, value.getSeats());
        bindString(stmt, 8, value.getIncludes());
        bindString(stmt, 9, value.getExcludes());
        bindString(stmt, 10, value.getAvailability());
      }
    };
    this.__preparedStmtOfDeleteBand = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from carBandResponse";
        return _query;
      }
    };
  }

  /**
   * Gson may leave a field null even though the Kotlin type says otherwise, so nulls are stored as
   * NULL.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Completable insertCarData(final List<CarBandResponse> carData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction begins inside call, so it runs on the thread that subscribes, not the
        // one that built the Completable. An empty list commits with no rows written.
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure stores none of it.
          __insertionAdapterOfCarBandResponse.insert(carData);
          // Without this mark endTransaction rolls back, which is what happens when insert throws.
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        // A Void callable has to return null; the Completable then completes.
        return null;
      }
    });
  }

  @Override
  public Completable deleteBand() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released in finally after endTransaction, so the
        // statement goes back to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBand.acquire();
        __db.beginTransaction();
        try {
          // Removes every row; the table and its schema stay.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBand.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<CarBandResponse>> getCarBands() {
    final String _sql = "select * from carBandResponse";
    // The query has zero bind arguments. This Single holds the pooled query object until the
    // finalize below releases it, so subscribing again reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<CarBandResponse>>() {
      @Override
      public List<CarBandResponse> call() throws Exception {
        // The query runs on each subscription, so a Single subscribed again reads the table as it
        // is at that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, not position, so the order SELECT * returns them in does
          // not matter. A missing column throws IllegalArgumentException and the Single fails.
          final int _cursorIndexOfCarBandName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_band_name");
          final int _cursorIndexOfMasterName = CursorUtil.getColumnIndexOrThrow(_cursor, "master_name");
          final int _cursorIndexOfModels = CursorUtil.getColumnIndexOrThrow(_cursor, "models");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
          final int _cursorIndexOfBags = CursorUtil.getColumnIndexOrThrow(_cursor, "bags");
          final int _cursorIndexOfSeats = CursorUtil.getColumnIndexOrThrow(_cursor, "seats");
          final int _cursorIndexOfIncludes = CursorUtil.getColumnIndexOrThrow(_cursor, "includes");
          final int _cursorIndexOfExcludes = CursorUtil.getColumnIndexOrThrow(_cursor, "excludes");
          final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
          // An empty table gives an empty list, not an error.
          final List<CarBandResponse> _result = new ArrayList<CarBandResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Arguments follow the constructor's order; NULL columns come back from getString as
            // null.
            final CarBandResponse _item = new CarBandResponse(
                _cursor.getString(_cursorIndexOfCarBandName),
                _cursor.getString(_cursorIndexOfMasterName),
                _cursor.getString(_cursorIndexOfModels),
                _cursor.getString(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfImagePath),
                _cursor.getString(_cursorIndexOfBags),
                _cursor.getString(_cursorIndexOfSeats),
                _cursor.getString(_cursorIndexOfIncludes),
                _cursor.getString(_cursorIndexOfExcludes),
                _cursor.getString(_cursorIndexOfAvailability));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a row that fails to map does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is collected, because the Single may
        // be subscribed more than once.
        _statement.release();
      }
    });
  }
}
