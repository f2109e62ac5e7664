/*
 * When the system clock is changed, looks up the current device off the main thread and, if there
 * is one, pushes its time setting again through LSSettingWriter.refreshTimeSetting.
 */
package com.calrovia.alice.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.sdk.LSSettingWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The work is launched on the application scope with the IO dispatcher, so the repository
        // lookup does not block onReceive, which returns before the lookup finishes.
        AppHolder.appScope.launch(Dispatchers.IO) {
            val entity = DeviceRepository.currentDevice()
            if (entity != null) {
                LSSettingWriter.refreshTimeSetting(entity)
            }
        }
    }

    companion object{
        fun register(context: Context){
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_TIME_CHANGED)
            context.applicationContext.registerReceiver(TimeChangeReceiver(), filter)
        }
    }
}
