/*
 * Logs info messages tagged by class simple name; null logs as "null".
 */
package com.ixletix.helper

import android.util.Log

object Logger {

    @JvmStatic
    fun logInfo(source: Class<*>, message: String?) {
        Log.i(source.simpleName, message.toString())
    }
}
