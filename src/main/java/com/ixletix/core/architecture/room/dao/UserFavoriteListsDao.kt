/*
 * Declares queries on the UserFavoriteList table, keyed by its uri column; Room generates the
 * bodies.
 */
package com.ixletix.core.architecture.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.ixletix.core.architecture.room.entity.UserFavoriteList

@Dao
abstract class UserFavoriteListsDao {

    /**
     * SQLite's default binary collation sorts uppercase first, so "Zebra" comes before "apple".
     */
    @Query("SELECT * FROM UserFavoriteList ORDER BY title ASC")
    abstract fun getAllUserFavoriteLists(): List<UserFavoriteList>

    /**
     * REPLACE overwrites a row with the same uri instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUserFavoriteLists(vararg userFavoriteLists: UserFavoriteList)

    /**
     * Matches by primary key, so a list whose uri is not stored changes nothing.
     */
    @Update
    abstract fun updateUserFavoriteList(userFavoriteLists: UserFavoriteList)

    /**
     * Gives an empty list when nothing matches, or at most one row, since uri is the key.
     */
    @Query("SELECT * FROM UserFavoriteList WHERE uri = :listID")
    abstract fun getUserFavoriteListByID(listID: String): List<UserFavoriteList>

    @Query("DELETE FROM UserFavoriteList WHERE uri = :listID")
    abstract fun deleteUserFavoriteListByID(listID: String)

    @Delete
    abstract fun deleteUserFavoriteList(userFavoriteLists: UserFavoriteList)

    @Query("DELETE FROM UserFavoriteList")
    abstract fun removeAllUserFavoriteLists()

}
