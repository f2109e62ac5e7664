package com.calrovia.alice.business.device.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.ui.bind.DeviceBindActivity
import com.calrovia.alice.business.device.ui.bind.DeviceBindFailFragment
import com.calrovia.alice.business.device.ui.bind.DeviceBindSuccessFragment
import com.calrovia.alice.business.device.ui.bind.DeviceSearchFragment
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.stub.watch.FakeWatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1: search, see the watch listed, bind it and land on the device list with it connected. */
@RunWith(RobolectricTestRunner::class)
class DeviceBindTest {

    private fun deviceList(home: HomeActivity): DeviceListFragment {
        home.switchPages(1)
        SignedIn.idle(200)
        return home.supportFragmentManager.fragments.filterIsInstance<DeviceListFragment>().first()
    }

    private fun openBind(home: HomeActivity): DeviceBindActivity {
        deviceList(home).bindDevice()
        SignedIn.idle(200)
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(DeviceBindActivity::class.java, intent).setup().get()
    }

    private fun card(home: HomeActivity): View? = deviceList(home).binding.rvDevice.let { rv: RecyclerView ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.tv_name) != null }
    }

    @Test
    fun searchBindAndSeeTheWatchConnected() {
        val watch = FakeWatch("C1:22:33:44:55:01", "BandC1-5501", "LS460-B").install()
        val home = SignedIn.home()
        val bind = openBind(home)
        val search = bind.supportFragmentManager.fragments.filterIsInstance<DeviceSearchFragment>().first()
        assertTrue(waitFor { search.deviceArray.size == 1 })
        assertEquals("Watch C1", search.oneBinding.tvName.text.toString())

        search.oneBinding.btnBind.performClick()
        assertTrue(waitFor(60) { bind.supportFragmentManager.fragments.any { it is DeviceBindSuccessFragment } })
        assertTrue(watch.bound)
        assertTrue(waitFor { card(home)?.findViewById<View>(R.id.tv_connected)?.visibility == View.VISIBLE })
        assertEquals("Watch C1", card(home)!!.findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
