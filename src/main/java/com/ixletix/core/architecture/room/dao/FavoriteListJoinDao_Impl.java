/*
 * Implements FavoriteListJoinDao on Room, storing product and list pairs in the favoriteListJoin
 * table and reading them back either raw or joined with userFavorite or userFavoriteList rows. The
 * constructor prepares an insertion, deletion and update adapter plus a shared delete-all
 * statement, all tied to one RoomDatabase. Each write runs in its own transaction. Each read
 * acquires a pooled query, maps each cursor row into a new object, and closes the cursor and
 * releases the query in a finally block. Every method blocks and calls
 * assertNotSuspendingTransaction first.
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

import com.ixletix.core.architecture.room.entity.FavoriteListJoin;
import com.ixletix.core.architecture.room.entity.ListJoinFavoriteResults;
import com.ixletix.core.architecture.room.entity.ProductJoinFavoriteResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteListJoinDao_Impl extends FavoriteListJoinDao {
  // Shared by every adapter, statement and query here; all transactions and cursors go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteListJoin> __insertionAdapterOfFavoriteListJoin;

  private final EntityDeletionOrUpdateAdapter<FavoriteListJoin> __deletionAdapterOfFavoriteListJoin;

  private final EntityDeletionOrUpdateAdapter<FavoriteListJoin> __updateAdapterOfFavoriteListJoin;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllFavoriteListJoins;

  public FavoriteListJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes an insert that breaks a uniqueness constraint replace the clashing
    // row instead of failing. bind fills ?1 with productID and ?2 with listID, and binds SQL NULL
    // for a null field.
    this.__insertionAdapterOfFavoriteListJoin = new EntityInsertionAdapter<FavoriteListJoin>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favoriteListJoin` (`productID`,`listID`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteListJoin value) {
        if (value.getProductID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductID());
        }
        if (value.getListID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getListID());
        }
      }
    };
    // Removes only a row whose productID and listID both equal the entity's. A null field is bound
    // as NULL, and because `= NULL` is never true in SQL, an entity with a null field deletes
    // nothing.
    this.__deletionAdapterOfFavoriteListJoin = new EntityDeletionOrUpdateAdapter<FavoriteListJoin>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favoriteListJoin` WHERE `productID` = ? AND `listID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteListJoin value) {
        if (value.getProductID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductID());
        }
        if (value.getListID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getListID());
        }
      }
    };
    // The entity's productID and listID go to both the SET values (?1, ?2) and the WHERE match
    // (?3, ?4), so the statement finds the row by the same pair it writes. OR REPLACE settles a
    // uniqueness conflict by removing the clashing row.
    this.__updateAdapterOfFavoriteListJoin = new EntityDeletionOrUpdateAdapter<FavoriteListJoin>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `favoriteListJoin` SET `productID` = ?,`listID` = ? WHERE `productID` = ? AND `listID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteListJoin value) {
        if (value.getProductID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductID());
        }
        if (value.getListID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getListID());
        }
        if (value.getProductID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductID());
        }
        if (value.getListID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getListID());
        }
      }
    };
    // SharedSQLiteStatement compiles this delete once and hands the same statement out through
    // acquire and release.
    this.__preparedStmtOfRemoveAllFavoriteListJoins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favoriteListJoin";
        return _query;
      }
    };
  }

  @Override
  public void insertFavoriteListJoins(final FavoriteListJoin... favoriteListJoins) {
    // Room's check that this blocking call is not made from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    // All entities in the varargs array go in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls every row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteListJoin.insert(favoriteListJoins);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavoriteListJoin(final FavoriteListJoin favoriteListJoin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's result, the number of rows removed, is dropped, so deleting a pair that is not
      // stored returns normally.
      __deletionAdapterOfFavoriteListJoin.handle(favoriteListJoin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFavoriteListJoin(final FavoriteListJoin favoriteListJoin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoriteListJoin.handle(favoriteListJoin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllFavoriteListJoins() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction in
    // the finally block, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllFavoriteListJoins.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllFavoriteListJoins.release(_stmt);
    }
  }

  @Override
  public List<ProductJoinFavoriteResults> getProductsForList(final String listID) {
    // Each joined row carries the userFavorite columns plus the join table's productID and listID.
    // With no ORDER BY, SQLite decides the row order.
    final String _sql = "SELECT * FROM userFavorite INNER JOIN favoriteListJoin ON userFavorite.id = favoriteListJoin.productId WHERE favoriteListJoin.listID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null listID is bound as SQL NULL, and `listID = NULL` matches no row, so the result is
    // then an empty list.
    if (listID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, listID);
    }
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor first, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the joined result lacks a named column, so a renamed
      // column fails here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrandID = CursorUtil.getColumnIndexOrThrow(_cursor, "brandID");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final int _cursorIndexOfInStock = CursorUtil.getColumnIndexOrThrow(_cursor, "inStock");
      final int _cursorIndexOfOnSale = CursorUtil.getColumnIndexOrThrow(_cursor, "onSale");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
      final int _cursorIndexOfListID = CursorUtil.getColumnIndexOrThrow(_cursor, "listID");
      // The list is sized from the row count; zero rows give an empty list, not null.
      final List<ProductJoinFavoriteResults> _result = new ArrayList<ProductJoinFavoriteResults>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductJoinFavoriteResults _item;
        _item = new ProductJoinFavoriteResults();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpBrandID;
        if (_cursor.isNull(_cursorIndexOfBrandID)) {
          _tmpBrandID = null;
        } else {
          _tmpBrandID = _cursor.getString(_cursorIndexOfBrandID);
        }
        _item.setBrandID(_tmpBrandID);
        final String _tmpImageURL;
        if (_cursor.isNull(_cursorIndexOfImageURL)) {
          _tmpImageURL = null;
        } else {
          _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        }
        _item.setImageURL(_tmpImageURL);
        final boolean _tmpInStock;
        final int _tmp;
        // Booleans are stored as integers: any non-zero value, such as 1 or 2, maps to true, and 0
        // maps to false.
        _tmp = _cursor.getInt(_cursorIndexOfInStock);
        _tmpInStock = _tmp != 0;
        _item.setInStock(_tmpInStock);
        final boolean _tmpOnSale;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOnSale);
        _tmpOnSale = _tmp_1 != 0;
        _item.setOnSale(_tmpOnSale);
        final long _tmpDatetime;
        // datetime is read as a long with no null check, unlike the string columns.
        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
        _item.setDatetime(_tmpDatetime);
        final String _tmpProductID;
        if (_cursor.isNull(_cursorIndexOfProductID)) {
          _tmpProductID = null;
        } else {
          _tmpProductID = _cursor.getString(_cursorIndexOfProductID);
        }
        _item.setProductID(_tmpProductID);
        final String _tmpListID;
        if (_cursor.isNull(_cursorIndexOfListID)) {
          _tmpListID = null;
        } else {
          _tmpListID = _cursor.getString(_cursorIndexOfListID);
        }
        _item.setListID(_tmpListID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ProductJoinFavoriteResults> getProductsForAllLists() {
    // Runs the same join over every list with no parameter, oldest datetime first. A product that
    // sits in three lists appears three times, once per join row.
    final String _sql = "SELECT * FROM userFavorite INNER JOIN favoriteListJoin ON userFavorite.id = favoriteListJoin.productId ORDER BY userFavorite.datetime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrandID = CursorUtil.getColumnIndexOrThrow(_cursor, "brandID");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final int _cursorIndexOfInStock = CursorUtil.getColumnIndexOrThrow(_cursor, "inStock");
      final int _cursorIndexOfOnSale = CursorUtil.getColumnIndexOrThrow(_cursor, "onSale");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
      final int _cursorIndexOfListID = CursorUtil.getColumnIndexOrThrow(_cursor, "listID");
      final List<ProductJoinFavoriteResults> _result = new ArrayList<ProductJoinFavoriteResults>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductJoinFavoriteResults _item;
        _item = new ProductJoinFavoriteResults();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpBrandID;
        if (_cursor.isNull(_cursorIndexOfBrandID)) {
          _tmpBrandID = null;
        } else {
          _tmpBrandID = _cursor.getString(_cursorIndexOfBrandID);
        }
        _item.setBrandID(_tmpBrandID);
        final String _tmpImageURL;
        if (_cursor.isNull(_cursorIndexOfImageURL)) {
          _tmpImageURL = null;
        } else {
          _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        }
        _item.setImageURL(_tmpImageURL);
        final boolean _tmpInStock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInStock);
        _tmpInStock = _tmp != 0;
        _item.setInStock(_tmpInStock);
        final boolean _tmpOnSale;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOnSale);
        _tmpOnSale = _tmp_1 != 0;
        _item.setOnSale(_tmpOnSale);
        final long _tmpDatetime;
        _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
        _item.setDatetime(_tmpDatetime);
        final String _tmpProductID;
        if (_cursor.isNull(_cursorIndexOfProductID)) {
          _tmpProductID = null;
        } else {
          _tmpProductID = _cursor.getString(_cursorIndexOfProductID);
        }
        _item.setProductID(_tmpProductID);
        final String _tmpListID;
        if (_cursor.isNull(_cursorIndexOfListID)) {
          _tmpListID = null;
        } else {
          _tmpListID = _cursor.getString(_cursorIndexOfListID);
        }
        _item.setListID(_tmpListID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ListJoinFavoriteResults> getListsForProduct(final String productID) {
    // Joins list rows to the join table through userFavoriteList.uri, so a list's uri is the value
    // matched against favoriteListJoin.listID.
    final String _sql = "SELECT * FROM userFavoriteList INNER JOIN favoriteListJoin ON userFavoriteList.uri = favoriteListJoin.listId WHERE favoriteListJoin.productID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with listID above, a null productID matches nothing and yields an empty list.
    if (productID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The uri column fills the result's id field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfFavoriteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteCount");
      final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
      final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
      final int _cursorIndexOfListID = CursorUtil.getColumnIndexOrThrow(_cursor, "listID");
      final List<ListJoinFavoriteResults> _result = new ArrayList<ListJoinFavoriteResults>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListJoinFavoriteResults _item;
        _item = new ListJoinFavoriteResults();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final int _tmpFavoriteCount;
        // favoriteCount is read through getInt with no null check, so it is set as a plain int.
        _tmpFavoriteCount = _cursor.getInt(_cursorIndexOfFavoriteCount);
        _item.setFavoriteCount(_tmpFavoriteCount);
        final String _tmpImageURL;
        if (_cursor.isNull(_cursorIndexOfImageURL)) {
          _tmpImageURL = null;
        } else {
          _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        }
        _item.setImageURL(_tmpImageURL);
        final String _tmpProductID;
        if (_cursor.isNull(_cursorIndexOfProductID)) {
          _tmpProductID = null;
        } else {
          _tmpProductID = _cursor.getString(_cursorIndexOfProductID);
        }
        _item.setProductID(_tmpProductID);
        final String _tmpListID;
        if (_cursor.isNull(_cursorIndexOfListID)) {
          _tmpListID = null;
        } else {
          _tmpListID = _cursor.getString(_cursorIndexOfListID);
        }
        _item.setListID(_tmpListID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FavoriteListJoin> getAllFavoriteListJoins() {
    // Returns the raw pairs with no join or ordering. Each row is built through the two-argument
    // constructor rather than setters.
    final String _sql = "SELECT * FROM favoriteListJoin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
      final int _cursorIndexOfListID = CursorUtil.getColumnIndexOrThrow(_cursor, "listID");
      final List<FavoriteListJoin> _result = new ArrayList<FavoriteListJoin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteListJoin _item;
        final String _tmpProductID;
        if (_cursor.isNull(_cursorIndexOfProductID)) {
          _tmpProductID = null;
        } else {
          _tmpProductID = _cursor.getString(_cursorIndexOfProductID);
        }
        final String _tmpListID;
        if (_cursor.isNull(_cursorIndexOfListID)) {
          _tmpListID = null;
        } else {
          _tmpListID = _cursor.getString(_cursorIndexOfListID);
        }
        _item = new FavoriteListJoin(_tmpProductID,_tmpListID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column here is read straight as a string, int or long, so Room needs no
  // type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
