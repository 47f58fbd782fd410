package com.ixletix.helper

import android.content.Context

class CrashHandler private constructor(private val context: Context) : Thread.UncaughtExceptionHandler {
    private var mCrashing = false

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // The flag stops a second uncaught exception, raised while the first is handled, from
        // entering the handler again.
        if (mCrashing) return
        mCrashing = true
    }

    companion object {
        fun init(context: Context) {
            //Set the default UEH to our custom object
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(context))
        }
    }
}
