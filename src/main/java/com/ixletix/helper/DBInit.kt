/*
 * Background task that gets the Room database singleton and runs a one-row query on the Suggestion
 * table off the main thread, discarding the result.
 */
package com.ixletix.helper

import android.os.AsyncTask
import com.ixletix.core.architecture.room.DatabaseSingleton
import com.ixletix.core.orm.Suggestion

/**
 * Initialize the database suggestion
 */
class DBInit : AsyncTask<Void?, Void?, Void?>() {

    protected override fun doInBackground(vararg params: Void?): Void? {
        val roomDB = DatabaseSingleton.database
        Suggestion.findWithQuery(Suggestion::class.java, "SELECT * FROM Suggestion LIMIT 1")
        return null
    }
}
