/*
 * Opens one process-wide database file, appDb, when the object is first used.
 */
package com.ixletix.core.architecture.room

import android.annotation.SuppressLint

import androidx.room.Room

import com.ixletix.core.CoreUtils

object DatabaseSingleton {
    /**
     * allowMainThreadQueries lets the DAO calls run on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    var database: AppDatabase = Room.databaseBuilder(CoreUtils.appContext,
            AppDatabase::class.java, "appDb").allowMainThreadQueries().build()
}
