/*
 * Downloads a URL to a local file through a streaming Retrofit call and reports progress and
 * outcome to a DownloadListener. download runs the call synchronously on the calling thread and
 * passes the response to writeResponseToDisk, which unwraps the body; writeFileFromIS then copies
 * the byte stream to disk. The latest call is kept in a shared field so cancelDownLoadSer can
 * cancel it, and each new download replaces it.
 */
package com.calrovia.alice.net.download

import com.calrovia.alice.net.core.RetrofitHelper
import com.calrovia.alice.utils.FileLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object DownloadHelper {
     /**
      * Created on first access to this object, which also builds the shared Retrofit client if it
      * does not exist yet.
      */
     private val service: DownloadService = RetrofitHelper.create(DownloadService::class.java) as DownloadService
     private var call: Call<ResponseBody>? = null

    fun download(url: String, path: String, downloadListener: DownloadListener) {
        FileLog.writeNetLog("下载文件，开始下载=$url,Path=$path")

        try {
            call = service.download(url)
            call?.let { c ->
                val execute = c.execute()
                writeResponseToDisk(path, execute, downloadListener)
            }

        } catch (e: Exception) {

            e.printStackTrace()
            downloadListener.onFail("网络异常")
            FileLog.writeCrash(e)
            FileLog.writeNetLog("下载文件，网络异常")

        }
    }

    fun writeResponseToDisk(path: String, response: Response<ResponseBody>, downloadListener: DownloadListener) {

        // Retrofit gives a null body for non-2xx responses, which fails the download.
        val body = response.body()

        body?.let { value ->
            FileLog.writeNetLog("文件下载完成，写入本地= $path")

            // contentLength is -1 when the server sends no length, which turns off progress
            // reporting below.
            writeFileFromIS(File(path), value.byteStream(), value.contentLength(), downloadListener)

        } ?: downloadListener.onFail("网络异常")
    }

    fun writeFileFromIS(file: File, inputStream: InputStream, totalLength: Long, downloadListener: DownloadListener) {
        downloadListener.onStart()

        //创建文件
        if (file.exists()) {
            file.delete()
        }

        if (!file.exists()) {
            if (!file.parentFile!!.exists())
                file.parentFile?.mkdirs()
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                downloadListener.onFail("创建文件失败")
                FileLog.writeNetLog("下载文件，创建文件失败")
            }
        }


        var bos: BufferedOutputStream? = null

        try {
            bos = BufferedOutputStream(FileOutputStream(file))
            var len = 0L
            // Reads in 10 KiB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            val buffer = ByteArray(10240)
            var read = 0
            while (inputStream.read(buffer, 0, buffer.size).also { read = it } != -1) {

                bos.write(buffer, 0, read)
                len += read
                //计算当前下载百分比，并经由回调传出
                if (totalLength > 0)
                    // Example: after 5120 of 20480 bytes, 100f * 5120 / 20480 = 25 is reported.
                    downloadListener.onProgress((100f * len / totalLength).toInt())
            }
            FileLog.writeNetLog("本地文件大小:$len")
            FileLog.writeNetLog("网络文件大小:$totalLength")

            downloadListener.onFinish(file.absolutePath)
            FileLog.writeNetLog("下载文件，完成下载")

        } catch (e: IOException) {
            e.printStackTrace()
            downloadListener.onFail("IOException")
            FileLog.writeNetLog("下载文件，IOException")
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
                downloadListener.onFail("IOException")
                FileLog.writeNetLog("下载文件，IOException")
            }

            try {
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                downloadListener.onFail("IOException")
                FileLog.writeNetLog("下载文件，IOException")
            }
        }
    }

    fun cancelDownLoadSer() {
        // Cancels only a call that has started executing; a call that was never executed is left
        // alone.
        if (call?.isExecuted == true)
            call?.cancel()
    }
}
