/*
 * Refreshes MusicHandler on every broadcast of the platform's volume-changed action, which
 * register subscribes to through the application context.
 */
package com.calrovia.alice.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.calrovia.alice.sys.music.MusicHandler

/**
 * 音量改变广播
 *
 */
class VolumeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        MusicHandler.refreshMusic()
    }

    companion object {
        fun register(context: Context) {
            val filter = IntentFilter()
            // Every volume change triggers a refresh, since onReceive does not inspect the
            // intent's extras.
            filter.addAction("android.media.VOLUME_CHANGED_ACTION")
            context.applicationContext.registerReceiver(VolumeReceiver(), filter)
        }
    }
}
