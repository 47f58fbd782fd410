package com.ixletix.core.architecture.room

import androidx.room.Database
import androidx.room.RoomDatabase

import com.ixletix.core.architecture.room.dao.UserFavoriteListsDao
import com.ixletix.core.architecture.room.entity.UserFavoriteList

/**
 * Changing UserFavoriteList columns requires raising version and adding a migration, or Room fails
 * on open.
 */
@Database(entities = [UserFavoriteList::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getUserFavoriteListsDao(): UserFavoriteListsDao

}
