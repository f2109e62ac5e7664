/*
 * Tests the account security screen from start to finish with the Accounts helpers. Each test
 * launches the app from its launcher intent, follows Splash and Welcome to Home, and then opens
 * the security screen from Mine. Bindings, passwords, codes and deletions are checked in the
 * Accounts server store, and signing out is checked through hasLogin and a started LoginActivity.
 * The WeChat and QQ accounts come from system properties, which tearDown clears after
 * Accounts.closeAll.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.Accounts
import com.calrovia.alice.business.account.ui.Accounts.click
import com.calrovia.alice.business.account.ui.Accounts.open
import com.calrovia.alice.business.account.ui.Accounts.store
import com.calrovia.alice.business.account.ui.Accounts.type
import com.calrovia.alice.business.account.ui.Accounts.view
import com.calrovia.alice.business.account.ui.LoginActivity
import com.calrovia.alice.business.account.ui.SplashActivity
import com.calrovia.alice.business.account.ui.WelcomeActivity
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.MineFragment
import com.calrovia.alice.utils.StringUtils
import com.calrovia.alice.wxapi.WXEntryActivity
import com.tencent.connect.common.AssistActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Account security from Mine: bind and unbind WeChat and QQ, change password, sign out, delete the account; an expired token signs out. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {

    @After
    fun tearDown() {
        Accounts.closeAll()
        // These properties are cleared so a third-party user set in one test does not reach the
        // next one.
        listOf("calrovia.wechat.user", "calrovia.qq.user").forEach { System.clearProperty(it) }
    }

    /**
     * Looks up the user behind the current token on the server; the !! fails once that session has
     * ended.
     */
    private fun user() = store.sessionUser(AccountStoreRepository.token)!!

    /** Opens the app from its launcher as the signed-in user and follows it to the home screen. */
    private fun home(): HomeActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent from the package manager starts Splash the way a launcher tap would;
        // each open call then builds the next screen in the chain.
        open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        open(WelcomeActivity::class.java)
        return open(HomeActivity::class.java)
    }

    /**
     * watches is the number of devices bound to the user before the home screen opens.
     */
    private fun security(watches: Int = 0): AccountSecurityActivity {
        SignedIn.user()
        repeat(watches) {
            // A random MAC of six hex pairs joined by colons, for example "0A:1B:2C:3D:4E:5F", so
            // each bound watch most likely gets its own address.
            val mac = (1..6).joinToString(":") { "%02X".format((0..255).random()) }
            assertTrue(runBlocking { DeviceApiRepository.bindByDeviceMac(mac, "LS460-B") }.isSuccess)
        }
        val home = home()
        home.switchPages(2)
        SignedIn.idle(300)
        home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
            .requireView().findViewById<View>(R.id.xtv_account_security).performClick()
        // The security screen is built from the intent Mine started, followed by 500 ms of idle so
        // its first load can finish.
        return open(AccountSecurityActivity::class.java).also { SignedIn.idle(500) }
    }

    private fun toggle(activity: AccountSecurityActivity, id: Int) = view<SwitchCompat>(activity, id).run {
        // The switch reports pressed only while the click runs, and isPressed reads false again
        // afterward.
        isPressed = true
        performClick()
        isPressed = false
    }

    @Test
    fun bindAndUnbindWeChatAndQq() {
        // The nanoTime suffixes give each run new WeChat and QQ user ids.
        System.setProperty("calrovia.wechat.user", "wx" + System.nanoTime())
        System.setProperty("calrovia.qq.user", "qq" + System.nanoTime())
        val security = security()
        toggle(security, R.id.sc_weChat)
        // WXEntryActivity is opened to complete the WeChat binding the toggle started, and the
        // test then waits for a "wechat:" binding on the server.
        open(WXEntryActivity::class.java)
        waitFor { store.boundThirdParty(user().id, "wechat:") != null }
        toggle(security, R.id.sc_qq)
        val qq = open(AssistActivity::class.java)
        // The QQ flow ends in AssistActivity, whose result code and intent are forwarded to the
        // security screen by hand.
        shadowOf(security).receiveResult(qq.intent, shadowOf(qq).resultCode, shadowOf(qq).resultIntent)
        waitFor { store.boundThirdParty(user().id, "qq:") != null }

        // A second toggle unbinds WeChat only; both the QQ switch and the server's QQ binding must
        // stay.
        toggle(security, R.id.sc_weChat)
        waitFor { store.boundThirdParty(user().id, "wechat:") == null }
        waitFor { !view<SwitchCompat>(security, R.id.sc_weChat).isChecked }
        assertTrue(view<SwitchCompat>(security, R.id.sc_qq).isChecked)
        assertNotNull(store.boundThirdParty(user().id, "qq:"))
    }

    @Test
    fun changePasswordAfterMismatchedEntries() {
        val security = security()
        click(security, R.id.xtv_change_password)
        type(security, R.id.et_password, "newpass1")
        type(security, R.id.et_new_password, "newpass2")
        click(security, R.id.btn_ok)
        // When the two entries differ, the two_passwords_cannot_be_the_same toast appears and
        // nothing is saved.
        assertEquals(security.getString(R.string.two_passwords_cannot_be_the_same), ShadowToast.getTextOfLatestToast())
        type(security, R.id.et_new_password, "newpass1")
        click(security, R.id.btn_ok)
        // After a matching entry, the screen returns to AccountSecurityFragment, and the server
        // holds the MD5 of the new password.
        waitFor { security.currentFragment is AccountSecurityFragment }
        assertEquals(StringUtils.md5("newpass1"), user().password)
    }

    @Test
    fun signOutReturnsToTheLoginScreen() {
        val security = security()
        // btn_ok on the security screen is sign out, and btn_right in the dialog that follows
        // confirms it.
        click(security, R.id.btn_ok)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_right).performClick()
        Accounts.started(LoginActivity::class.java)
        assertFalse(AccountStoreRepository.hasLogin())
    }

    @Test
    fun deletingTheAccountWithAWrongCodeFailsThenWithTheRightOneSignsOut() {
        val security = security()
        val user = user()
        click(security, R.id.xtv_cancellation_account)
        click(security, R.id.tv_verify)
        // The code is requested for the "Unsubscribe" purpose, and the test reads back what the
        // server sent.
        waitFor { store.sentCode(user.mobile, "Unsubscribe") != null }
        val code = store.sentCode(user.mobile, "Unsubscribe")!!
        // The wrong code always differs from the real one: "000000", or "111111" when the real
        // code is "000000".
        type(security, R.id.et_code, if (code == "000000") "111111" else "000000")
        click(security, R.id.btn_ok)
        waitFor { ShadowToast.getTextOfLatestToast() == "Wrong or expired verification code" }
        // The account still exists after the wrong code.
        assertNotNull(store.user(user.id))

        type(security, R.id.et_code, code)
        click(security, R.id.btn_ok)
        Accounts.started(LoginActivity::class.java)
        assertNull(store.userByMobile(user.mobile))
        assertFalse(AccountStoreRepository.hasLogin())
        assertTrue(ShadowToast.showedToast(security.getString(R.string.str_cancellation_success)))
    }

    @Test
    fun deletingTheAccountUnbindsItsTwoWatchesAndSignsOut() {
        val security = security(watches = 2)
        val user = user()
        // The test waits until the local device list shows both bound watches.
        waitFor { runBlocking { DeviceRepository.listDevice() }.size == 2 }
        click(security, R.id.xtv_cancellation_account)
        click(security, R.id.tv_verify)
        waitFor { store.sentCode(user.mobile, "Unsubscribe") != null }
        type(security, R.id.et_code, store.sentCode(user.mobile, "Unsubscribe")!!)
        // The test waits until btn_ok is enabled before tapping it.
        waitFor { view<View>(security, R.id.btn_ok).isEnabled }
        view<View>(security, R.id.btn_ok).performClick()
        // Once the app starts unbinding, the main thread is kept busy until both watches are unbound.
        val unbinding = CancelAccountFragment::class.java.getDeclaredField("mDeviceList").apply { isAccessible = true }
        assertTrue(waitFor(step = 10) { unbinding.get(security.currentFragment) != null })
        // The deadline is 30 s in nanoseconds; the loop checks every 20 ms until no devices
        // remain, then waits 300 ms more before checking for the Login screen.
        val end = System.nanoTime() + 30_000_000_000
        while (runBlocking { DeviceRepository.listDevice() }.isNotEmpty() && System.nanoTime() < end) Thread.sleep(20)
        Thread.sleep(300)
        Accounts.started(LoginActivity::class.java)
        assertNull(store.userByMobile(user.mobile))
        assertFalse(AccountStoreRepository.hasLogin())
        assertTrue(ShadowToast.showedToast(security.getString(R.string.str_cancellation_success)))
        assertTrue(runBlocking { DeviceRepository.listDevice() }.isEmpty())
    }

    @Test
    fun anExpiredTokenSignsOut() {
        SignedIn.user()
        // The token's session is ended before the app starts, so opening Home must send the user
        // to Login and clear the login state.
        store.endSession(AccountStoreRepository.token)
        home()
        Accounts.started(LoginActivity::class.java)
        assertFalse(AccountStoreRepository.hasLogin())
    }
}
