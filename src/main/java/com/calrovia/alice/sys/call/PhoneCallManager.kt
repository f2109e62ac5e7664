/*
 * Turns phone-call and SMS events into ATTextMessage notifications for the current device, and
 * also offers call controls. callIncoming, callAnswer, callEnd and sendSMS each build a message
 * with a call state or SMS category, then hand it to pushMessage. pushMessage runs in a background
 * coroutine: it looks up the current device, asks NotificationListener.judgePush whether that
 * remind type is enabled, and then either pushes the message through LSSDKHelper or logs the
 * stored remind setting. register attaches or detaches the shared phoneStateListener and saves the
 * choice under "isCallRegister".
 */
package com.calrovia.alice.sys.call

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.telecom.TelecomManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.android.internal.telephony.ITelephony
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.service.NotificationListener
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.PermissionUtils
import com.calrovia.plugin.ble.data.LSAppCategory
import com.calrovia.plugin.ble.data.LSPhoneCallState
import com.calrovia.plugin.ble.data.tracker.ATTextMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PhoneCallManager {

    fun callIncoming(phone: String) {
        val content = ATTextMessage(LSAppCategory.IncomingCall).apply {
            this.phoneState = LSPhoneCallState.Ringing
            // The title is the matching contact's name if one is found, otherwise the raw number.
            this.title = findName(phone)
        }
        pushMessage(content, MsgRemindType.IncomingCall)
        log("call incoming ${content.title}")
    }

    fun callEnd() {
        val content = ATTextMessage(LSAppCategory.IncomingCall).apply {
            // Ending and answering carry no title, only the new call state.
            this.phoneState = LSPhoneCallState.Idle
        }
        pushMessage(content, MsgRemindType.IncomingCall)
        log("call end")
    }

    fun callAnswer() {
        val content = ATTextMessage(LSAppCategory.IncomingCall).apply {
            this.phoneState = LSPhoneCallState.Offhook
        }
        pushMessage(content, MsgRemindType.IncomingCall)
        log("call answer")
    }


    fun sendSMS(name: String, content: String) {
        val contents = ATTextMessage(LSAppCategory.Sms).apply {
            this.title = findName(name)
            this.content = content
        }
        pushMessage(contents, MsgRemindType.SMS)
        // Only the first five characters of the body are logged; "Hello world" logs "Hello", while
        // "Hi" gives coerceAtMost(2) and so avoids an out-of-range substring.
        log("receive msg ${contents.title}: ${content.substring(0, 5.coerceAtMost(content.length))}")
    }

    @SuppressLint("DiscouragedPrivateApi")
    fun hangUp() {
        try {
            // From API 28 TelecomManager.endCall is used; older releases reach ITelephony.endCall
            // by reflection through ServiceManager.getService. Any exception is printed and
            // swallowed, so a failed hang-up is silent to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val telecomManager =
                    AppHolder.context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                telecomManager.endCall()
            } else {
                // With no class loader the method returns without trying to hang up.
                val clazz: Class<*> = javaClass.classLoader?.loadClass("android.os.ServiceManager") ?: return
                val method = clazz.getDeclaredMethod("getService", String::class.java)
                val phoneServiceBinder = method.invoke(null, Context.TELEPHONY_SERVICE) as IBinder
                val phoneService = ITelephony.Stub.asInterface(phoneServiceBinder)
                ITelephony::class.java.getMethod("endCall").invoke(phoneService)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun actionMute() {
        val localAudioManager =
            AppHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Flags 0 means the volume change shows no system UI.
        localAudioManager.setStreamVolume(2, 0, 0)
    }

    @SuppressLint("MissingPermission")
    fun register(context: Context, enable: Boolean) {
        // Without permission it returns before saving the flag, so the stored value keeps its
        // previous state.
        if (!PermissionUtils.hasPhoneCallPermission()) return
        AppStoreRepository.putData("isCallRegister", enable)
        val tpm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (enable) {
            // The same shared listener object must be passed for both enabling and LISTEN_NONE, or
            // it stays registered.
            tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } else {
            tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
    }


    /**
     * 查找号码对应名称
     */
    fun findName(phone: String): String {
        var name = phone
        val contactMap = ContactUtils.obtainContact()
        for(contactInfo in contactMap.values) {
            // The incoming number is normalised with simplePhone before the lookup, so the
            // phoneSet entries must be in that same form. The first match in the map's iteration
            // order wins.
            if (contactInfo.phoneSet.contains(ContactUtils.simplePhone(phone))) {
                name = contactInfo.name
                break
            }
        }
        return name
    }




    fun log(text: String) {
        LogUtils.d(text)
        FileLog.writeLog(text)
    }

    /**
     * 向手表推送信息
     */
    fun pushMessage(content: ATTextMessage, type: MsgRemindType) {
        // Each push is launched separately on the IO dispatcher, so the caller returns at once and
        // two pushes have no guaranteed order.
        runBackground {
            val device = DeviceRepository.currentDevice()
            // With no current device the message is dropped and only logged.
            if (device == null) {
                FileLog.writeLog("push message device not found")
                return@runBackground
            }

            val enable = NotificationListener.judgePush(device, type)
            if (enable) {
                LSSDKHelper.pushDeviceMessage(device, content)
            } else {
                // The stored remind setting is looked up only for the log when this type is turned
                // off.
                val remind =
                    DeviceRepository.findSetting(device.mac, SetMessageRemind::class.java)
                FileLog.writeLog("push message disable:$remind")
            }
        }
    }

    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        // The work is launched in the application-wide scope, so it is not cancelled with the
        // caller's lifecycle.
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }
}
