/*
 * Stores and reads SearchResponse rows in the search_location table through a RoomDatabase, and
 * wraps each operation in an RxJava Completable or Single that does its work only when subscribed.
 * The constructor prepares three reusable statements: an insert that replaces on a duplicate id,
 * an update matched on id, and a delete of every row. The write methods run one of these inside a
 * transaction, so a failure rolls the change back. getRecentSearch prepares its query when called
 * and maps every cursor row into a new list when subscribed.
 */
package zalvetra.com.user.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import zalvetra.com.user.network.model.SearchResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchResponse> __insertionAdapterOfSearchResponse;

  private final EntityDeletionOrUpdateAdapter<SearchResponse> __updateAdapterOfSearchResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentSearch;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchResponse = new EntityInsertionAdapter<SearchResponse>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means adding a SearchResponse whose id already exists overwrites that row, so
        // addSearch does not fail on a duplicate id.
        return "INSERT OR REPLACE INTO `search_location` (`id`,`search_entity`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchResponse value) {
        stmt.bindLong(1, value.getId());
        // A null search result is bound as SQL NULL; getRecentSearch then reads that column back
        // as null.
        if (value.getSearchResult() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSearchResult());
        }
      }
    };
    this.__updateAdapterOfSearchResponse = new EntityDeletionOrUpdateAdapter<SearchResponse>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 and 3 both take the same id, so an update keeps the row's key and only
        // rewrites search_entity; an id that matches no row changes nothing and inserts nothing.
        return "UPDATE OR ABORT `search_location` SET `id` = ?,`search_entity` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchResponse value) {
        stmt.bindLong(1, value.getId());
        if (value.getSearchResult() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSearchResult());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteRecentSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from search_location";
        return _query;
      }
    };
  }

  @Override
  public Completable addSearch(final SearchResponse searchResponse) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back, so the Completable fails with nothing written.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchResponse.insert(searchResponse);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable updateRecentSearch(final List<SearchResponse> item) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per element inside this one transaction, so either
          // every row is updated or none is; an empty list completes with no change.
          __updateAdapterOfSearchResponse.handleMultiple(item);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable deleteRecentSearch() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it returns for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentSearch.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteRecentSearch.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<SearchResponse>> getRecentSearch() {
    final String _sql = "select * from search_location";
    // The query is acquired once per getRecentSearch call, not per subscription, and is only
    // released from finalize, so the returned Single can be subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<SearchResponse>>() {
      @Override
      public List<SearchResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSearchResult = CursorUtil.getColumnIndexOrThrow(_cursor, "search_entity");
          // The list is sized to the row count; an empty table gives an empty list rather than an
          // error.
          final List<SearchResponse> _result = new ArrayList<SearchResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchResponse _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSearchResult;
            _tmpSearchResult = _cursor.getString(_cursorIndexOfSearchResult);
            _item = new SearchResponse(_tmpId,_tmpSearchResult);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a missing column thrown by
          // getColumnIndexOrThrow.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
