/*
 * Tests the app upgrade flow against a server that system properties set in @Before: version
 * "2.3.0" and a temp APK of known bytes. Each test reaches AppUpgradeActivity through Home's
 * dialog, Mine's version row or a direct start, and builds it from the started intent. It then
 * waits on the button text and visibility that mark the outcome. @After closes SignedIn and clears
 * both properties.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.user.MineFragment
import com.calrovia.alice.ui.dialog.AppUpgradeDialog
import com.calrovia.alice.utils.FileUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 9: a newer app version on the server, offered on Home and in Mine, downloaded with progress and handed to the installer. */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {
    /**
     * Each byte is its index truncated to a byte, so the pattern repeats every 256 (index 256
     * gives 0), and a shifted or short copy fails the array check.
     */
    private val apk = ByteArray(50_000) { it.toByte() }

    @Before
    fun newerVersion() {
        // deleteOnExit removes the temp APK when the JVM exits.
        val file = File.createTempFile("app", ".apk").apply { writeBytes(apk); deleteOnExit() }
        System.setProperty("calrovia.server.app.version", "2.3.0")
        System.setProperty("calrovia.server.app.apk", file.path)
    }

    @After
    fun sameVersion() {
        SignedIn.close()
        System.clearProperty("calrovia.server.app.version")
        System.clearProperty("calrovia.server.app.apk")
    }

    /**
     * The download has finished once the button reads str_install and is visible.
     */
    private fun downloaded(screen: AppUpgradeActivity) =
        waitFor { screen.binding.btnOk.text == screen.getString(R.string.str_install) && screen.binding.btnOk.visibility == View.VISIBLE }

    @Test
    fun homeOffersTheUpgradeAndTheDownloadGoesToTheInstaller() {
        // One watch is bound inside the home setup block, and Bluetooth is enabled before the
        // version check runs.
        val home = SignedIn.home { runBlocking { DeviceApiRepository.bindByDeviceMac("C1:22:33:44:55:08", "LS460-B") } }
        assertTrue(waitFor { home.deviceList.isNotEmpty() })
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // As Today does when a sync ends.
        home.getVersionInfo()
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is AppUpgradeDialog })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        val started = shadowOf(home).nextStartedActivity
        // The dialog's OK starts the upgrade screen with "upgrade" set to true, and that screen
        // starts downloading without a further tap.
        assertTrue(started.getBooleanExtra("upgrade", false))
        val screen = Robolectric.buildActivity(AppUpgradeActivity::class.java, started).setup().get()
        assertTrue(downloaded(screen))
        // The download is saved as Calrovia.apk in the cache path and must match the served bytes
        // exactly.
        assertArrayEquals(apk, File(FileUtils.getCachePath(), "Calrovia.apk").readBytes())
        screen.binding.btnOk.performClick()
        // Install goes through an ACTION_VIEW intent with the APK MIME type and a content Uri from
        // the app's file provider authority.
        val install = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.calrovia.alice.fileprovider", install.data!!.authority)
    }

    @Test
    fun mineShowsTheNewVersionAndDownloadsItOnRequest() {
        val home = SignedIn.home()
        home.switchPages(2)
        SignedIn.idle(200)
        val mine = home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
        mine.binding.xtvAppVersion.performClick()
        val screen = Robolectric.buildActivity(AppUpgradeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertTrue(waitFor { screen.binding.btnOk.visibility == View.VISIBLE })
        // The screen shows the server version, "V2.3.0" at the start of the label.
        assertTrue(screen.binding.tvVersion.text.startsWith("V2.3.0"))
        screen.binding.btnOk.performClick()
        assertTrue(downloaded(screen))
        // When the download ends, the progress label reads "100".
        assertEquals("100", screen.binding.tvSchedule.text.toString())
    }

    @Test
    fun aFailedDownloadOffersRetry() {
        val home = SignedIn.home()
        // The URL points at a missing file on the local test server, so the download fails and the
        // button offers str_retry.
        AppUpgradeActivity.start(home, true, "http://127.0.0.1:${SignedIn.server.port()}/files/missing.apk")
        val screen = Robolectric.buildActivity(AppUpgradeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertTrue(waitFor { screen.binding.btnOk.text == screen.getString(R.string.str_retry) && screen.binding.btnOk.visibility == View.VISIBLE })
    }
}
