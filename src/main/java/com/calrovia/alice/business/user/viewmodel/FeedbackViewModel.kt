/*
 * Sends a user feedback report: in the background it uploads each attached picture and, if
 * requested, a zipped log bundle, then submits the feedback request carrying the returned URLs.
 * Observers get the outcome through feedBackRes, which receives either an upload failure or the
 * feedback API's response. uploadFeedback drives the flow, calling zipLog to build the archive and
 * deleteZip to remove the archive and the exported database file on both the failure and the
 * success path.
 */
package com.calrovia.alice.business.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.user.api.UserApiRepository
import com.calrovia.alice.business.user.api.model.FeedbackReq
import com.calrovia.alice.business.user.api.model.FeedbackType
import com.calrovia.alice.business.user.api.model.UploadPictureData
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.FileUtils
import com.calrovia.alice.utils.ZipTool
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime

class FeedbackViewModel : ViewModel() {
    /**
     * Written from the IO coroutine, which is why postValue is used rather than setValue.
     */
    val feedBackRes: MutableLiveData<NetResultData<*>> = MutableLiveData()
    fun uploadFeedback(
        feedbackType: FeedbackType,
        userContact: String,
        content: String,
        uploadLog: Boolean,
        picArray: List<String>,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val picUrl = arrayListOf<String>()
            var logUrl: String? = null
            val jobs = ArrayList<Deferred<*>>()
            var res: NetResultData<*>? = null
            var zipPath: String? = null
            // runBlocking returns only after every async child finishes, so all uploads are
            // complete before the await loop and the result checks below.
            runBlocking {
                for (pic in picArray) {
                    jobs.add(async {
                        val data = UserApiRepository.uploadLogPic(pic)
                        if (!data.isSuccess) {
                            // Each failing upload overwrites res, so if several fail, the one
                            // assigned last is the one posted.
                            res = data
                        } else {
                            val data1 = data.data as UploadPictureData?
                            picUrl.add(data1?.picUrl!!)
                        }
                    })
                }
                if (uploadLog) {
                    jobs.add(async {
                        // The database is exported before zipping, and deleteZip later calls
                        // FileUtils.deleteDbFile on every path.
                        FileUtils.exportDbFile("calrovia-db")
                        zipPath = zipLog()
                        if (zipPath.isNullOrEmpty()) {
                            // A null or empty archive path counts as a failure, so no feedback
                            // request is sent.
                            res = NetResultData.error<Any>("")
                        } else {
                            val data = UserApiRepository.uploadFile(zipPath!!)
                            if (!data.isSuccess) {
                                res = data
                            } else {
                                logUrl = data.data!!.data!!
                            }
                        }
                    })
                }
            }

            jobs.forEach {
                it.await()
            }

            // Any recorded failure skips the feedback request entirely, but cleanup still runs.
            if (res != null) {
                feedBackRes.postValue(res!!)
                deleteZip(zipPath)
                return@launch
            }

            val req = FeedbackReq(
                feedbackType = feedbackType.code, userContact = userContact, content = content, pics = picUrl, logUrl = logUrl
            )
            val o = UserApiRepository.uploadFeedback(req)
            feedBackRes.postValue(o)
            deleteZip(zipPath)
        }
    }


    /**
     * Deletes the archive only when the path is non-blank, then always calls
     * FileUtils.deleteDbFile. Exceptions are printed and swallowed, so cleanup never breaks the
     * upload flow.
     */
    fun deleteZip(s: String?) {
        try {
            if (!s.isNullOrBlank()) {
                File(s).delete()
            }
            FileUtils.deleteDbFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Places the archive under the external files directory as Calrovia/logzip_<time>_..._<user
     * id>_android.zip, and a missing user puts the text null in the name. Returns the absolute
     * path, or null if zipping throws.
     */
    fun zipLog(): String? {
        val logParent = FileUtils.LOG_PARENT
        val externalFilesDir = AppHolder.context.getExternalFilesDir("")
        val format = "yyyyMMdd(HHmm)"
        val time = DateTime().toString(format)
        val logPath =
            externalFilesDir.toString() + "/Calrovia/logzip_" + time + "_2.2.8_" + AccountStoreRepository.obtainUser()?.id + "_android" + ".zip"
        val outFile = File(logPath)

        // A failed createNewFile is only printed, and zipping is still attempted afterwards.
        if (!outFile.exists()) {
            if (!outFile.parentFile!!.exists()) {
                outFile.parentFile?.mkdirs()
            }
            try {
                outFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        try {
            ZipTool.zipFolder(logParent, outFile.absolutePath)
            return outFile.absolutePath
        } catch (exception: Exception) {

            FileLog.writeCrash(exception)
        }
        return null
    }
}
