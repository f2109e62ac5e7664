/*
 * Forwards posted phone notifications to the current wearable device. onNotificationPosted
 * extracts the title, text and package, drops a fixed set of packages and notifications with no
 * content, and passes the rest to pushMessage. pushMessage runs on an IO coroutine. There the
 * remind type is derived from the package, checked against the device's supported types and,
 * through judgePush, against the stored message-remind settings, and then sent with LSSDKHelper.
 * preType and preMsg hold the last pushed message so that an immediate repeat is skipped.
 */
package com.calrovia.alice.service

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.MsgRemindTools
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.NotificationUtil
import com.calrovia.plugin.ble.data.LSAppCategory
import com.calrovia.plugin.ble.data.tracker.ATTextMessage
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationListener : NotificationListenerService() {
    /**
     * Written from IO coroutines and updated only when a message is actually pushed. Blocked or
     * skipped messages leave the repeat check unchanged.
     */
    var preMsg: String? = null
    var preType: MsgRemindType? = null
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        var title: String? = null
        var text: String? = null
        var pack: String? = null
        // A null sbn leaves title, text and pack null. Such a call then returns at the blank
        // check, before pack is dereferenced.
        sbn?.apply {
            notification?.extras?.apply {
                title = getCharSequence(Notification.EXTRA_TITLE)?.toString()
                text = getCharSequence(Notification.EXTRA_TEXT)?.toString()
            }
            pack = this.packageName
        }

        // Notifications from these packages are not forwarded to the device
        when (pack) {
            "com.android.mms" -> {
                return
            }
            "com.huawei.mediacontroller" -> {
                return
            }
            "com.android.incallui" -> {
                return
            }
            "com.kugou.android" -> {
                return
            }
        }

        // A non-blank title or a non-blank text is enough for the notification to be forwarded.
        if (title.isNullOrBlank() && text.isNullOrBlank()) {
            return
        }
        pushMessage(title, text, pack!!)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
    }

    /**
     * Matches by enum name, ignoring case. A name with no matching LSAppCategory gives Other.
     */
    fun convert(type: ATMessageRemindType): LSAppCategory {
        LSAppCategory.values().forEach {
            if (it.name.equals(type.name, true)) {
                return it
            }
        }
        return LSAppCategory.Other
    }

    fun pushMessage(title: String?, content: String?, pack: String) {
        runBackground {
            val device = DeviceRepository.currentDevice()
            if (device == null) {
                FileLog.writeLog("push message device not found")
                return@runBackground
            }
            // An unsupported type falls back to Other. For example, a package mapped to a type the
            // device lacks is sent as Other, and judgePush then checks Other.
            var supportType = FunctionTools.supportRemindType(device)
            var remindType = MsgRemindTools.getMessageTypeFromPackageName(pack)
            if (supportType.contains(remindType) == false) {
                remindType = MsgRemindType.Other
            }
            // IncomingCall and SMS are never pushed from here, whatever the settings say.
            val push = when {
                remindType == MsgRemindType.IncomingCall -> false
                remindType == MsgRemindType.SMS -> false
                else -> judgePush(device, remindType)
            }
            FileLog.writeLog("push message $pack:$push, type:$remindType")
            if (push) {
                // Skip a repeat of the last forwarded message
                if (preType == remindType && preMsg == content) {
                    return@runBackground
                }
                preType = remindType
                preMsg = content
                // The category is found by name through convert, and appId takes the numeric value
                // of the same type.
                val message = ATTextMessage(convert(remindType.type))
                message.appId = remindType.type.value
                message.title = title
                message.content = content
                message.packageName = pack
                message.enable = true
                LSSDKHelper.pushDeviceMessage(device, message)
            } else {

                // Here the setting is looked up only for the log line.
                val setMessageRemind = DeviceRepository.findSetting(device.mac, SetMessageRemind::class.java)
                FileLog.writeLog("push message disable ${setMessageRemind}")
            }
        }
    }

    /**
     * Launches the block on the IO dispatcher in AppHolder.appScope and does not wait for it to
     * finish.
     */
    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    companion object {
        /**
         * Returns false when a setting exists and is disabled. No setting, or no items, means
         * true. Otherwise the first item whose type matches decides, and no match gives false. For
         * example, items holding only a disabled SMS item block SMS and also every other type.
         */
        suspend fun judgePush(device: DeviceEntity, type: MsgRemindType): Boolean {
            val setMessageRemind = DeviceRepository.findSetting(device.mac, SetMessageRemind::class.java)
            if (setMessageRemind != null && !setMessageRemind.enable) {
                return false
            }
            val items = setMessageRemind?.items
            // No per-type settings: every type is pushed
            if (items.isNullOrEmpty()) {
                return true
            }
            items.forEach {
                if (it.type == type) {
                    return it.enalbe
                }
            }
            return false
        }

        /**
         * Disables and then re-enables the listener component without killing the app. It does
         * nothing when NotificationUtil.isListenerEnable reports false.
         */
        fun restart(context: Context) {
            if (NotificationUtil.isListenerEnable(context, false).not()) {
                return
            }
            val applicationContext = context.applicationContext
            val cn = ComponentName(applicationContext, NotificationListener::class.java)
            applicationContext.packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            applicationContext.packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        }
    }
}
