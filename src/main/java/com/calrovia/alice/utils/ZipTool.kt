/*
 * Writes files and folders into a zip archive through ZipOutputStream, using okio to read each
 * file. zipFolder and zipFolders open the output file, pass each source to the recursive zipFiles
 * with the source's parent directory as a prefix, and then finish and close the stream. zipFiles
 * walks directories depth first, so entry names are relative to that parent and begin with the
 * source's own name; for example, zipping /data/logs gives entries like logs/a.txt.
 */
package com.calrovia.alice.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source

object ZipTool {
    /**
     * zip folder
     * @param srcFilePath folder path
     * @param zipFilePath zip file path
     */
    @Throws(IOException::class)
    fun zipFolder(srcFilePath: String, zipFilePath: String) {
        val out = ZipOutputStream(FileOutputStream(zipFilePath))
        try {
            val fileSource = File(srcFilePath)
            zipFiles(fileSource.parent + File.separator, fileSource.name, out)
            // The zip is complete only after finish and close; the output stream is closed even
            // when an exception occurs earlier.
            out.finish()
        } finally {
            out.close()
        }
    }

    /**
     * zip folders
     * @param srcFilePaths
     * @param zipFilePath
     */
    @Throws(IOException::class)
    fun zipFolders(srcFilePaths: Array<String>, zipFilePath: String?) {
        var out = ZipOutputStream(FileOutputStream(zipFilePath))
        try {
            srcFilePaths.forEach { srcFilePath ->
                val fileSource = File(srcFilePath)
                var parentPath: String? = null
                if (fileSource.parent != null) {
                    parentPath = fileSource.parent
                }
                // A source without a parent gets an empty prefix. Two sources with the same name
                // produce the same entry name, which ZipOutputStream rejects with a ZipException.
                zipFiles(parentPath?.let { it + File.separator } ?: "", fileSource.name, out)
            }
            out.finish()
        } finally {
            out.close()
        }

    }

    /**
     * zip folder or file usage okio
     * @param parentPath
     * @param name
     * @param stream
     */
    @Throws(IOException::class)
    fun zipFiles(parentPath: String?, name: String?, stream: ZipOutputStream?) {
        // A null stream makes the call a silent no-op.
        if (stream == null) {
            return
        }
        val file = File(parentPath + name);
        if (file.isFile) {
            val zipEntry = ZipEntry(name)
            // Each file is read whole into memory with readByteArray before it is written.
            val buffer: BufferedSource = file.source().buffer()
            try {
                // The okio sink wraps the zip stream and is only flushed, never closed, because
                // closing it would close the archive before later entries. putNextEntry must come
                // before the write so the bytes land in this entry.
                val bufferedSink: BufferedSink = stream.sink().buffer()
                stream.putNextEntry(zipEntry)
                bufferedSink.write(buffer.readByteArray())
                bufferedSink.flush()
            } finally {
                buffer.close()
            }
            stream.closeEntry()
        } else {
            // list returns null for a missing or unreadable path, and that case becomes an
            // IOException.
            val listFile = file.list() ?: throw IOException("Cannot list $file")
            if (listFile.isEmpty()) {
                // Only an empty directory gets its own entry, ending in a separator; non-empty
                // ones appear only through their files' paths.
                stream.putNextEntry(ZipEntry(name + File.separator))
                stream.closeEntry()
            }

            listFile.forEach { subName ->
                zipFiles(parentPath, name + File.separator + subName, stream)
            }
        }
    }
}
