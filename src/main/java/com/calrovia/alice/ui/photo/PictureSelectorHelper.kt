package com.calrovia.alice.ui.photo

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes a photo with the system camera or picks one with the system picker. The callback runs on
 * the main thread with the path of a file in the cache folder (cropped when an engine is given),
 * or null when cancelled or failed.
 */
object PictureSelectorHelper {

    fun takePhoto(activity: ComponentActivity, engine: ResizeCropEngine?, callback: (String?) -> Unit) {
        val file = newFile("photo")
        val uri = FileProvider.getUriForFile(activity, "com.calrovia.alice.fileprovider", file)
        launch(activity, ActivityResultContracts.TakePicture(), uri) { saved ->
            if (saved) finish(file, engine, callback) else callback(null)
        }
    }

    fun selectPicture(activity: ComponentActivity, engine: ResizeCropEngine?, callback: (String?) -> Unit) {
        launch(activity, ActivityResultContracts.GetContent(), "image/*") { uri ->
            if (uri == null) {
                callback(null)
                return@launch
            }
            val file = newFile("pick")
            finish(file, engine, callback) {
                activity.contentResolver.openInputStream(uri)!!.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
            }
        }
    }

    /**
     * Registered without a lifecycle owner, so it works at any time; it is unregistered once the
     * result arrives.
     */
    private fun <I, O> launch(
        activity: ComponentActivity,
        contract: ActivityResultContract<I, O>,
        input: I,
        callback: (O) -> Unit
    ) {
        var launcher: ActivityResultLauncher<I>? = null
        launcher = activity.activityResultRegistry.register("picture_${System.nanoTime()}", contract) {
            launcher?.unregister()
            callback(it)
        }
        launcher.launch(input)
    }

    /**
     * Copying and cropping run off the main thread.
     */
    private fun finish(
        file: File,
        engine: ResizeCropEngine?,
        callback: (String?) -> Unit,
        prepare: () -> Unit = {}
    ) {
        AppHolder.appScope.launch(Dispatchers.IO) {
            val path = try {
                prepare()
                (engine?.let { it.crop(file, newFile("crop", if (it.circle) "png" else "jpg")) } ?: file).absolutePath
            } catch (e: Exception) {
                FileLog.writeCrash(e)
                null
            }
            withContext(Dispatchers.Main) { callback(path) }
        }
    }

    private fun newFile(prefix: String, extension: String = "jpg") =
        File(FileUtils.getCachePath(), "${prefix}_${System.currentTimeMillis()}.$extension")
}
