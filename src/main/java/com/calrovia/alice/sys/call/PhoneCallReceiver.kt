/*
 * Receives ACTION_PHONE_STATE_CHANGED broadcasts and forwards them to PhoneCallManager: RINGING
 * with a number calls callIncoming, IDLE calls callEnd, and OFFHOOK calls callAnswer. phoneState
 * holds the last state handled, so repeated broadcasts of the same state are ignored.
 */
package com.calrovia.alice.sys.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.calrovia.alice.utils.LogUtils

class PhoneCallReceiver : BroadcastReceiver() {

    /**
     * The last handled state is kept per receiver instance, so de-duplication only works while the
     * same instance receives the broadcasts.
     */
    var phoneState: String? = null
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == null || intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        // Skips blank states and repeats; for example, a second OFFHOOK after OFFHOOK does
        // nothing.
        if (state.isNullOrBlank() || phoneState == state) return
        phoneState = state
        //state: 来电为RINGING,接听为OFFHOOK,挂断为IDLE
        if (state == TelephonyManager.EXTRA_STATE_RINGING) {
            //来电号码
            val incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
            if (!incoming_number.isNullOrBlank()) {
                PhoneCallManager.callIncoming(incoming_number)
            } else {
                // Resetting here lets a later RINGING broadcast that carries the number get
                // through instead of being treated as a duplicate.
                phoneState = null
            }
            LogUtils.d("call incoming number:$incoming_number")
        } else if (state == TelephonyManager.EXTRA_STATE_IDLE) {
            //电话的状态--空闲状态
            PhoneCallManager.callEnd()
            LogUtils.d("call end")
        } else if (state == TelephonyManager.EXTRA_STATE_OFFHOOK) {
            //电话的状态--通话状态
            PhoneCallManager.callAnswer()
            LogUtils.d("call answer")
        }
    }

    companion object {
    }

}
