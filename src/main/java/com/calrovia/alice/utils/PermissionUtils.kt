package com.calrovia.alice.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.calrovia.alice.app.AppHolder

/**
 * Runtime permissions per feature, for the running Android version.
 */
object PermissionUtils {

    /**
     * Scanning needs fine location; from Android 12 also the nearby-devices permissions.
     */
    fun getBlePermissions(): List<String> {
        val list = mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            list.add(Manifest.permission.BLUETOOTH_SCAN)
            list.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        return list
    }

    fun getAlbumPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Empty below Android 13, where posting notifications needs no runtime permission.
     */
    fun getNotificationsPermissions(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            listOf()
        }
    }

    /**
     * Call state and the caller's number, the contact name for it, and hanging up from the watch.
     */
    @get:JvmName("callPermissionList")
    val callPermissions: List<String>
        get() {
            val list = mutableListOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                list.add(Manifest.permission.ANSWER_PHONE_CALLS)
            } else {
                list.add(Manifest.permission.CALL_PHONE)
            }
            return list
        }

    fun getCallPermissions() = callPermissions

    /**
     * Incoming messages and the contact name of the sender.
     */
    @get:JvmName("smsPermissionList")
    val smsPermissions: List<String>
        get() = listOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS)

    fun getSmsPermissions() = smsPermissions

    fun hasPhoneCallPermission() = isGranted(callPermissions)

    fun hasSMSPermission() = isGranted(smsPermissions)

    /**
     * Opens the app's page in the system settings.
     */
    fun goToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

    private fun isGranted(permissions: List<String>) = permissions.all {
        ContextCompat.checkSelfPermission(AppHolder.context, it) == PackageManager.PERMISSION_GRANTED
    }
}
