/*
 * Opens the app's SQLite database through Room. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates or drops the user, search_location and carBandResponse tables, and onOpen then
 * starts the invalidation tracker. Each of the three DAO getters builds its DAO on the first call
 * and returns that same instance afterwards; every DAO runs its statements against this database.
 * clearAllTables empties all three tables in one transaction and then compacts the file.
 */
package zalvetra.com.user.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * The database Room.databaseBuilder looks up for DbManager. It creates the tables that
 * UserDao_Impl, SearchDao_Impl and CarDao_Impl read and write, and hands out one instance of each
 * DAO.
 */
public final class DbManager_Impl extends DbManager {
  /**
   * Volatile, so a DAO built under the lock by one thread is seen whole by the unlocked read in
   * another.
   */
  private volatile UserDao _userDao;

  private volatile SearchDao _searchDao;

  private volatile CarDao _carDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 is passed to the delegate. The two strings after it are the identity hashes
    // RoomOpenHelper checks against room_master_table, and the first must equal the hash written
    // in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each create a no-op when the table is already present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerId` TEXT, `customerName` TEXT, `mobileNumber` TEXT, `mobKey` TEXT, `cityName` TEXT, `emailAddress` TEXT, `profilePic` TEXT, `referralCode` TEXT, `is_vendor` INTEGER NOT NULL, `password` TEXT, `is_block` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_location` (`id` INTEGER NOT NULL, `search_entity` TEXT, PRIMARY KEY(`id`))");
        // id is a TEXT NOT NULL primary key, which is what the INSERT OR REPLACE in CarDao_Impl
        // matches on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `carBandResponse` (`car_band_name` TEXT, `master_name` TEXT, `models` TEXT, `id` TEXT NOT NULL, `image_path` TEXT, `bags` TEXT, `seats` TEXT, `includes` TEXT, `excludes` TEXT, `availability` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3c1f0d2e6b94e5c8f1d7a2b9c4e6f80')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity tables; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `search_location`");
        _db.execSQL("DROP TABLE IF EXISTS `carBandResponse`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker starts, since the tracker works on this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a3c1f0d2e6b94e5c8f1d7a2b9c4e6f80", "5d0e7b3a9c2f4816a0e3d5c7b9f1a2e4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the builder's configuration creates the helper, using
    // configuration.name as the database name.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These tables are watched for changes, so writes to any of them notify observers registered
    // with Room. The empty maps mean there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user", "search_location", "carBandResponse");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `search_location`");
      _db.execSQL("DELETE FROM `carBandResponse`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so the deletes reach the main file before
      // VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds one
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // Double check: the first test skips the lock once the DAO exists, and this second test
      // under the lock stops two threads from each building one.
      synchronized (this) {
        if (_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public SearchDao searchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized (this) {
        if (_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }

  @Override
  public CarDao carDao() {
    if (_carDao != null) {
      return _carDao;
    } else {
      synchronized (this) {
        if (_carDao == null) {
          _carDao = new CarDao_Impl(this);
        }
        return _carDao;
      }
    }
  }
}
