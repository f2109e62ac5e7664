/*
 * Binds a simulated watch, broadcasts ACTION_TIME_CHANGED to the app and expects at least one more
 * time-setting command to reach the watch.
 */
package com.calrovia.alice.receiver

import android.content.Intent
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.TestServer
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 6: a change of the phone's clock sends the time setting (0x7C) to the watch. */
@RunWith(RobolectricTestRunner::class)
class TimeChangeReceiverTest {

    @After
    fun release() = BoundWatch.release()

    @Test
    fun aClockChangeSendsTheTimeSettingToTheWatch() {
        TestServer.server
        val watch = BoundWatch("LS411-B", String.format("CD:44:00:00:%02X:01", (Math.random() * 200).toInt())).watch
        val pushes = { watch.commands().count { it == 0x7C } }
        // The count before the broadcast is kept, so pushes made while binding do not count.
        val before = pushes()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        assertTrue(waitFor(10) { pushes() > before })
    }
}
