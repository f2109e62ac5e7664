/*
 * A singleton receiver that forwards each incoming SMS to PhoneCallManager.sendSMS. register
 * checks the SMS permission, removes any earlier registration of this object, and registers it on
 * the application context. onReceive also checks the permission itself.
 */
package com.calrovia.alice.sys.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.SmsMessage
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.PermissionUtils

object SmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!PermissionUtils.hasSMSPermission()) {
            FileLog.writeLog("来短信了没有权限")
            return
        }
        try {
            if (intent.action == "android.provider.Telephony.SMS_RECEIVED") {
                val bundle = intent.extras
                if (bundle != null) {
                    // The "pdus" extra holds raw PDU byte arrays, one per part, so a multi-part
                    // SMS gives one sendSMS call and one pushed message per part.
                    val pdus = bundle["pdus"] as Array<Any>?
                    if (pdus != null) {
                        for (o in pdus) {
                            val message = SmsMessage.createFromPdu(o as ByteArray)
                            val senderPhone = message.displayOriginatingAddress
                            val content = message.displayMessageBody
                            PhoneCallManager.sendSMS(senderPhone, content)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileLog.writeCrash(e)
        }
    }

    fun register(context: Context) {
        // Without permission nothing changes, so an earlier registration stays in place.
        if (!PermissionUtils.hasSMSPermission()) return
        val filter = IntentFilter()
        filter.addAction("android.provider.Telephony.SMS_RECEIVED")
        // Registered on the application context, so the registration does not depend on the
        // caller's lifetime.
        // An earlier registration (app start, Notifications screen) is dropped, so each SMS is received once.
        runCatching { context.applicationContext.unregisterReceiver(this) }
        context.applicationContext.registerReceiver(this, filter)
    }
}
