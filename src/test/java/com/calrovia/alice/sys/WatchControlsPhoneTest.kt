package com.calrovia.alice.sys

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.plugin.ble.data.tracker.ATControlCmd
import com.calrovia.plugin.ble.data.tracker.ATControlData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The watch's control commands act on the phone: find phone rings, music keys and volume reach the player. */
@RunWith(RobolectricTestRunner::class)
class WatchControlsPhoneTest {

    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun control(cmd: ATControlCmd, volume: Int = 0) =
        DeviceDataHandler.onControlData("AA:BB:CC:DD:EE:01", ATControlData(null).apply { controlCmd = cmd; this.volume = volume })

    @Test
    fun findPhoneRingsAtFullVolumeThenRestoresIt() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        control(ATControlCmd.PhoneLocation)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val end = System.currentTimeMillis() + 3000
        while (audio.getStreamVolume(AudioManager.STREAM_MUSIC) != 3 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun musicKeysAndVolumeReachThePlayer() {
        control(ATControlCmd.PlayMusic)
        control(ATControlCmd.PauseMusic)
        control(ATControlCmd.NextMusic)
        control(ATControlCmd.PreviousMusic)
        val keys = shadowOf(audio).dispatchedMediaKeyEvents.filter { it.action == KeyEvent.ACTION_UP }.map { it.keyCode }
        assertEquals(listOf(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS), keys)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        control(ATControlCmd.Volume, 6)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        control(ATControlCmd.Volume, 4)
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
