/*
 * A single PhoneStateListener that PhoneCallManager.register attaches to and detaches from
 * TelephonyManager. Each call-state callback checks the phone permission again, logs the event,
 * and then maps RINGING, OFFHOOK and IDLE to callIncoming, callAnswer and callEnd. Unlike
 * PhoneCallReceiver, it does not de-duplicate repeated states.
 */
@file:JvmName("PhoneCallReceiverKt")

package com.calrovia.alice.sys.call

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.PermissionUtils

val phoneStateListener = object : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        super.onCallStateChanged(state, phoneNumber)
        // Permission is checked on every callback because it can be revoked after registration; in
        // that case the event is logged and dropped.
        if (!PermissionUtils.hasPhoneCallPermission()) {
            Log.i("TAG----->", "来电话了:$phoneNumber 没有权限")
            FileLog.writeLog("来电话了:$phoneNumber 没有权限")
            return
        }
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                /**
                 * 电话状态：来电号码
                 * CALL_STATE_RINGING =1：电话响铃。(来电)
                 */
                Log.i("TAG----->", "电话呼入:$phoneNumber")
                // A ringing event without a number is logged but not forwarded, so no
                // incoming-call message is pushed.
                if (!phoneNumber.isNullOrBlank()) {
                    FileLog.writeLog("电话呼入:$phoneNumber")
                    PhoneCallManager.callIncoming(phoneNumber)
                } else {
                    FileLog.writeLog("电话呼入:$phoneNumber ,未拿到号码")
                }
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                /**
                 * CALL_STATE_OFFHOOK =2：电话接听中(无论是拨打电话还是电话接听,都是这种状态)
                 */
                Log.i("TAG----->", "电话接听:")
                FileLog.writeLog("电话接听:$phoneNumber")
                // callAnswer is sent without checking for an earlier ringing state.
                PhoneCallManager.callAnswer()
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                /**
                 * CALL_STATE_IDLE =0：无任何状态（挂断）
                 */
                Log.i("TAG----->", "电话挂断:$phoneNumber")
                FileLog.writeLog("电话挂断:$phoneNumber")
                // callEnd is sent on every IDLE callback, whether or not a call was seen before.
                PhoneCallManager.callEnd()
            }
        }
    }
}
