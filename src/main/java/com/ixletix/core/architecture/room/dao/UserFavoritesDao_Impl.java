/*
 * Runs the SQL behind UserFavoritesDao for the UserFavorite table. Inserts, updates and entity
 * deletes go through Room adapters, deletes by id and of all rows go through shared statements,
 * and reads go through one query helper that maps each row to a UserFavorite. Each write opens its
 * own transaction and releases any shared statement in finally, so a failure rolls back and leaves
 * the statement free for reuse. Booleans are stored as 0 or 1 and datetime as a long. bindAll
 * fixes the column order that both the insert and the update rely on.
 */
package com.ixletix.core.architecture.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixletix.core.architecture.room.entity.UserFavorite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the UserFavorite table, keyed by product id. Each write runs in its own
 * transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserFavoritesDao_Impl extends UserFavoritesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserFavorite> __insertionAdapterOfUserFavorite;

  private final EntityDeletionOrUpdateAdapter<UserFavorite> __deletionAdapterOfUserFavorite;

  private final EntityDeletionOrUpdateAdapter<UserFavorite> __updateAdapterOfUserFavorite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserFavoriteByID;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllUserFavorites;

  public UserFavoritesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserFavorite = new EntityInsertionAdapter<UserFavorite>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: saving a favorite whose id already exists replaces the old row
        // instead of failing.
        return "INSERT OR REPLACE INTO `UserFavorite` (`id`,`brandID`,`imageURL`,`inStock`,`onSale`,`datetime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFavorite value) {
        bindAll(stmt, value);
      }
    };
    this.__deletionAdapterOfUserFavorite = new EntityDeletionOrUpdateAdapter<UserFavorite>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserFavorite` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFavorite value) {
        // Only the id is bound, so the object's other fields do not affect which row is deleted.
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfUserFavorite = new EntityDeletionOrUpdateAdapter<UserFavorite>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement if the new values break a constraint, for example an
        // id changed to one already present. An id with no matching row updates nothing.
        return "UPDATE OR ABORT `UserFavorite` SET `id` = ?,`brandID` = ?,`imageURL` = ?,`inStock` = ?,`onSale` = ?,`datetime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFavorite value) {
        bindAll(stmt, value);
        // Parameter 7 is the WHERE id. bindAll fills parameters 1 to 6 in the SET order.
        stmt.bindString(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteUserFavoriteByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserFavorite WHERE id = ?";
      }
    };
    this.__preparedStmtOfRemoveAllUserFavorites = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserFavorite";
      }
    };
  }

  // The parameter order must match the column list of both the INSERT and the UPDATE. For example,
  // inStock true and onSale false bind 1 and 0.
  private static void bindAll(SupportSQLiteStatement stmt, UserFavorite value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getBrandID());
    stmt.bindString(3, value.getImageURL());
    stmt.bindLong(4, value.getInStock() ? 1 : 0);
    stmt.bindLong(5, value.getOnSale() ? 1 : 0);
    stmt.bindLong(6, value.getDatetime());
  }

  @Override
  public void insertUserFavorites(final UserFavorite... userFavorites) {
    // Each method first checks that it is not running inside a suspending Room transaction, which
    // these blocking calls cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the given favorites go in under one transaction, so a failure leaves none inserted. An
      // empty array writes nothing.
      __insertionAdapterOfUserFavorite.insert(userFavorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserFavorite(final UserFavorite userFavorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserFavorite.handle(userFavorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserFavorite(final UserFavorite userFavorite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserFavorite.handle(userFavorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserFavoriteByID(final String productID) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction and released in finally, so it
    // goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserFavoriteByID.acquire();
    _stmt.bindString(1, productID);
    __db.beginTransaction();
    try {
      // An id with no matching row deletes nothing and does not fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserFavoriteByID.release(_stmt);
    }
  }

  @Override
  public void removeAllUserFavorites() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllUserFavorites.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllUserFavorites.release(_stmt);
    }
  }

  @Override
  public List<UserFavorite> getAllUserFavorites() {
    // Oldest first, by datetime.
    return query("SELECT * FROM UserFavorite ORDER BY datetime ASC", null);
  }

  @Override
  public List<UserFavorite> getUserFavoriteByID(final String productID) {
    // id is the primary key, so the list holds at most one favorite. An unknown id gives an empty
    // list.
    return query("SELECT * FROM UserFavorite WHERE id = ?", productID);
  }

  @Override
  public List<UserFavorite> getAllUserFavoritesOnSale() {
    // Matches the 1 that bindAll writes for a favorite on sale.
    return query("SELECT * FROM UserFavorite WHERE onSale = 1", null);
  }

  @Override
  public int getUserFavoriteCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT Count(*) FROM UserFavorite", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) returns one row. The 0 covers a cursor that cannot move to it.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs a SELECT * on UserFavorite with at most one bound argument and maps every row.
  private List<UserFavorite> query(final String _sql, final String arg) {
    // A null arg means the SQL has no placeholder. A non-null arg fills its single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, arg == null ? 0 : 1);
    if (arg != null) {
      _statement.bindString(1, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the mapping does not depend on the column
      // order of SELECT *. A missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrandID = CursorUtil.getColumnIndexOrThrow(_cursor, "brandID");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final int _cursorIndexOfInStock = CursorUtil.getColumnIndexOrThrow(_cursor, "inStock");
      final int _cursorIndexOfOnSale = CursorUtil.getColumnIndexOrThrow(_cursor, "onSale");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      // Sized to the row count, so the list does not grow while it is filled.
      final List<UserFavorite> _result = new ArrayList<UserFavorite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Any integer other than 0 reads back as true.
        _result.add(new UserFavorite(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfBrandID),
            _cursor.getString(_cursorIndexOfImageURL), _cursor.getInt(_cursorIndexOfInStock) != 0,
            _cursor.getInt(_cursorIndexOfOnSale) != 0, _cursor.getLong(_cursorIndexOfDatetime)));
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The entity holds only strings, integers and booleans, so no type converters are needed.
    return Collections.emptyList();
  }
}
