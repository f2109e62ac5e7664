package com.calrovia.alice.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.calrovia.alice.service.NotificationListener

object NotificationUtil {

    /**
     * Whether the app has notification access. When it has and restart is true, the listener is
     * also rebound (NotificationListener.restart), because the system does not always bind it
     * again after the app was updated or killed; restart itself checks with restart = false.
     */
    fun isListenerEnable(context: Context, restart: Boolean = true): Boolean {
        val enable = NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
        if (enable && restart) {
            NotificationListener.restart(context)
        }
        return enable
    }

    /**
     * Opens the system page where notification access is granted.
     */
    fun goListenerSetting(context: Context) {
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
