package com.calrovia.alice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.LoginActivity
import com.calrovia.alice.business.account.ui.SplashActivity
import com.calrovia.alice.business.account.ui.WelcomeActivity
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.unbindDevice
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.calrovia.server.Server
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * A signed-in user on the backend stand-in (one server per test JVM, as the app keeps its first
 * base URL): a new account with a filled profile, its session stored in the app, the agreement
 * accepted and the Bluetooth and location permissions granted.
 */
object SignedIn {
    val server: Server get() = TestServer.server

    fun user(): UserInfoModel {
        val store = server.store()
        val user = store.createUser(String.format("139%08d", System.nanoTime() % 100_000_000))
        user.name = "Tester"; user.sex = 1; user.height = 172f; user.birthday = 631152000000L
        val token = store.newSession(user.id)[0] as String
        val model = UserInfoModel(id = user.id, mobile = user.mobile, name = user.name, height = 172f, weight = 65f, sex = UserGender.Male)
        runBlocking {
            AccountStoreRepository.cacheToken(token)
            AccountStoreRepository.updateUserInfo(model)
        }
        AccountStoreRepository.updateAgree()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        return model
    }

    /** Opens the app from its launcher as a signed-in user ([prepare] runs first, e.g. to put the user's data on the server) and follows it to the home screen. */
    fun home(prepare: (UserInfoModel) -> Unit = {}): HomeActivity {
        prepare(user())
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idle(300)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle(600)
        return open(HomeActivity::class.java, shadowOf(welcome).nextStartedActivity)
    }

    /** Unbinds the user's watches on the server, so that a rerun's new user can bind them again. */
    fun unbindWatches() = runCatching {
        runBlocking { DeviceApiRepository.getDeviceList().data.orEmpty().forEach { DeviceApiRepository.unbindDevice(it.deviceBase.deviceId) } }
    }

    /** Takes the guest entry of the login screen (agreement accepted, no session) to the home screen. */
    fun guestHome(): HomeActivity {
        AccountStoreRepository.updateAgree()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle(100)
        login.findViewById<View>(R.id.tv_guest).performClick()
        return open(HomeActivity::class.java, shadowOf(login).nextStartedActivity)
    }

    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(screen: Class<T>, intent: Intent?) = Robolectric.buildActivity(screen, intent).setup().also { opened += it }.get()

    /** Destroys the home screens opened here, so that nothing a test left running answers in the next one (call it @After). */
    fun close() {
        afterRefresh(opened.map { it.get() })
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        // Requests still on their way end before the next test signs in.
        repeat(5) { idle(100); Thread.sleep(50) }
    }

    /** Waits until no pull-to-refresh of [screens] is still refreshing, as a user leaves a screen once its refresh is over. */
    fun afterRefresh(screens: List<Activity>) = waitFor { screens.none { refreshing(it.window.decorView) } }

    private fun refreshing(view: View): Boolean = view is SmartRefreshLayout && view.state != RefreshState.None ||
        view is ViewGroup && (0 until view.childCount).any { refreshing(view.getChildAt(it)) }

    /**
     * Moves the clock [ms] on in steps of at most 100 ms; before each step the app's threads finish what is due
     * (see [quiet]), so a loaded machine slows the clock instead of letting the app's timeouts overtake its work.
     */
    fun idle(ms: Long) {
        var left = ms
        while (left > 0) {
            settleNow()
            val step = minOf(left, 100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        }
    }

    /** Runs what is due on the main thread until it and the other threads are [quiet] (for at most 5 s of real time). */
    private fun settleNow() {
        val end = System.nanoTime() + 5_000_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (quiet() && shadowOf(Looper.getMainLooper()).isIdle) return
            Thread.sleep(2)
        }
    }

    /** No thread but this one is working: each is parked, sleeping or waiting for an event (a selector, a socket to accept, input). */
    private fun quiet() = Thread.getAllStackTraces().none { (t, s) -> busy(t, s) }

    private fun busy(t: Thread, s: Array<StackTraceElement>) = t !== Thread.currentThread() && s.isNotEmpty() &&
        (t.state == Thread.State.BLOCKED || t.state == Thread.State.RUNNABLE && !(s[0].isNativeMethod && s[0].methodName in waits))

    private val waits = setOf("wait", "poll", "accept", "readBytes", "waitForReferencePendingList")

    /**
     * Runs the main looper in [step] ms steps (the app's threads and the servers run meanwhile) until [done]; when
     * the steps are spent, the app's threads get up to 10 s more of real time with the clock held (a loaded machine).
     */
    fun waitFor(seconds: Int = 30, step: Long = 100, done: () -> Boolean): Boolean {
        repeat((seconds * 1000 / step).toInt()) {
            if (done()) return true
            idle(step)
            Thread.sleep(20)
        }
        val end = System.nanoTime() + 10_000_000_000
        while (System.nanoTime() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return done()
    }
}
