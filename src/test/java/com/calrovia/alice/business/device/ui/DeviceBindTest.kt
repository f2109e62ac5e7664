/*
 * Drives device binding end to end under Robolectric. Watches installed in the BLE SDK are found
 * either from the device list's bind action or from a scanned QR code, then paired. Results are
 * checked on the bind result pages, the device list and the commands each watch recorded.
 * bindStarted is the shared way into DeviceBindActivity and accepts the data-save notice whenever
 * it shows. release undoes the bindings and SDK devices after every test.
 */
package com.calrovia.alice.business.device.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.ui.bind.DeviceBindActivity
import com.calrovia.alice.business.device.ui.bind.DeviceBindFailFragment
import com.calrovia.alice.business.device.ui.bind.DeviceBindSuccessFragment
import com.calrovia.alice.business.device.ui.bind.DeviceSearchFragment
import com.calrovia.alice.business.device.ui.bind.QrcodeScanActivity
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.upload.settle
import com.calrovia.stub.watch.FakeWatch
import com.king.zxing.util.CodeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.provider.Settings
import com.calrovia.alice.business.device.ui.guide.DeviceGuideActivity
import com.calrovia.alice.business.device.ui.guide.Guide1Fragment
import com.calrovia.alice.business.device.ui.guide.Guide2Fragment
import com.calrovia.alice.business.user.api.UserApiRepository
import com.calrovia.alice.service.NotificationListener
import com.calrovia.alice.utils.PermissionUtils
import com.calrovia.plugin.ble.data.tracker.config.ATMessageSwitches
import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType
import com.calrovia.stub.watch.configItems
import kotlinx.coroutines.runBlocking
import java.nio.ByteBuffer

/** Jobs 1 and 2: binding a watch found by searching or by its QR code, and a pairing the watch refuses. */
@RunWith(RobolectricTestRunner::class)
class DeviceBindTest {

    /** The SDK outlives a test: a watch left in it would be dropped at the next test's start, and its pairing with it. */
    @After
    fun release() {
        settle()
        SignedIn.unbindWatches()
        LSSDKHelper.shareManager().devices.orEmpty().forEach { LSSDKHelper.shareManager().deleteDevice(it.macAddress) }
    }

    private fun list(home: HomeActivity): DeviceListFragment {
        // Page 1 of home is where the DeviceListFragment is looked up, after 200 ms of looper
        // time.
        home.switchPages(1)
        SignedIn.idle(200)
        return home.supportFragmentManager.fragments.filterIsInstance<DeviceListFragment>().first()
    }

    private fun openBind(home: HomeActivity): DeviceBindActivity {
        list(home).bindDevice()
        return bindStarted()
    }

    /** Agrees to the data-save notice shown before the first bind, then opens the bind page started. */
    private fun bindStarted(): DeviceBindActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // Each poll taps the right button of any showing dialog, which accepts the data-save
        // notice. It then drains the started activities until one is DeviceBindActivity, consuming
        // and dropping other intents on the way.
        assertTrue(waitFor {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_right)?.performClick()
            intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == DeviceBindActivity::class.java.name }
            intent != null
        })
        // The bind page is built here from the intent that was found, since Robolectric does not
        // start it on its own.
        return Robolectric.buildActivity(DeviceBindActivity::class.java, intent).setup().get()
    }

    private fun bindFound(bind: DeviceBindActivity) {
        val search = bind.supportFragmentManager.fragments.filterIsInstance<DeviceSearchFragment>().first()
        // These flows install exactly one watch, so the search must list one before its
        // single-device bind button is used.
        assertTrue(waitFor { search.deviceArray.size == 1 })
        assertEquals("Watch C1", search.oneBinding.tvName.text.toString())
        search.oneBinding.btnBind.performClick()
    }

    private fun succeeded(bind: DeviceBindActivity) = waitFor(60) { bind.supportFragmentManager.fragments.any { it is DeviceBindSuccessFragment } }

    /**
     * Looks only at the rows the device list currently holds as children, for the C1 watch with
     * its connected label shown.
     */
    private fun connectedCard(home: HomeActivity): Boolean = list(home).binding.rvDevice.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.any {
            it.findViewById<TextView>(R.id.tv_name)?.text == "Watch C1" && it.findViewById<View>(R.id.tv_connected).isShown
        }
    }

    /** Job 1: search with two watches in range, see both listed, pick one, bind it and land on the device list with it connected. */
    @Test
    fun searchBindAndSeeTheWatchConnected() {
        val watch = FakeWatch("C1:22:33:44:55:01", "BandC1-5501", "LS460-B").install()
        // A second watch is in range, so the search must list two and the right one must be
        // picked.
        FakeWatch("C1:22:33:44:55:06", "BandC1-5506", "LS460-B").install()
        val home = SignedIn.home()
        val bind = openBind(home)
        val search = bind.supportFragmentManager.fragments.filterIsInstance<DeviceSearchFragment>().first()
        assertTrue(waitFor { search.deviceArray.size == 2 })
        // Measuring and laying out the list at 1080 by 2000 makes its rows exist as child views
        // that can be clicked.
        val rows = search.binding.rvDevice.apply { measure(0, 0); layout(0, 0, 1080, 2000) }.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        // Picks the row numbered 5501, the tail of the first watch's name BandC1-5501.
        rows.first { it.findViewById<TextView>(R.id.tv_num).text == "5501" }.performClick()
        search.binding.btnBind.performClick()
        assertTrue(succeeded(bind))
        assertTrue(watch.bound)
        assertTrue(waitFor { connectedCard(home) })
    }

    /** A watch that refuses the pairing leads to the failure page and stays unbound. */
    @Test
    fun refusedPairingShowsTheFailurePage() {
        // This watch refuses the pairing, so the failure page and the bind-cancel tips dialog must
        // follow while the watch stays unbound.
        val watch = FakeWatch("C1:22:33:44:55:02", "BandC1-5502", "LS460-B").apply { pairRefusal = 1 }.install()
        val bind = openBind(SignedIn.home())
        bindFound(bind)
        assertTrue(waitFor(60) { bind.supportFragmentManager.fragments.any { it is DeviceBindFailFragment } })
        val dialog = ShadowDialog.getLatestDialog() as TipsDialog
        assertEquals(bind.getString(R.string.tips_device_bind_cancel), dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        assertFalse(watch.bound)
    }

    /**
     * Job 2: a QR code picked from the album names the watch by its printed MAC (the top two bits
     * of the first byte clear); the scan finds the watch and pairs in QR mode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun qrCodeFromTheAlbumBindsTheWatch() {
        val watch = FakeWatch("C1:22:33:44:55:03", "BandC1-5503", "LS460-B").install()
        val home = SignedIn.home()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val picture = File(app.cacheDir, "qr.png")
        picture.outputStream().use {
            // The code names the watch as 01:22:33:44:55:03. C1 is 1100 0001, and clearing its top
            // two bits leaves 0000 0001, so the printed MAC leads to this watch.
            CodeUtils.createQRCode("https://calrovia.example/bind?mac=012233445503&p=LS460-B&sn=S5503", 400)
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        openBind(home).findViewById<View>(R.id.tv_qrcode).performClick()
        // Tapping the QR option starts the scan activity, built here from that intent; tv_right
        // then asks for a picture from the album.
        val scan = Robolectric.buildActivity(QrcodeScanActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        scan.findViewById<View>(R.id.tv_right).performClick()
        val pick = shadowOf(scan).nextStartedActivityForResult
        val uri = Uri.parse("content://media/external/images/media/5503")
        // The picture is served under a media content URI, and that URI is returned as the picked
        // image.
        shadowOf(app.contentResolver).registerInputStream(uri, picture.inputStream())
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // A successful scan leads to the bind page through the same notice handling as a search.
        val bind = bindStarted()
        assertTrue(succeeded(bind))
        assertTrue(watch.bound)
        // The watch must also have received command byte 0xFB.
        assertTrue(watch.commands().contains(0xFB))
    }

    /** Job 6 of the settings: after binding, the guide turns the message reminders on, then saves the targets on the server and the watch. */
    @Test
    fun theGuideAfterBindingSetsRemindersAndTargets() {
        val watch = FakeWatch("C1:22:33:44:55:04", "BandC1-5504", "LS460-B").install()
        val app = RuntimeEnvironment.getApplication()
        val bind = openBind(SignedIn.home())
        // Marks the app's NotificationListener as an enabled listener and grants the call and SMS
        // permissions before binding, so the guide finds them already in place.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/${NotificationListener::class.java.name}")
        shadowOf(app).grantPermissions(*(PermissionUtils.getCallPermissions() + PermissionUtils.getSmsPermissions()).toTypedArray())
        bindFound(bind)
        assertTrue(succeeded(bind))
        bind.findViewById<View>(R.id.btn_finish).performClick()
        val guide = Robolectric.buildActivity(DeviceGuideActivity::class.java, shadowOf(bind).nextStartedActivity).setup().get()
        SignedIn.idle(300)
        // Allowing on the first guide page must send message switches to the watch, with All
        // enabled in the latest set it received.
        guide.supportFragmentManager.fragments.filterIsInstance<Guide1Fragment>().first().binding.btnAllow.performClick()
        assertTrue(waitFor { guide.supportFragmentManager.fragments.any { it is Guide2Fragment } })
        val switches = watch.configItems().filterIsInstance<ATMessageSwitches>().last().items.associate { it.msgType to it.isEnable }
        assertEquals(true, switches[ATMessageRemindType.All])

        val targets = guide.supportFragmentManager.fragments.filterIsInstance<Guide2Fragment>().first()
        // Progress 7 on the step seek bar must come out as a goal of 8000 steps, on the watch and
        // on the server.
        targets.binding.targetStep.seekStep.progress = 7
        targets.binding.tvNext.performClick()
        assertTrue(guide.isFinishing)
        // Finds the latest packet the watch received whose first byte is 0x72 and whose second
        // byte parses as the step target type.
        fun stepGoal() = watch.received.map { it.dataBytes }.lastOrNull { it[0].toInt() == 0x72 && ATEncourageType.parseTargetType(it[1].toInt()) == ATEncourageType.Step }
        // Reads the goal as four bytes from offset 3, big-endian as ByteBuffer reads by default.
        assertTrue(waitFor { stepGoal()?.let { ByteBuffer.wrap(it, 3, 4).int } == 8000 })
        assertEquals(8000, runBlocking { UserApiRepository.getHealthTarget() }.data!!.step)
    }
}
