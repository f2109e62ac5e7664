package com.calrovia.alice.utils

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Writes uncaught exceptions to the crash log, then hands them to the previous handler, which
 * still ends the process.
 */
object CrashHandler {

    fun init() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            val writer = StringWriter()
            e.printStackTrace(PrintWriter(writer))
            FileLog.writeCrash("uncaught in ${thread.name}\n$writer")
            previous?.uncaughtException(thread, e)
        }
    }
}
