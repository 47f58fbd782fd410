/*
 * Installs a process-wide handler for uncaught exceptions. It logs each throwable under the
 * "CrashHandler" tag and then hands it to the handler that was the default before init. When there
 * was no earlier handler, it kills the process with exit status 10.
 */
package com.ixletix.helper

import android.content.Context
import android.util.Log

class CrashHandler private constructor(private val context: Context) : Thread.UncaughtExceptionHandler {
    private var mCrashing = false
    /**
     * Read while the object is constructed, which init does before it replaces the default, so
     * this holds the previous handler and not this one.
     */
    private val mDefaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // A second exception, such as one thrown while logging or delegating, returns at once
        // instead of running the handler again.
        if (mCrashing) return
        mCrashing = true
        Log.e("CrashHandler", "Uncaught exception in thread " + thread.name, ex)
        val handler = mDefaultHandler
        if (handler != null) {
            handler.uncaughtException(thread, ex)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(10)
        }
    }

    companion object {
        fun init(context: Context) {
            //Set the default UEH to our custom object
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(context))
        }
    }
}
