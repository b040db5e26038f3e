/*
 * Persists UserResponse objects in the user table through a RoomDatabase, and wraps each operation
 * in an RxJava Single or Completable that runs only when subscribed. The constructor prepares an
 * insert that aborts on conflict, an update matched on userId, and a delete of every row. The
 * insert, update and delete methods run one of these inside a transaction so that a failure rolls
 * back. retrieveData reads the first row into a UserResponse and signals an error when the table
 * is empty. The twelve columns keep one fixed order in the insert, the update and the cursor read,
 * matching the twelve constructor arguments.
 */
package zalvetra.com.user.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import zalvetra.com.user.network.response.UserResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  /**
   * Insert statement shared by every insertUserData call; its bind method fills the twelve
   * parameters in the column order of its query.
   */
  private final EntityInsertionAdapter<UserResponse> __insertionAdapterOfUserResponse;

  private final EntityDeletionOrUpdateAdapter<UserResponse> __updateAdapterOfUserResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserData;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserResponse = new EntityInsertionAdapter<UserResponse>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new row id
        return "INSERT OR ABORT INTO `user` (`userId`,`customerId`,`customerName`,`mobileNumber`,`mobKey`,`cityName`,`emailAddress`,`profilePic`,`referralCode`,`is_vendor`,`password`,`is_block`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserResponse value) {
        // An id of 0 makes the insert take a fresh row id. Any other id is used as given, and if
        // it already exists OR ABORT fails the insert.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound as SQL NULL when absent, and its parameter index must
        // match the column list: 2 is customerId, up to 12 for is_block.
        if (value.getCustomerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCustomerId());
        }
        if (value.getCustomerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustomerName());
        }
        if (value.getCustomerMobileNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerMobileNo());
        }
        if (value.getMobKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobKey());
        }
        if (value.getCustomerCityName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustomerCityName());
        }
        if (value.getEmailAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmailAddress());
        }
        if (value.getCustomerProfilePic() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustomerProfilePic());
        }
        if (value.getReferralCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReferralCode());
        }
        // is_vendor is bound as an integer with no null branch, unlike the string columns, and
        // retrieveData reads it back with getInt.
        stmt.bindLong(10, value.isVendor());
        if (value.getPassword() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPassword());
        }
        // is_block is held as a string, so it is stored and read as text rather than as a number.
        if (value.isBlocked() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isBlocked());
        }
      }
    };
    // Update statement shared by every updateUserData call.
    this.__updateAdapterOfUserResponse = new EntityDeletionOrUpdateAdapter<UserResponse>(__db) {
      @Override
      public String createQuery() {
        // Thirteen parameters: the twelve SET values plus userId again in WHERE. Updating a user
        // with id 5 binds 5 at positions 1 and 13, so the row keeps its key; a user whose id has
        // no row matches nothing and is not inserted.
        return "UPDATE OR ABORT `user` SET `userId` = ?,`customerId` = ?,`customerName` = ?,`mobileNumber` = ?,`mobKey` = ?,`cityName` = ?,`emailAddress` = ?,`profilePic` = ?,`referralCode` = ?,`is_vendor` = ?,`password` = ?,`is_block` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserResponse value) {
        stmt.bindLong(1, value.getId());
        if (value.getCustomerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCustomerId());
        }
        if (value.getCustomerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCustomerName());
        }
        if (value.getCustomerMobileNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerMobileNo());
        }
        if (value.getMobKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobKey());
        }
        if (value.getCustomerCityName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustomerCityName());
        }
        if (value.getEmailAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmailAddress());
        }
        if (value.getCustomerProfilePic() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustomerProfilePic());
        }
        if (value.getReferralCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getReferralCode());
        }
        stmt.bindLong(10, value.isVendor());
        if (value.getPassword() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPassword());
        }
        if (value.isBlocked() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isBlocked());
        }
        // Parameter 13 selects the row by the same id written by parameter 1.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteUserData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from user";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertUserData(final UserResponse userResponse) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the SQLite row id of the new row; for an id of 0 that is the
          // id SQLite assigned. A conflicting id throws here, endTransaction rolls back, and the
          // Single emits the error.
          final Long _result = __insertionAdapterOfUserResponse.insertAndReturnId(userResponse);
          __db.setTransactionSuccessful();
          // Returning inside try still runs finally, so endTransaction commits after
          // setTransactionSuccessful has been called.
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateUserData(final UserResponse userResponse) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of changed rows from handle is discarded, so updating a user with no
          // matching row completes without error.
          __updateAdapterOfUserResponse.handle(userResponse);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable deleteUserData() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it returns for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserData.acquire();
        __db.beginTransaction();
        try {
          // With no WHERE this removes every row, so a later retrieveData fails with
          // EmptyResultSetException until a user is inserted again.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteUserData.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Single<UserResponse> retrieveData() {
    final String _sql = "select * from user";
    // Acquired once per retrieveData call and released only when the callable is finalized, so
    // re-subscribing to the same Single reuses this query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<UserResponse>() {
      @Override
      public UserResponse call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each index lookup throws if the table lacks that column, which stops the read before
          // any row is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final int _cursorIndexOfCustomerMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
          final int _cursorIndexOfMobKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mobKey");
          final int _cursorIndexOfCustomerCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
          final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddress");
          final int _cursorIndexOfCustomerProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
          final int _cursorIndexOfReferralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "referralCode");
          final int _cursorIndexOfIsVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vendor");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfIsBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_block");
          final UserResponse _result;
          // Only the first row is read; with several rows in the table the query has no ORDER BY,
          // so which row comes first is not fixed.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCustomerId;
            _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final String _tmpCustomerMobileNo;
            _tmpCustomerMobileNo = _cursor.getString(_cursorIndexOfCustomerMobileNo);
            final String _tmpMobKey;
            _tmpMobKey = _cursor.getString(_cursorIndexOfMobKey);
            final String _tmpCustomerCityName;
            _tmpCustomerCityName = _cursor.getString(_cursorIndexOfCustomerCityName);
            final String _tmpEmailAddress;
            _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
            final String _tmpCustomerProfilePic;
            _tmpCustomerProfilePic = _cursor.getString(_cursorIndexOfCustomerProfilePic);
            final String _tmpReferralCode;
            _tmpReferralCode = _cursor.getString(_cursorIndexOfReferralCode);
            final int _tmpIsVendor;
            _tmpIsVendor = _cursor.getInt(_cursorIndexOfIsVendor);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            final String _tmpIsBlocked;
            _tmpIsBlocked = _cursor.getString(_cursorIndexOfIsBlocked);
            _result = new UserResponse(_tmpId,_tmpCustomerId,_tmpCustomerName,_tmpCustomerMobileNo,_tmpMobKey,_tmpCustomerCityName,_tmpEmailAddress,_tmpCustomerProfilePic,_tmpReferralCode,_tmpIsVendor,_tmpPassword,_tmpIsBlocked);
          } else {
            _result = null;
          }
          // An RxJava Single cannot emit null, so an empty table becomes an
          // EmptyResultSetException delivered to onError; a caller that allows having no user must
          // handle that error.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including the empty-result exception thrown above.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's shared pool once the callable is garbage collected.
        _statement.release();
      }
    });
  }
}
