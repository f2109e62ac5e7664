package com.calrovia.alice

import android.Manifest
import android.os.Looper
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.SplashActivity
import com.calrovia.alice.business.account.ui.WelcomeActivity
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.calrovia.server.Server
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** Opens the app from its launcher as a signed-in user and follows it to the home screen. */
    fun home(): HomeActivity {
        user()
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idle(300)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle(300)
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper in 100 ms steps (the app's threads and the servers run meanwhile) until [done]. */
    fun waitFor(seconds: Int = 30, done: () -> Boolean): Boolean {
        repeat(seconds * 10) {
            if (done()) return true
            idle(100)
            Thread.sleep(10)
        }
        return done()
    }
}
