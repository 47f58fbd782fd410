/*
 * Room data-access object for the FavoriteListJoin link table, which pairs product IDs with list
 * IDs. The two filtered join queries resolve the link in opposite directions: the products in one
 * list, or the lists holding one product. Each query puts its rows into a flat result class whose
 * property names match the selected columns. The write methods here act only on the link table
 * itself, not on UserFavorite or UserFavoriteList rows.
 */
package com.ixletix.core.architecture.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixletix.core.architecture.room.entity.FavoriteListJoin
import com.ixletix.core.architecture.room.entity.ListJoinFavoriteResults
import com.ixletix.core.architecture.room.entity.ProductJoinFavoriteResults

@Dao
abstract class FavoriteListJoinDao {

    @Query("SELECT * FROM FavoriteListJoin")
    abstract fun getAllFavoriteListJoins(): List<FavoriteListJoin>

    /**
     * The inner join drops links whose productID has no UserFavorite row, and without ORDER BY the
     * row order is unspecified.
     */
    @Query("SELECT UserFavorite.id, UserFavorite.datetime, UserFavorite.imageURL, UserFavorite.inStock, FavoriteListJoin.productID, FavoriteListJoin.listID, UserFavorite.onSale, UserFavorite.brandID FROM UserFavorite INNER JOIN FavoriteListJoin ON UserFavorite.id = FavoriteListJoin.productID WHERE FavoriteListJoin.listID = :listID")
    abstract fun getProductsForList(listID: String): List<ProductJoinFavoriteResults>

    @Query("SELECT UserFavorite.id, UserFavorite.datetime, UserFavorite.imageURL, UserFavorite.inStock, FavoriteListJoin.productID, FavoriteListJoin.listID, UserFavorite.onSale, UserFavorite.brandID FROM UserFavorite INNER JOIN FavoriteListJoin ON UserFavorite.id = FavoriteListJoin.productID ORDER BY UserFavorite.datetime ASC")
    abstract fun getProductsForAllLists(): List<ProductJoinFavoriteResults>

    /**
     * The list's uri is selected as id so that it fills ListJoinFavoriteResults.id.
     */
    @Query("SELECT UserFavoriteList.uri AS id, UserFavoriteList.title, UserFavoriteList.imageURL, UserFavoriteList.favoriteCount, FavoriteListJoin.productID, FavoriteListJoin.listID FROM UserFavoriteList INNER JOIN FavoriteListJoin ON UserFavoriteList.uri = FavoriteListJoin.listID WHERE FavoriteListJoin.productID = :productID")
    abstract fun getListsForProduct(productID: String): List<ListJoinFavoriteResults>

    /**
     * With REPLACE, inserting a (productID, listID) pair that already exists overwrites that row
     * instead of failing, so duplicate links cannot build up.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFavoriteListJoins(vararg favoriteListJoins: FavoriteListJoin)

    @Update
    abstract fun updateFavoriteListJoin(favoriteListJoin: FavoriteListJoin)

    @Query("DELETE FROM FavoriteListJoin")
    abstract fun removeAllFavoriteListJoins()

    @Delete
    abstract fun deleteFavoriteListJoin(favoriteListJoin: FavoriteListJoin)
}
