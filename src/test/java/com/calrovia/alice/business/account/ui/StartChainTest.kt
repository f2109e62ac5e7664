/*
 * Walks the start chain by building each activity from the intent the previous one started. It
 * advances the main looper with idle, so delays between screens pass without real waiting.
 * launchToAgreement is the shared first half and ends with the agreement dialog showing on
 * WelcomeActivity. Each test then accepts or refuses the dialog, and checks the stored consent and
 * what the welcome screen does next.
 */
package com.calrovia.alice.business.account.ui

import android.os.Looper
import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.ui.dialog.TipsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The start chain: launcher → splash → welcome with the agreement dialog → guide or login. */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launchToAgreement(): Pair<WelcomeActivity, TipsDialog> {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Gives the splash screen 200 ms of looper time to start WelcomeActivity; that intent is
        // then checked and reused.
        idle(200)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        // Half a second of looper time lets the welcome screen show the agreement dialog.
        idle(500)
        val dialog = ShadowDialog.getLatestDialog() as TipsDialog
        assertTrue(dialog.isShowing)
        return welcome to dialog
    }

    @Test
    fun agreeingStoresConsentShowsGuideThenLogin() {
        val (welcome, dialog) = launchToAgreement()
        assertFalse(AccountStoreRepository.hasAgree())
        dialog.findViewById<View>(R.id.btn_right).performClick()
        idle(100)
        assertTrue(AccountStoreRepository.hasAgree())
        assertEquals(View.VISIBLE, welcome.binding.viewPager.visibility)

        welcome.findViewById<View>(R.id.tv_skip).performClick()
        idle(6000)
        // No carrier sign-in is available, so the one-tap attempt falls back to the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingTwiceClosesTheApp() {
        val (welcome, dialog) = launchToAgreement()
        // The first refusal only brings a second, different dialog; refusing that one finishes the
        // welcome screen with consent still not stored.
        dialog.findViewById<View>(R.id.btn_left).performClick()
        idle(100)
        val second = ShadowDialog.getLatestDialog() as TipsDialog
        assertTrue(second !== dialog && second.isShowing)
        second.findViewById<View>(R.id.btn_left).performClick()
        idle(100)
        assertTrue(welcome.isFinishing)
        assertFalse(AccountStoreRepository.hasAgree())
    }
}
