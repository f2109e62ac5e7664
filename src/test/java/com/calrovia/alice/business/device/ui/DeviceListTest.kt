package com.calrovia.alice.business.device.ui

import android.view.View
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.idle
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.ui.setting.BoundWatch
import com.calrovia.alice.business.device.ui.setting.more.DeviceSettingFragment
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.upload.settle
import com.calrovia.stub.watch.FakeWatch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs 3–5 on the device list of a bound watch: unbind, switching, reconnecting, battery. */
@RunWith(RobolectricTestRunner::class)
class DeviceListTest {

    @After
    fun release() = BoundWatch.release()

    private fun card(b: BoundWatch, name: String): View? = b.list.binding.rvDevice.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_name)?.text == name }
    }

    private fun text(b: BoundWatch, name: String, id: Int) = card(b, name)?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text.toString()

    private fun connected(b: BoundWatch, name: String) = card(b, name)?.findViewById<View>(R.id.tv_connected)?.isShown == true

    private fun confirm() = (ShadowDialog.getLatestDialog() as TipsDialog).findViewById<View>(R.id.btn_right).performClick()

    private fun unbind(b: BoundWatch) {
        // The connect-time sync and the list reloads that come with it are over, as by the time a user opens the settings.
        settle()
        val settings = b.openSettings()
        settings.supportFragmentManager.fragments.filterIsInstance<DeviceSettingFragment>().first().footBinding.tvUnbind.performClick()
        confirm()
        assertTrue(waitFor { settings.isFinishing })
        assertTrue(waitFor { card(b, "Watch C1") == null })
        assertTrue(runBlocking { DeviceApiRepository.getDeviceList() }.data!!.isEmpty())
    }

    /** Job 3: unbinding from the settings resets the watch, unbinds it on the server and empties the list. */
    @Test
    fun unbindResetsTheWatchAndLeavesTheList() {
        val b = BoundWatch("LS460-B", "C1:22:33:44:55:11")
        assertTrue(waitFor { connected(b, "Watch C1") })
        unbind(b)
        assertEquals(1, b.watch.resets)
        assertFalse(b.watch.bound)
    }

    /** Job 4: the inactive watch's card offers activation; switching connects it and lets the other go. */
    @Test
    fun switchingTheActiveWatchConnectsIt() {
        val b = BoundWatch("LS460-B", "C1:22:33:44:55:21")
        val other = FakeWatch("C2:22:33:44:55:22", "Watch2-5522", "LS460W-B").install().also { it.bound = true }
        runBlocking { DeviceApiRepository.bindByDeviceMac(other.mac, other.model) }
        LiveBus.post(DeviceChangeEvent())
        assertTrue(waitFor { text(b, "Watch 2", R.id.tv_connected_state) == b.home.getString(R.string.device_active) })

        card(b, "Watch 2")!!.findViewById<View>(R.id.ly_disconnect).performClick()
        confirm()
        assertTrue(waitFor(60) { connected(b, "Watch 2") && !b.watch.isConnected })
        assertEquals(b.home.getString(R.string.device_active), text(b, "Watch C1", R.id.tv_connected_state))
    }

    /** Job 4: a lost link is retried until the watch is back; a reconnect that gets nowhere stops after 90 s. */
    @Test
    fun lostLinkIsRetriedAndAReconnectTimesOut() {
        val b = BoundWatch("LS460-B", "C1:22:33:44:55:31")
        b.watch.dropLink()
        assertTrue(waitFor { text(b, "Watch C1", R.id.tv_connected_state) == b.home.getString(R.string.device_connecting) })
        idle(10_000)
        b.watch.inRange = true
        assertTrue(waitFor(60) { connected(b, "Watch C1") })

        b.watch.dropLink()
        assertTrue(waitFor(400, step = 1000) { text(b, "Watch C1", R.id.tv_connected_state) == b.home.getString(R.string.device_reconnect) })
        card(b, "Watch C1")!!.findViewById<View>(R.id.ly_disconnect).performClick()
        assertTrue(waitFor { text(b, "Watch C1", R.id.tv_connected_state) == b.home.getString(R.string.device_connecting) })
        idle(90_000)
        assertTrue(waitFor { text(b, "Watch C1", R.id.tv_connected_state) == b.home.getString(R.string.device_reconnect) })
    }

    /** Job 5: the battery read on each connection is shown on the card. */
    @Test
    fun batteryIsShownOnTheCard() {
        val b = BoundWatch("LS460-B", "C1:22:33:44:55:41")
        assertTrue(waitFor { text(b, "Watch C1", R.id.tv_battery) == "80%" })
        b.watch.battery = 15
        b.watch.dropLink()
        b.watch.inRange = true
        assertTrue(waitFor(60) { text(b, "Watch C1", R.id.tv_battery) == "15%" })
    }

    /** Unbinding while the watch is away still unbinds on the server; the SDK lets the watch go. */
    @Test
    fun unbindWhileOffline() {
        val b = BoundWatch("LS460-B", "C1:22:33:44:55:51")
        b.watch.dropLink()
        assertTrue(waitFor { !connected(b, "Watch C1") })
        unbind(b)
        assertTrue(waitFor { LSSDKHelper.shareManager().devices.none { it.macAddress == b.watch.mac } })
        b.watch.inRange = true
        idle(60_000)
        assertFalse(b.watch.isConnected)
        assertEquals(0, b.watch.resets)
    }
}
