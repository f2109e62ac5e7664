package com.calrovia.alice.business.device.ui.setting

import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.DeviceListFragment
import com.calrovia.alice.business.device.ui.adapter.DeviceAdapter
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.upload.settle
import com.calrovia.stub.watch.FakeWatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A signed-in user whose account has the watch stand-in [watch] bound (server side and on the
 * watch), the app opened from its launcher on the device list with the watch connected.
 */
class BoundWatch(model: String, mac: String) {
    init { release(); last = this }
    val watch = FakeWatch(mac, "W-" + mac.takeLast(5).replace(":", ""), model).install().also { it.bound = true }
    /** Bound before the app opens, so that no list the app loads at its start misses the watch. */
    val home: HomeActivity = SignedIn.home { runBlocking { DeviceApiRepository.bindByDeviceMac(mac, model) } }
    val device: DeviceEntity

    init {
        home.switchPages(1)
        LiveBus.post(DeviceChangeEvent())
        assertTrue(waitFor(60) { entity()?.let { LSSDKHelper.isConnected(it) } == true })
        device = entity()!!
    }

    private fun entity() = (list.binding.rvDevice.adapter as DeviceAdapter).data.firstOrNull() as DeviceEntity?

    val list: DeviceListFragment get() = home.supportFragmentManager.fragments.filterIsInstance<DeviceListFragment>().first()

    /** The watch's card on the device list. */
    fun card(): View = list.binding.rvDevice.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<View>(R.id.tv_more_setting) != null } }

    /** Taps "more settings" on the watch's card and opens the settings screen it starts. */
    fun openSettings(): DeviceSettingActivity {
        card().findViewById<View>(R.id.tv_more_setting).performClick()
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(DeviceSettingActivity::class.java, intent).setup().get().also { SignedIn.idle(300) }
    }

    companion object {
        private var last: BoundWatch? = null

        /**
         * Lets the last watch go once the app is quiet (call it @After): unbound on the server, the screens closed and
         * the link ended, so that the next test, or a rerun with the same watch, starts clean.
         */
        fun release() {
            val b = last ?: return
            last = null
            settle()
            SignedIn.unbindWatches()
            SignedIn.close()
            runCatching { LSSDKHelper.shareManager().deleteDevice(b.watch.mac) }
        }
    }
}
