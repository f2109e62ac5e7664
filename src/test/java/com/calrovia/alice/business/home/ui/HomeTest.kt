/*
 * Drives the signed-in home screen under Robolectric. SignedIn.home builds the activity,
 * optionally after a block that edits the fake server's store, and the tests then read tab titles,
 * click tabs, post bus events and log out. The helpers find tabs only by their visible text, by
 * walking the indicator's view tree. SignedIn.close runs after each test, so no test depends on
 * another's signed-in state.
 */
package com.calrovia.alice.business.home.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.SwitchFragmentEvent
import com.calrovia.alice.business.account.AccountManager
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.LoginActivity
import com.calrovia.alice.business.device.api.DeviceApiRepository
import kotlinx.coroutines.runBlocking
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1: the home screen's tabs, what it loads when signed in, and the events it follows. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @After
    fun close() = SignedIn.close()

    /**
     * Walks the tree depth first and collects every TextView with id title_text in child order, so
     * the list order follows the tabs from left to right.
     */
    private fun titles(view: View): List<TextView> = when {
        view is TextView && view.id == R.id.title_text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { titles(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tab(home: HomeActivity, title: String) {
        var v: View = titles(home.magicIndicator).first { it.text == title }
        // The click is performed on the enclosing CommonPagerTitleView rather than on the text
        // view, so the loop climbs parents until it reaches one.
        while (v !is CommonPagerTitleView) v = v.parent as View
        v.performClick()
    }

    @Test
    fun tabsSwitchPagesAndTheUserAndDevicesAreLoaded() {
        // The setup block renames the user on the server and binds one device; the wait below
        // checks that home picked up both.
        val home = SignedIn.home { user ->
            SignedIn.server.store().user(user.id!!).name = "Server Name"
            runBlocking { DeviceApiRepository.bindByDeviceMac("C1:22:33:44:55:09", "LS460-B") }
        }
        assertEquals(listOf("Health", "Device", "Me"), titles(home.magicIndicator).map { it.text.toString() })
        assertEquals(0, home.binding.viewPager.currentItem)
        tab(home, "Me")
        assertEquals(2, home.binding.viewPager.currentItem)
        // Both loads are asynchronous, so waitFor polls until the stored user has the server name
        // and exactly one device is listed.
        assertTrue(waitFor { AccountStoreRepository.obtainUser()?.name == "Server Name" && home.deviceList.size == 1 })

        // The event must move the pager to index 1, the Device page; idle lets the bus delivery
        // run before the check.
        LiveBus.post(SwitchFragmentEvent())
        SignedIn.idle(100)
        assertEquals(1, home.binding.viewPager.currentItem)
    }

    @Test
    fun logoutOpensTheLoginScreen() {
        val home = SignedIn.home()
        AccountManager.logout()
        SignedIn.idle(100)
        // Logging out must start LoginActivity and also finish the home screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }
}
