/*
 * Checks that control commands sent from a bound watch act on the phone. A find-phone command
 * rings a media player at full music volume and later restores the user's volume, music commands
 * become media key events, and a volume command sets the music stream. Each test builds a fresh
 * watch with connected() and drives it through sendControl. It then polls the shadowed
 * AudioManager or MediaPlayer with waitFor. The last test also reads the packets the watch
 * receives after a volume-change broadcast, and release() frees the bound watch after every test.
 */
package com.calrovia.alice.sys

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.KeyEvent
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.TestServer
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.plugin.ble.data.tracker.ATControlCmd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Jobs 1 and 2: the watch finds the phone and plays its music; the phone's volume goes back to the watch. */
@RunWith(RobolectricTestRunner::class)
class WatchControlsPhoneTest {

    @After
    fun release() = BoundWatch.release()

    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * A getter, so each check reads the current music volume rather than a value taken once.
     */
    private val music get() = audio.getStreamVolume(AudioManager.STREAM_MUSIC)

    private fun connected(): BoundWatch {
        TestServer.server
        // Touching TestServer.server first makes the server object exist before the watch binds.
        // The fifth address byte is random in 00 to C7 (0 to 199), so tests run in turn mostly get
        // different addresses.
        return BoundWatch("LS411-B", String.format("CB:22:00:00:%02X:01", (Math.random() * 200).toInt()))
    }

    @Test
    fun findPhoneRingsAtFullVolumeThenRestoresIt() {
        val players = mutableListOf<MediaPlayer>()
        // Every player created from here on reports a 500 ms tone with no preparation delay, so
        // the tone can end within the test. The create listener collects each player so the first
        // one's state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val watch = connected().watch
        // A volume of 3, below the maximum, makes both the raise to full volume and the later
        // return visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)

        watch.sendControl(ATControlCmd.PhoneLocation)
        assertTrue(waitFor(5) { players.isNotEmpty() && shadowOf(players[0]).state == ShadowMediaPlayer.State.STARTED })
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), music)
        // the tone ends after its 0.5 s, and the volume the user had comes back (checked once a second)
        assertTrue(waitFor(30) { music == 3 })
    }

    @Test
    fun musicKeysAndVolumeReachThePlayerAndTheVolumeGoesBack() {
        val watch = connected().watch
        listOf(ATControlCmd.PlayMusic, ATControlCmd.PauseMusic, ATControlCmd.NextMusic, ATControlCmd.PreviousMusic).forEach {
            watch.sendControl(it)
            // The 200 ms pause lets each command be handled before the next one is sent.
            SignedIn.idle(200)
        }
        // Only key-up events are counted, so a press that also dispatches a key-down still gives
        // one entry. The lambda re-reads the shadow's list on every call.
        val keys = { shadowOf(audio).dispatchedMediaKeyEvents.filter { it.action == KeyEvent.ACTION_UP }.map { it.keyCode } }
        assertTrue(waitFor(5) { keys().size == 4 })
        assertEquals(listOf(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS), keys())

        // Starting from 2 means that reaching 6 can only come from the watch's command.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        watch.sendControl(ATControlCmd.Volume, 6)
        assertTrue(waitFor(5) { music == 6 })

        // the system announces the change; the phone's music info (0x77: cmd, state, max, volume) goes to the watch
        val infos = { synchronized(watch.received) { watch.received.map { it.dataBytes }.filter { it[0] == 0x77.toByte() } } }
        // The list is copied under its own lock, so a packet arriving meanwhile can't change it
        // during the copy. Only infos after this count are accepted, so one sent earlier can't
        // satisfy the wait.
        val before = infos().size
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION"))
        assertTrue(waitFor(5) { infos().size > before })
        assertEquals(6, infos().last()[3].toInt())
    }
}
