/*
 * Implements UserFavoriteListsDao with Room for the userFavoriteList table, whose uri column holds
 * each UserFavoriteList's id. The constructor builds one insert, one delete and one update
 * adapter, plus two reusable delete statements. Each write method runs inside its own transaction,
 * and each read method maps cursor rows back into UserFavoriteList objects. In every bind, the
 * parameter positions follow the column order written in that statement's SQL.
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

import com.ixletix.core.architecture.room.entity.UserFavoriteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserFavoriteListsDao_Impl extends UserFavoriteListsDao {
  // The database that every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserFavoriteList> __insertionAdapterOfUserFavoriteList;

  private final EntityDeletionOrUpdateAdapter<UserFavoriteList> __deletionAdapterOfUserFavoriteList;

  private final EntityDeletionOrUpdateAdapter<UserFavoriteList> __updateAdapterOfUserFavoriteList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserFavoriteListByID;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllUserFavoriteLists;

  public UserFavoriteListsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserFavoriteList = new EntityInsertionAdapter<UserFavoriteList>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a list whose uri already exists overwrites that row instead
        // of failing.
        return "INSERT OR REPLACE INTO `userFavoriteList` (`uri`,`title`,`favoriteCount`,`imageURL`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFavoriteList value) {
        // Nullable strings are bound as SQL NULL; favoriteCount is an int and is always bound as a
        // number.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getFavoriteCount());
        if (value.getImageURL() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageURL());
        }
      }
    };
    this.__deletionAdapterOfUserFavoriteList = new EntityDeletionOrUpdateAdapter<UserFavoriteList>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on uri only, so the other fields of the passed object are ignored.
        return "DELETE FROM `userFavoriteList` WHERE `uri` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFavoriteList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfUserFavoriteList = new EntityDeletionOrUpdateAdapter<UserFavoriteList>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: position 1 sets uri and position 5 selects the row by the same
        // value, so a row keeps its uri.
        return "UPDATE OR REPLACE `userFavoriteList` SET `uri` = ?,`title` = ?,`favoriteCount` = ?,`imageURL` = ? WHERE `uri` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFavoriteList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        stmt.bindLong(3, value.getFavoriteCount());
        if (value.getImageURL() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageURL());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
    // The two reusable statements below are compiled once per DAO and handed out through acquire.
    this.__preparedStmtOfDeleteUserFavoriteListByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userFavoriteList where uri = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllUserFavoriteLists = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userFavoriteList";
        return _query;
      }
    };
  }

  @Override
  public void insertUserFavoriteLists(final UserFavoriteList... userFavoriteLists) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the varargs entities are written in one transaction, so if any insert throws, no row
      // from this call is kept.
      __insertionAdapterOfUserFavoriteList.insert(userFavoriteLists);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful ran; otherwise the work is
      // rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserFavoriteList(final UserFavoriteList userFavoriteLists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserFavoriteList.handle(userFavoriteLists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserFavoriteList(final UserFavoriteList userFavoriteLists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserFavoriteList.handle(userFavoriteLists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserFavoriteListByID(final String listID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserFavoriteListByID.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and since "uri = NULL" is never true in SQL, nothing is deleted.
    if (listID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, listID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the delete throws, so the next
      // caller can acquire it.
      __preparedStmtOfDeleteUserFavoriteListByID.release(_stmt);
    }
  }

  @Override
  public void removeAllUserFavoriteLists() {
    __db.assertNotSuspendingTransaction();
    // Empties the whole table with one statement, inside a transaction like the other writes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllUserFavoriteLists.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllUserFavoriteLists.release(_stmt);
    }
  }

  @Override
  public List<UserFavoriteList> getAllUserFavoriteLists() {
    // Sorted by title ascending; SQLite places NULL titles first.
    final String _sql = "SELECT * FROM userFavoriteList ORDER BY title ASC";
    // The second argument is the number of bind parameters, zero here; the pooled query is
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No copy of the cursor and no cancellation signal are requested.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These throw if the table lacks a named column, rather than reading from a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFavoriteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteCount");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<UserFavoriteList> _result = new ArrayList<UserFavoriteList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserFavoriteList _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final int _tmpFavoriteCount;
        _tmpFavoriteCount = _cursor.getInt(_cursorIndexOfFavoriteCount);
        final String _tmpImageURL;
        if (_cursor.isNull(_cursorIndexOfImageURL)) {
          _tmpImageURL = null;
        } else {
          _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        }
        // Rows are rebuilt through the four-argument constructor in the order id, title,
        // favoriteCount, imageURL.
        _item = new UserFavoriteList(_tmpId,_tmpTitle,_tmpFavoriteCount,_tmpImageURL);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserFavoriteList> getUserFavoriteListByID(final String listID) {
    final String _sql = "SELECT * FROM userFavoriteList where uri = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null listID binds NULL, which matches no row, so the result is an empty list.
    if (listID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, listID);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the query released in finally, even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFavoriteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteCount");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final List<UserFavoriteList> _result = new ArrayList<UserFavoriteList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserFavoriteList _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final int _tmpFavoriteCount;
        _tmpFavoriteCount = _cursor.getInt(_cursorIndexOfFavoriteCount);
        final String _tmpImageURL;
        if (_cursor.isNull(_cursorIndexOfImageURL)) {
          _tmpImageURL = null;
        } else {
          _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        }
        _item = new UserFavoriteList(_tmpId,_tmpTitle,_tmpFavoriteCount,_tmpImageURL);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a String or an int.
    return Collections.emptyList();
  }
}
