/*
 * Opens a SQLite database with five suggestion tables of identical shape, each holding an
 * autoincrement _id and a text suggestion column. The database is created on first use.
 * Construction builds the private Helper at version 1 and reads its writable database, which runs
 * Helper.onCreate when the file is new. The resulting handle stays open in db until close() is
 * called.
 */
package com.ixletix.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class SuggestionsDatabase(context: Context) {
    /**
     * Assigned once in the init block, so every instance holds an open writable connection from
     * the moment it is constructed.
     */
    private val db: SQLiteDatabase

    /**
     * The isOpen check makes a second close() call do nothing. Nothing in this class reopens the
     * handle afterwards.
     */
    fun close() {
        if (db.isOpen) db.close()
    }

    private inner class Helper(
            context: Context?,
            name: String?,
            factory: SQLiteDatabase.CursorFactory?,
            version: Int
    ) : SQLiteOpenHelper(context, name, factory, version) {
        /**
         * SQLiteOpenHelper calls this only when the database file has no schema yet. All five
         * tables are created in the same call, so they either all exist or none do.
         */
        override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE " + PRODUCT_TABLE_SUGGESTION + " (" + FIELD_ID + " integer primary key autoincrement, " +
                    FIELD_SUGGESTION + " text);")
            sqLiteDatabase.execSQL("CREATE TABLE " + WOMEN_TABLE_SUGGESTION + " (" + FIELD_ID + " integer primary key autoincrement, " +
                    FIELD_SUGGESTION + " text);")
            sqLiteDatabase.execSQL("CREATE TABLE " + MEN_TABLE_SUGGESTION + " (" + FIELD_ID + " integer primary key autoincrement, " +
                    FIELD_SUGGESTION + " text);")
            sqLiteDatabase.execSQL("CREATE TABLE " + KIDS_TABLE_SUGGESTION + " (" + FIELD_ID + " integer primary key autoincrement, " +
                    FIELD_SUGGESTION + " text);")
            sqLiteDatabase.execSQL("CREATE TABLE " + HOME_TABLE_SUGGESTION + " (" + FIELD_ID + " integer primary key autoincrement, " +
                    FIELD_SUGGESTION + " text);")
            Log.d("SUGGESTION", "DB CREATED")
        }

        override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, version: Int) {
            // nothing at the moment!
        }
    }

    companion object {
        const val DB_SUGGESTION = "SUGGESTION_DB"
        const val PRODUCT_TABLE_SUGGESTION = "PRODUCT_SUGGESTIONS"
        const val WOMEN_TABLE_SUGGESTION = "WOMEN_SUGGESTIONS"
        const val MEN_TABLE_SUGGESTION = "MEN_SUGGESTIONS"
        const val KIDS_TABLE_SUGGESTION = "KIDS_SUGGESTIONS"
        const val HOME_TABLE_SUGGESTION = "HOME_SUGGESTIONS"
        const val FIELD_ID = "_id"
        const val FIELD_SUGGESTION = "suggestion"
        const val ALL_TABLE_SUGGESTION = "ALL_SUGGESTIONS"
    }

    /**
     * Reading writableDatabase opens or creates the file and runs onCreate on the calling thread,
     * so the tables exist before the constructor returns.
     */
    init {
        // initiate the database
        val helper = Helper(context, DB_SUGGESTION, null, 1)
        db = helper.writableDatabase
    }
}
