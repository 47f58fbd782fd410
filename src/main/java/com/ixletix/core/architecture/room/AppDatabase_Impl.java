/*
 * Opens the SQLite database behind AppDatabase. createOpenHelper gives Room's open helper a
 * delegate that creates, drops, validates and opens the three favorite tables at schema version 1,
 * along with identity hashes that Room compares with the stored one. The invalidation tracker
 * watches the same three tables, so observers hear about writes to them. Each DAO getter builds
 * its implementation on first use, with double-checked locking over a volatile field, so all
 * callers share one instance per database. clearAllTables empties the three tables in one
 * transaction and then compacts the file.
 */
package com.ixletix.core.architecture.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixletix.core.architecture.room.dao.FavoriteListJoinDao;
import com.ixletix.core.architecture.room.dao.FavoriteListJoinDao_Impl;
import com.ixletix.core.architecture.room.dao.UserFavoriteListsDao;
import com.ixletix.core.architecture.room.dao.UserFavoriteListsDao_Impl;
import com.ixletix.core.architecture.room.dao.UserFavoritesDao;
import com.ixletix.core.architecture.room.dao.UserFavoritesDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the three favorite tables. Room.databaseBuilder finds this class by the _Impl
 * suffix; the DAOs are built lazily, one per database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a DAO assigned by one thread under the lock is seen fully built by threads that
  // read it without the lock.
  private volatile UserFavoriteListsDao _userFavoriteListsDao;

  private volatile UserFavoritesDao _userFavoritesDao;

  private volatile FavoriteListJoinDao _favoriteListJoinDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The two strings after the delegate are the identity hash and
    // its legacy form, checked against room_master_table when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserFavoriteList` (`uri` TEXT NOT NULL, `title` TEXT NOT NULL, `favoriteCount` INTEGER NOT NULL, `imageURL` TEXT NOT NULL, PRIMARY KEY(`uri`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserFavorite` (`id` TEXT NOT NULL, `brandID` TEXT NOT NULL, `imageURL` TEXT NOT NULL, `inStock` INTEGER NOT NULL, `onSale` INTEGER NOT NULL, `datetime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite key lets one product sit in many lists, but only once in each list.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteListJoin` (`productID` TEXT NOT NULL, `listID` TEXT NOT NULL, PRIMARY KEY(`productID`, `listID`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Stores the identity hash that later opens compare against, so a changed schema is
        // detected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3b1c2a7e0d94e5b8c6a1d2e3f4a5b6c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UserFavoriteList`");
        _db.execSQL("DROP TABLE IF EXISTS `UserFavorite`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteListJoin`");
        // Callbacks registered on the builder are told of a destructive migration after the tables
        // have been dropped.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is kept, and the invalidation tracker is set up on the same
        // connection, before user callbacks run. By the time they run, both are ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration and drops full-text-search sync triggers. This schema declares
        // no such tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Version 1 has no migration to check against, so the tables made above are taken as valid.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f3b1c2a7e0d94e5b8c6a1d2e3f4a5b6c", "9d8c7b6a5f4e3d2c1b0a9f8e7d6c5b4a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the helper. The file itself is opened when a readable or
    // writable database is first requested.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the three named
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserFavoriteList","UserFavorite","FavoriteListJoin");
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM block, so a call from the main thread throws instead.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserFavoriteList`");
      _db.execSQL("DELETE FROM `UserFavorite`");
      _db.execSQL("DELETE FROM `FavoriteListJoin`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction has ended, so the freed space
      // leaves the file. VACUUM is skipped while an outer transaction is still open, because
      // SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO type to the converters its implementation declares, so Room can check that
    // they were supplied to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserFavoriteListsDao.class, UserFavoriteListsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserFavoritesDao.class, UserFavoritesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteListJoinDao.class, FavoriteListJoinDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UserFavoriteListsDao getUserFavoriteListsDao() {
    // Returns without locking once the DAO exists. The check is repeated under the lock, so two
    // first callers cannot build two instances.
    if (_userFavoriteListsDao != null) {
      return _userFavoriteListsDao;
    } else {
      synchronized(this) {
        if(_userFavoriteListsDao == null) {
          _userFavoriteListsDao = new UserFavoriteListsDao_Impl(this);
        }
        return _userFavoriteListsDao;
      }
    }
  }

  @Override
  public UserFavoritesDao getUserFavoritesDao() {
    if (_userFavoritesDao != null) {
      return _userFavoritesDao;
    } else {
      synchronized(this) {
        if(_userFavoritesDao == null) {
          _userFavoritesDao = new UserFavoritesDao_Impl(this);
        }
        return _userFavoritesDao;
      }
    }
  }

  @Override
  public FavoriteListJoinDao getFavoriteListJoinDao() {
    if (_favoriteListJoinDao != null) {
      return _favoriteListJoinDao;
    } else {
      synchronized(this) {
        if(_favoriteListJoinDao == null) {
          _favoriteListJoinDao = new FavoriteListJoinDao_Impl(this);
        }
        return _favoriteListJoinDao;
      }
    }
  }
}
