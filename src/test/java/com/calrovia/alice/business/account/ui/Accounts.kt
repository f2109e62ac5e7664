package com.calrovia.alice.business.account.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calrovia.alice.SignedIn.idle
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.TestServer
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.ui.base.BaseFragmentActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sign-in screens driven as a user would, against the backend stand-in. */
object Accounts {
    val store get() = TestServer.server.store()

    fun newMobile() = String.format("137%08d", System.nanoTime() % 100_000_000)

    /** Opens the app from its launcher, signed out with consent given and the guide seen, and follows it to [cls]. */
    fun <T : Activity> launch(cls: Class<T>, guideSeen: Boolean = true): T {
        TestServer.server
        runBlocking { AccountStoreRepository.cacheToken("") }
        AccountStoreRepository.updateAgree()
        if (guideSeen) AccountStoreRepository.updateGuide()
        val app = RuntimeEnvironment.getApplication()
        open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        open(WelcomeActivity::class.java)
        return open(cls)
    }

    /** Waits for the app to start [cls] (skipping other starts) and creates it. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = started(cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun started(cls: Class<out Activity>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        waitFor {
            generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == cls.name }?.let { found = it }
            found != null
        }
        return found ?: throw AssertionError("${cls.simpleName} was not started")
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
