package com.calrovia.alice.utils

import com.calrovia.alice.app.AppHolder
import java.io.File

/**
 * Folders of the app: logs under <external files>/Calrovia/log (the whole folder is zipped for
 * feedback), downloads and pictures in the cache. Folder paths end with a separator and exist.
 */
object FileUtils {

    val LOG_PARENT: String
        get() = dir(File(AppHolder.context.getExternalFilesDir("") ?: AppHolder.context.filesDir, "Calrovia/log"))

    fun appLogPath() = dir(File(LOG_PARENT, "app"))

    fun netLogPath() = dir(File(LOG_PARENT, "net"))

    fun thirdLogPath() = dir(File(LOG_PARENT, "3rd"))

    fun crashPath() = dir(File(LOG_PARENT, "crash"))

    fun bleLogPath() = dir(File(LOG_PARENT, "ble"))

    fun getCachePath() = dir(AppHolder.context.externalCacheDir ?: AppHolder.context.cacheDir)

    /**
     * Copies the Room database <name>.db, with its journal files, into the log folder so it goes
     * into the feedback zip.
     */
    fun exportDbFile(name: String) {
        val db = AppHolder.context.getDatabasePath("$name.db")
        val target = File(dir(File(LOG_PARENT, "db")))
        listOf("", "-wal", "-shm").forEach { suffix ->
            val file = File(db.path + suffix)
            if (file.exists()) file.copyTo(File(target, file.name), true)
        }
    }

    fun deleteDbFile() {
        File(LOG_PARENT, "db").deleteRecursively()
    }

    private fun dir(file: File): String {
        if (!file.exists()) file.mkdirs()
        return file.absolutePath + File.separator
    }
}
