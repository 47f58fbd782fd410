/*
 * Room data-access object for the UserFavorite table, covering reads sorted oldest first by
 * datetime, a filter for items on sale, a row count, and inserts, updates and deletes by object or
 * by id.
 */
package com.ixletix.core.architecture.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixletix.core.architecture.room.entity.UserFavorite

@Dao
abstract class UserFavoritesDao {

    @Query("SELECT * FROM UserFavorite ORDER BY datetime ASC")
    abstract fun getAllUserFavorites(): List<UserFavorite>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUserFavorites(vararg userFavorites: UserFavorite)

    @Query("DELETE FROM UserFavorite WHERE id = :productID")
    abstract fun deleteUserFavoriteByID(productID: String)

    /**
     * This returns a list even though id is the primary key, so it holds zero or one row.
     */
    @Query("SELECT * FROM UserFavorite WHERE id = :productID")
    abstract fun getUserFavoriteByID(productID: String): List<UserFavorite>

    @Update
    abstract fun updateUserFavorite(userFavorite: UserFavorite)

    @Query("DELETE FROM UserFavorite")
    abstract fun removeAllUserFavorites()

    @Delete
    abstract fun deleteUserFavorite(userFavorite: UserFavorite)

    @Query("SELECT Count(*) FROM UserFavorite")
    abstract fun getUserFavoriteCount(): Int

    /**
     * Room stores Boolean columns as integers, so onSale = 1 selects the rows where onSale is
     * true.
     */
    @Query("SELECT * FROM UserFavorite WHERE onSale = 1")
    abstract fun getAllUserFavoritesOnSale(): List<UserFavorite>
}
