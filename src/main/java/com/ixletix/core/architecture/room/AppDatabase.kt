/*
 * Declares the Room database with three entity tables and exposes one DAO for each, whose bodies
 * Room generates.
 */
package com.ixletix.core.architecture.room

import androidx.room.Database
import androidx.room.RoomDatabase

import com.ixletix.core.architecture.room.dao.FavoriteListJoinDao
import com.ixletix.core.architecture.room.dao.UserFavoriteListsDao
import com.ixletix.core.architecture.room.dao.UserFavoritesDao
import com.ixletix.core.architecture.room.entity.FavoriteListJoin
import com.ixletix.core.architecture.room.entity.UserFavorite
import com.ixletix.core.architecture.room.entity.UserFavoriteList

/**
 * With exportSchema off, no schema file is written, and any change to an entity needs a higher
 * version and a migration.
 */
@Database(entities = [UserFavoriteList::class, UserFavorite::class, FavoriteListJoin::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getUserFavoriteListsDao(): UserFavoriteListsDao

    abstract val userFavoritesDao: UserFavoritesDao

    abstract val favoriteListJoinDao: FavoriteListJoinDao

}
