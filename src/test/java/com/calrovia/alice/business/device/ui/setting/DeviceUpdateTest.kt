/*
 * Drives firmware updates of a bound watch through the app's own screens under Robolectric, with
 * BoundWatch providing the paired watch and SignedIn's server holding the release files.
 * updateScreen follows a user's path: it waits for the watch's stored versions, reposts a
 * DeviceChangeEvent so the Home list reloads, opens the watch's settings, taps the update row and
 * builds DeviceUpdateActivity from the intent that tap started. Tests then tap through press,
 * which waits for the outcome text. They check the watch's accepted transfers, its firmware
 * version, the local device row and the server's device list. Each test that binds a watch uses a
 * MAC of its own.
 */
package com.calrovia.alice.business.device.ui.setting

import android.view.View
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.model.FirmwareUpgradeReq
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.adapter.DeviceAdapter
import com.calrovia.alice.business.device.ui.setting.more.DeviceSettingFragment
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.ui.dialog.AppUpgradeDialog
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.upload.DeviceDataHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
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

/** Firmware update: the check from the settings screen and Home, the update and its failures. */
@RunWith(RobolectricTestRunner::class)
class DeviceUpdateTest {

    /**
     * Runs after every test, failed ones included, so whatever BoundWatch holds is released before
     * the next test starts.
     */
    @After
    fun release() = BoundWatch.release()

    /**
     * Used only to resolve string resources for comparison with the text on screen.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The update screen opened from the watch's settings, once it shows the newer release. */
    private fun updateScreen(b: BoundWatch): DeviceUpdateActivity {
        // The card hands its device to the settings: list it again once the watch's versions are stored.
        assertTrue(waitFor { runBlocking { DeviceRepository.currentDevice()?.softwareVersion } != null })
        LiveBus.post(DeviceChangeEvent())
        // Without this wait, the settings screen could open from a card whose device still has no
        // versions, and the footer check below would not see the new-version text.
        assertTrue(waitFor { (b.list.binding.rvDevice.adapter as DeviceAdapter).data.any { (it as DeviceEntity).softwareVersion != null } })
        val settings = b.openSettings()
        // This is the footer binding of the first DeviceSettingFragment in settings. Its version
        // row switches to the new-version string only once the release check has answered, hence
        // the wait on the next line.
        val footer = settings.supportFragmentManager.fragments.filterIsInstance<DeviceSettingFragment>().first().footBinding
        assertTrue(waitFor { footer.tvDeviceVer.text.toString() == app.getString(R.string.str_new_device_version) })
        footer.lyUpdateDevice.performClick()
        // Under Robolectric the click only records the started intent. It is taken from the
        // shadow, and the update activity is built and set up from it by hand.
        val update = Robolectric.buildActivity(DeviceUpdateActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // The screen is ready once its version label starts with the newest release, V1.0.2. Only
        // the prefix is compared, because the label may hold more text after it.
        assertTrue(waitFor { update.binding.tvVersion.text.startsWith("V1.0.2") })
        return update
    }

    /** Taps the button and waits for the screen to say [result]. */
    private fun DeviceUpdateActivity.press(result: Int) {
        binding.btnOk.performClick()
        // The same label first shows the release name and then the outcome, so the wait ends when
        // it equals the given string, such as str_upgrade_success or str_upgrade_fail.
        assertTrue(waitFor { binding.tvVersion.text == getString(result) })
    }

    /** The newest release's file on the backend stand-in. */
    private fun firmware(b: BoundWatch) = runBlocking {
        // Asks the release endpoint for the newest image, as a watch of this model and hardware on
        // V1.0.1 would. The returned name is the file's key in the server store. A null data or
        // name fails the test with a null-pointer error.
        DeviceApiRepository.getNewVerFirmware(FirmwareUpgradeReq(b.device.deviceId, b.watch.model, b.watch.hardwareVersion, "V1.0.1"))
    }.data!!.name!!

    @Test
    fun homeAndTheSettingsOfferTheNewerRelease() {
        val b = BoundWatch("LS460-B", "D1:B1:00:00:01:01")
        // Home shows this dialog by itself after binding. Any shown dialog meeting all four
        // conditions passes, since other dialogs may be showing too.
        assertTrue(waitFor { ShadowDialog.getShownDialogs().any { it is AppUpgradeDialog && it.isShowing && it.type == 2 && it.appVersion == "V1.0.2" } })
        val update = updateScreen(b)
        // Release notes plus an Upgrade button show that V1.0.2 is offered for install, not only
        // described.
        assertEquals("Steadier connection and faster sync.", update.binding.tvContent.text.toString())
        assertEquals(app.getString(R.string.str_upgrade), update.binding.btnOk.text.toString())
    }

    @Test
    fun theWatchTakesTheImageRestartsAndItsNewVersionReachesTheServer() {
        val b = BoundWatch("LS460-B", "D1:B1:00:00:02:01")
        updateScreen(b).press(R.string.str_upgrade_success)
        // The single accepted transfer must equal the server's file byte for byte, so the image
        // went over once and unchanged.
        assertArrayEquals(SignedIn.server.store().file(firmware(b)).bytes, b.watch.files.accepted.single())
        assertEquals("V1.0.2", b.watch.firmwareVersion)
        // The local row changes asynchronously after the watch reports its new version, hence the
        // wait. The server's list is then read with no wait.
        assertTrue(waitFor { runBlocking { DeviceRepository.currentDevice()?.softwareVersion } == "V1.0.2" })
        assertEquals("V1.0.2", runBlocking { DeviceApiRepository.getDeviceList() }.data!!.single().deviceBase.softwareVersion)
    }

    @Test
    fun onlyAReleaseNewerThanTheWatchIsOfferedForInstall() {
        // No watch is bound here. Each screen is built from an intent carrying a hand-made
        // DeviceEntity whose version argument is the watch's current release, and idle(100) lets
        // the release query settle.
        SignedIn.user()
        fun screen(version: String) = Robolectric.buildActivity(DeviceUpdateActivity::class.java, android.content.Intent(app, DeviceUpdateActivity::class.java)
            .putExtra("key_device", DeviceEntity("D-$version", "D1:B1:00:00:03:01", "LS460-B", 1, 0L, true, 0L, 0, "H1.0", null, null, null, null, null,
                version, null, true, "BLE", null))).setup().get().also { SignedIn.idle(100) }
        // Same release: its notes, nothing to install.
        val same = screen("V1.0.2")
        assertTrue(waitFor { same.binding.tvVersion.text.startsWith("V1.0.2") })
        // On an equal version the notes still load but btnOk stays hidden, so equality counts as
        // nothing to install.
        assertFalse(same.binding.btnOk.isShown)
        // Newer than any release: nothing to show.
        val newer = screen("V1.0.3")
        // Above every release, the version label hides and the name label shows instead.
        assertTrue(waitFor { !newer.binding.tvVersion.isShown && newer.binding.tvName.isShown })
        assertFalse(newer.binding.btnOk.isShown)
        // Parts compare as numbers: the server's V1.0.10 is offered to a watch on V1.0.9.
        @Suppress("UNCHECKED_CAST")
        val releases = Class.forName("com.calrovia.server.FirmwareRoutes").getDeclaredField("RELEASES").apply { isAccessible = true }.get(null) as MutableMap<String, String>
        // Compared as text, "V1.0.10" sorts before "V1.0.9" because '1' < '9' at the same
        // position. Offering it to V1.0.9 therefore shows each part is compared as a number.
        releases["V1.0.10"] = "Tenth fix."
        try {
            val older = screen("V1.0.9")
            assertTrue(waitFor { older.binding.tvVersion.text.startsWith("V1.0.10") })
            assertTrue(older.binding.btnOk.isShown)
        } finally {
            // Removed in finally so the extra release cannot reach later tests that expect V1.0.2
            // to be newest, even when an assertion above throws.
            releases.remove("V1.0.10")
        }
    }

    @Test
    fun anEmptyFileIsRefusedByThePhoneAndAnotherModelsImageByTheWatch() {
        val b = BoundWatch("LS460-B", "D1:B1:00:00:04:01")
        val update = updateScreen(b)
        val store = SignedIn.server.store()
        val good = store.file(firmware(b))
        // This empty body keeps the same name and content type. The update fails and the watch
        // accepts nothing.
        store.putFile(firmware(b), good.contentType, ByteArray(0))
        update.press(R.string.str_upgrade_fail)
        assertTrue(b.watch.files.accepted.isEmpty())

        // Replaces the first occurrence of the model name inside the image with another model's.
        // ISO-8859-1 maps each byte to one char and back, so every other byte is kept as it was.
        store.putFile(firmware(b), good.contentType, String(good.bytes, Charsets.ISO_8859_1).replaceFirst("LS460-B", "LS411-B").toByteArray(Charsets.ISO_8859_1))
        update.press(R.string.str_upgrade_fail)
        assertTrue(b.watch.files.accepted.isEmpty())
        // After the other model's image the watch has still accepted nothing and stays on V1.0.1.
        assertEquals("V1.0.1", b.watch.firmwareVersion)

        // Restoring the original bytes lets the same screen succeed, so neither earlier failure
        // blocks a later attempt.
        store.putFile(firmware(b), good.contentType, good.bytes)
        update.press(R.string.str_upgrade_success)
        assertEquals("V1.0.2", b.watch.firmwareVersion)
    }

    @Test
    fun lowBatteryIsRefusedAndAFailedDownloadOrACutTransferLeavesTheOldVersion() {
        val b = BoundWatch("LS460-B", "D1:B1:00:00:05:01")
        val update = updateScreen(b)
        b.watch.battery = 20
        // The phone learns the new level only through a battery read. The wait also requires that
        // no sync is running, and it loops until the cached level reads 20.
        assertTrue(waitFor { !DeviceDataHandler.isSyncing() && runBlocking { LSSettingWriter.readBatterySync(b.watch.mac) } && LSSettingWriter.getBattery(b.watch.mac) == 20 })
        update.binding.btnOk.performClick()
        // Gives the app over a second to react to the tap before the refusal is looked for.
        SignedIn.idle(1100)
        // last { it.isShowing } takes the newest TipsDialog still showing and throws if none is.
        val refusal = ShadowDialog.getShownDialogs().filterIsInstance<TipsDialog>().last { it.isShowing }
        assertEquals(app.getString(R.string.str_battery_25), refusal.findViewById<TextView>(R.id.tv_content).text.toString())
        refusal.dismiss()

        b.watch.battery = 80
        assertTrue(waitFor { runBlocking { LSSettingWriter.readBatterySync(b.watch.mac) } && LSSettingWriter.getBattery(b.watch.mac) == 80 })
        val store = SignedIn.server.store()
        val file = store.file(firmware(b))
        // With the file gone from the store the download fails, and the button becomes Retry.
        store.removeFile(firmware(b))
        update.press(R.string.str_upgrade_fail)
        assertEquals(app.getString(R.string.str_retry), update.binding.btnOk.text.toString())

        store.putFile(firmware(b), file.contentType, file.bytes)
        // The watch drops the link after five frames, cutting the transfer part way. Nothing is
        // accepted and the version stays V1.0.1.
        b.watch.files.dropAfterFrames = 5
        update.press(R.string.str_upgrade_fail)
        assertTrue(b.watch.files.accepted.isEmpty())
        assertEquals("V1.0.1", b.watch.firmwareVersion)
    }
}
