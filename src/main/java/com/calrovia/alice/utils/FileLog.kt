/*
 * Appends timestamped text to dated, numbered log files in several directories, keeps a limited
 * number of days per directory and zips finished files. Ordinary writes go through write, which
 * queues a LogContent from an IO coroutine. handleLog drains the queue in batches, queueBusy lets
 * only one drain run at a time, and the drain reschedules itself if entries arrived in the
 * meantime. Crash writes skip the queue and go to disk on the caller's thread through writeNow.
 * After writing to a directory, clearLogFiles prunes old day groups and passes .log files to
 * zipFiles, whose .zip outputs make getFilePath move on to the next index.
 */
package com.calrovia.alice.utils

import android.os.Build
import android.text.TextUtils
import com.calrovia.alice.app.AppHolder
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import okio.BufferedSink
import okio.appendingSink
import okio.buffer
import org.joda.time.DateTime

object FileLog {
    /**
     * Last time clearLogFiles ran for each directory path. It is a concurrent map because
     * clearLogFiles is reached both from IO coroutines and from writeNow on the caller's thread.
     */
    @JvmField
    val timeMap = ConcurrentHashMap<String, Long>()

    /**
     * Number of distinct day groups, keyed by the first eight name characters, that clearLogFiles
     * keeps per directory.
     */
    const val CACHE_FILE_NUM = 7

    /**
     * log async
     */
    @JvmField
    val logQueue = ArrayList<LogContent>()

    /**
     * True while one handleLog call is draining the queue; other calls return at once and leave
     * their entries for that drain's final recheck.
     */
    @JvmField
    val queueBusy = AtomicBoolean(false)

    fun writeLog(content: String) {
        write(FileUtils.appLogPath(), content)
    }

    fun getFileName(): String {
        // The eight-digit date comes first so getFileMap can group files by day with
        // name.substring(0, 8).
        return DateTime().toString("yyyyMMdd") + "-2.2.8(370)-"
    }

    fun writeNetLog(content: String) {
        write(FileUtils.netLogPath(), content)
    }

    fun writeNetError(e: Exception) {
        val writer = StringWriter()
        e.printStackTrace(PrintWriter(writer))
        write(FileUtils.netLogPath(), "net error\n$writer")
    }

    fun write3rd(content: String) {
        write(FileUtils.thirdLogPath(), content)
    }

    fun writeCrash(content: String) {
        // Blank content writes nothing, not even the thread text; writeCrash(Exception) below has
        // no such check.
        if (TextUtils.isEmpty(content)) return
        var log = DateTime().toString("HH:mm:ss.SSS") + "   " + content + "\n"
        // writeNow is synchronous, so the crash text is on disk before this returns. The second
        // entry is whatever ThreadUtils.logThread() returns, with no timestamp of its own.
        writeNow(LogContent(FileUtils.crashPath(), log))
        log = ThreadUtils.logThread()
        writeNow(LogContent(FileUtils.crashPath(), log))
    }

    fun writeCrash(e: Exception) {
        val writer = StringWriter()
        e.printStackTrace(PrintWriter(writer))
        val content = DateTime().toString("HH:mm:ss.SSS") + "   " + "catch crash\n" + writer
        writeNow(LogContent(FileUtils.crashPath(), content))
        val threadContent = ThreadUtils.logThread()
        writeNow(LogContent(FileUtils.crashPath(), threadContent))
    }

    /**
     * Skips every index whose .zip already exists for today, then returns the .log name for the
     * first free index. For example, if the 00 and 01 zips exist, the result ends in 02.log. The
     * path is joined to the name with no separator added.
     */
    fun getFilePath(path: String): String {
        var file: File
        var fileIndex = 0
        var filePath = path + getFileName() + "%02d".format(fileIndex) + ".zip"
        do {
            file = File(filePath)
            if (file.exists()) {
                fileIndex++
                filePath = path + getFileName() + "%02d".format(fileIndex) + ".zip"
            }
        } while (file.exists())
        return path + getFileName() + "%02d".format(fileIndex) + ".log"
    }

    fun write(path: String, log: String) {
        if (TextUtils.isEmpty(log) || TextUtils.isEmpty(path)) return
        // The timestamp and the default createTime are both taken here on the caller's thread,
        // before any coroutine starts.
        val content = LogContent(path, DateTime().toString("HH:mm:ss.SSS") + "   " + log + "\n")
        // Each call launches its own coroutine, so entries can reach the queue out of call order;
        // handleLog restores it by sorting on createTime.
        runLog {
            synchronized(logQueue) {
                logQueue.add(content)
            }
            handleLog()
        }
    }

    fun handleLog() {
        if (logQueue.isEmpty()) {
            return
        }
        // Only the coroutine that flips the flag from false to true drains; the others rely on the
        // recheck at the end.
        if (!queueBusy.compareAndSet(false, true)) {
            return
        }
        val logs = ArrayList<LogContent>()
        synchronized(logQueue) {
            // 复制一份 logQueue ，然后清空
            logs.addAll(logQueue)
            logQueue.clear()
        }
        if (logs.size > 1) {
            logs.sortBy { it.createTime }
        }
        var sink: BufferedSink? = null
        var cleanPath: String? = null
        var path: String
        try {
            for (log in logs) {
                // 读取文件内容，写入日志文件
                path = log.path
                val kBuilder = StringBuilder()
                val part = File(getFilePath(path))
                // 头信息
                if (!part.exists()) {
                    kBuilder.append("========Brand: ").append(Build.BRAND)
                        .append(", Model: ").append(Build.MODEL)
                        .append(", OS: ").append(Build.VERSION.RELEASE)
                        .append("\n\n\n")
                }
                // One sink stays open while consecutive entries share a directory. A run of such
                // entries keeps appending to the file chosen for the first of them. Switching
                // directory flushes and closes the old sink and prunes the old directory before
                // the new sink opens.
                if (sink == null){
                    sink = part.appendingSink().buffer()
                    cleanPath = path
                } else if (cleanPath != path){
                    val oldPath = cleanPath
                    sink.flush()
                    sink.close()
                    clearLogFiles(oldPath!!)
                    sink = part.appendingSink().buffer()
                    cleanPath = path
                }
                kBuilder.append(log.content)
                sink.writeUtf8(kBuilder.toString())
            }
        } catch (e: Exception) {
            // 异常处理
            e.printStackTrace()
        } finally {
            // Runs even if a write throws, so the open sink is closed and the last directory is
            // pruned.
            flushAndClose(sink)
            cleanPath?.let { clearLogFiles(it) }
        }
        queueBusy.set(false)

        // Entries added while the flag was set were skipped by their own handleLog calls, so this
        // recheck schedules one more drain for them.
        if (logQueue.isNotEmpty()) {
            logNext()
        }
    }

    fun logNext() {
        runLog {
            handleLog()
        }
    }

    fun writeNow(content: LogContent) {
        var sink: BufferedSink? = null

        try {
            val path = content.path
            val kBuilder = StringBuilder()
            val part = File(getFilePath(path))
            // 头信息
            if (!part.exists()) {
                kBuilder.append("========Brand: ").append(Build.BRAND)
                    .append(", Model: ").append(Build.MODEL)
                    .append(", OS: ").append(Build.VERSION.RELEASE)
                    .append("\n\n\n")
            }
            // Pruning happens before the sink opens and is subject to the same once-a-minute
            // throttle.
            clearLogFiles(path)
            sink = part.appendingSink().buffer()
            kBuilder.append(content.content)
            sink.writeUtf8(kBuilder.toString())
        } catch (e: Exception) {
            // 异常处理
            e.printStackTrace()
        } finally {
            flushAndClose(sink)
        }
    }

    /** A failed flush still closes the file. */
    private fun flushAndClose(sink: BufferedSink?) {
        try {
            sink?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                sink?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Groups come out ordered by their oldest file, because getFiles sorts by lastModified. Every
     * file name must have at least eight characters, or substring throws.
     */
    fun getFileMap(dirPath:String): MutableList<MutableList<File>> {
        val fileList = getFiles(dirPath)
        val fileMap = HashMap<String, MutableList<File>>()
        val list = mutableListOf<MutableList<File>>()
        fileList.forEach{
            val prefix = it.name.substring(0, 8)
            var subList = fileMap[prefix]
            if (subList == null){
                subList = mutableListOf()
                fileMap[prefix] = subList
                list.add(subList)
            }
            subList.add(it)
        }
        return list
    }

    fun getFiles(dirPath:String): MutableList<File> {
        // A null from listFiles gives an empty list, and subdirectories are skipped.
        val files = File(dirPath).listFiles()
        val fileList = mutableListOf<File>()
        files?.forEach {
            if (it.isFile){
                fileList.add(it)
            }
        }
        fileList.sortBy { it.lastModified() }
        return fileList
    }

    data class LogContent(
        val path: String,
        val content: String,
        val createTime: Long = System.currentTimeMillis()
    )

    fun clearLogFiles(path: String) {
        /**
         * A path missing from timeMap counts as time 0, so the first call always runs. Later calls
         * within 60 seconds return without pruning or zipping.
         */
        if (System.currentTimeMillis() - (timeMap[path] ?: 0) < 60 * 1000) {
            return
        }
        val fileMap = getFileMap(path)
        /**
         * Example: with nine day groups, kDeleteNum is 2, and every file in the two oldest groups
         * is deleted.
         */
        val kDeleteNum = fileMap.size - CACHE_FILE_NUM
        if (kDeleteNum > 0) {
            // clean continuous log files
            for (i in 0 until kDeleteNum) {
                fileMap[i].forEach {
                    it.delete()
                }
            }
        }
        timeMap[path] = System.currentTimeMillis()

        /**
         * The directory is listed again so files just deleted are not passed to zipFiles.
         */
        val files = getFiles(path)
        zipFiles(files)
    }

    // zip log files of earlier days, and today's files between the size limits
    fun zipFiles(files:List<File>){
        runLog {
            // A file from today is zipped only while its size is strictly between 20,480,000 and
            // 51,200,000 bytes; one already past the upper bound stays a .log.
            files.asFlow()
                .filter { it.name.endsWith(".log") }
                .filter {
                    (it.length() > 20 * 1024 * 1000 && it.length() < 50 * 1024 * 1000) || !it.name.startsWith(DateTime().toString("yyyyMMdd"))
                }
                .collect {
                    try {
                        // Replaces the four-character ".log" ending with ".zip", giving the name
                        // getFilePath checks. The .log is deleted only if zipFolders returns
                        // without throwing.
                        val zPath = it.absolutePath.substring(0, (it.absolutePath.length - 4)) + ".zip"
                        ZipTool.zipFolders(arrayOf(it.absolutePath), zPath)
                        it.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        }
    }

    fun runLog(block: suspend CoroutineScope.() -> Unit) {
        // The block runs on the IO dispatcher inside AppHolder.appScope, and runLog returns
        // without waiting for it.
        AppHolder.appScope.launch(block = block, context = Dispatchers.IO)
    }
}
