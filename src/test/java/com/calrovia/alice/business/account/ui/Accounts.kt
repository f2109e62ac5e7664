package com.calrovia.alice.business.account.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calrovia.alice.SignedIn.afterRefresh
import com.calrovia.alice.SignedIn.idle
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.TestServer
import com.calrovia.alice.business.account.store.AccountStore
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.third.WechatHelper
import com.calrovia.alice.ui.base.BaseFragmentActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The sign-in screens driven as a user would, against the backend stand-in. */
object Accounts {
    val store get() = TestServer.server.store()

    fun newMobile() = String.format("137%08d", System.nanoTime() % 100_000_000)

    /** Opens the app from its launcher, signed out with consent given and the guide seen, up to the welcome screen. */
    fun start(): WelcomeActivity {
        TestServer.server
        runBlocking { AccountStoreRepository.cacheToken("") }
        AccountStoreRepository.updateAgree()
        AccountStoreRepository.updateGuide()
        val app = RuntimeEnvironment.getApplication()
        open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return open(WelcomeActivity::class.java)
    }

    /** [start], then follows the app to [cls]. */
    fun <T : Activity> launch(cls: Class<T>): T = start().let { open(cls) }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Waits for the app to start [cls] (skipping other starts) and creates it. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = started(cls)): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /**
     * Destroys the activities the test opened, so none of them keeps calling the server in later
     * tests, and leaves the app as freshly installed: each test has a new Application, but the
     * app's objects (the account store, WechatHelper's API of the first Application) live on.
     */
    fun closeAll() {
        afterRefresh(opened.map { it.get() })
        opened.asReversed().forEach { it.pause().stop().destroy() }
        opened.clear()
        runBlocking { AccountStoreRepository.store.updateData { AccountStore.getDefaultInstance() } }
        AccountStoreRepository.mToken = null
        AccountStoreRepository.userInfo = null
        WechatHelper::class.java.getDeclaredField("wxApi").apply { isAccessible = true }.set(WechatHelper, null)
    }

    fun started(cls: Class<out Activity>): Intent = started(cls.simpleName) { it.component?.className == cls.name }

    fun started(what: String, match: (Intent) -> Boolean): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        waitFor {
            found = generateSequence { app.nextStartedActivity }.firstOrNull(match)
            found != null
        }
        return found ?: throw AssertionError("$what was not started")
    }

    /** A view of the fragment shown in [activity]. */
    fun <V : View> view(activity: BaseFragmentActivity, id: Int): V = activity.currentFragment!!.requireView().findViewById(id)

    fun type(activity: BaseFragmentActivity, id: Int, text: String) = view<TextView>(activity, id).setText(text)

    fun click(activity: BaseFragmentActivity, id: Int) {
        waitFor { view<View>(activity, id).isEnabled }
        view<View>(activity, id).performClick()
        idle(500)
    }

    /** Asks the server for a code for [mobile] by the send button of the shown screen and reads what the SMS said. */
    fun sendCode(activity: BaseFragmentActivity, mobile: String, busiType: String, sendId: Int): String {
        click(activity, sendId)
        waitFor { store.sentCode(mobile, busiType) != null }
        return store.sentCode(mobile, busiType)!!
    }
}
