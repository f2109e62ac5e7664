/*
 * Drives the Mine tab of a signed-in home screen into its services and checks what each shows and
 * sends: data sharing, the help centre with its hotline and feedback form, and the background-run
 * settings. Each test goes through open, which switches the home pager to the Mine page, taps one
 * row and starts the screen that the tap requested, so every screen is built from the app's own
 * intent. The feedback test then reads back what the test server stored, down to the entries of
 * the uploaded log zip. SignedIn.close runs after each test.
 */
package com.calrovia.alice.business.user.ui.apprelated

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.MineFragment
import com.calrovia.alice.business.user.api.model.BgRunSetType
import com.calrovia.alice.ui.dialog.CallPhoneDialog
import com.calrovia.alice.ui.picker.PhotoPicker
import com.calrovia.alice.ui.picker.SinglePicker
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipInputStream

/** Jobs 7, 8, 10 and 11 (logs): data sharing, the help centre with feedback and its log zip, and the background-run settings, from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class MineServicesTest {

    @After
    fun close() = SignedIn.close()

    /**
     * The row is passed as a function because the Mine fragment only exists after the page switch
     * and the idle. The started intent's class is checked before the activity is built from that
     * same intent, so its extras reach the new screen.
     */
    private fun <T : Activity> open(home: HomeActivity, row: (MineFragment) -> View, screen: Class<T>): T {
        home.switchPages(2)
        SignedIn.idle(200)
        row(home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun dataShare(home: HomeActivity): DataShareActivity {
        val share = open(home, { it.binding.xtvDataSharing }, DataShareActivity::class.java)
        // The list fragment is added after the activity starts, so the test polls for it instead
        // of reading it at once.
        assertTrue(waitFor { share.supportFragmentManager.fragments.any { it is DataShareListFragment } })
        return share
    }

    @Test
    fun dataShareShowsTheWeChatBindingAndItsPage() {
        val share = dataShare(SignedIn.home())
        val list = share.supportFragmentManager.fragments.filterIsInstance<DataShareListFragment>().first()
        // The binding row shows the unbind text, and tapping it replaces the list with the binding
        // page, whose OK button stays hidden on the first step.
        assertEquals(share.getString(R.string.str_unbind), list.binding.tvBind.text.toString())
        list.binding.clLayout.performClick()
        SignedIn.idle(100)
        val page = share.supportFragmentManager.fragments.filterIsInstance<BindWeChatFragment>().first()
        assertEquals(share.getString(R.string.str_wechat_first_step), page.binding.textView3.text.toString())
        assertEquals(View.GONE, page.binding.btnOk.visibility)
    }

    @Test
    fun dataShareAfterAFailedRequestShowsItsMessageAndNotBound() {
        val home = SignedIn.home()
        // Ending the session before the screen opens makes its binding request fail. The screen
        // reports this in a toast, still shows the unbound state and still lets the row open the
        // binding page.
        SignedIn.server.store().endSession(AccountStoreRepository.token)
        val share = dataShare(home)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        val list = share.supportFragmentManager.fragments.filterIsInstance<DataShareListFragment>().first()
        assertEquals(share.getString(R.string.str_unbind), list.binding.tvBind.text.toString())
        list.binding.clLayout.performClick()
        SignedIn.idle(100)
        assertTrue(share.supportFragmentManager.fragments.any { it is BindWeChatFragment })
    }

    /**
     * Adds one picture the way a user would: tap the last cell, which is the add cell while the
     * grid is not full, choose the gallery in the picker dialog, then answer that request with a
     * file URI. The count text is read before the tap, so the wait can tell when this picture has
     * been taken in.
     */
    private fun addPicture(feedback: FeedbackActivity, photo: File) {
        val rv = feedback.binding.rvPicture
        val count = feedback.binding.tvPicCount.text.toString()
        rv.findViewHolderForAdapterPosition(rv.adapter!!.itemCount - 1)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as PhotoPicker).binding.tvSelectPicture.performClick()
        val gallery = shadowOf(feedback).nextStartedActivityForResult
        // The result must be answered to the intent taken from nextStartedActivityForResult, or
        // the screen never receives the picture.
        shadowOf(feedback).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(waitFor { feedback.binding.tvPicCount.text.toString() != count })
    }

    @Test
    fun helpCentreShowsItsPageDialsTheHotlineAndSendsFeedbackWithPicturesAndLogs() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS)
        val help = open(SignedIn.home(), { it.binding.xtvHelpCenter }, HelpCenterActivity::class.java)
        // The help page is a web view, and it must have loaded the screen's own url.
        assertEquals(help.url, shadowOf(help.agentWeb!!.webCreator.webView).lastLoadedUrl)

        // The call button opens a confirm dialog, and tapping its content starts a dial intent,
        // not a call, with the number from the string resources.
        help.binding.btnCall.performClick()
        (ShadowDialog.getLatestDialog() as CallPhoneDialog).binding.tvContent.performClick()
        val dial = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + help.getString(R.string.phone_number), dial.dataString)

        // Commit starts the feedback screen, built here from that intent. The entry at position 1
        // of the type list is chosen, and the server later records it as feedbackType 1.
        help.binding.btnCommit.performClick()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(help).nextStartedActivity).setup().get()
        feedback.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        feedback.binding.etContent.setText("The watch lost its link twice today")
        feedback.binding.etPhone.setText("13900000000")
        val photo = File(feedback.cacheDir, "screen.png").apply {
            outputStream().use { Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // At most four pictures: the add cell goes with the fourth and comes back when one is removed.
        repeat(4) { addPicture(feedback, photo) }
        // Four pictures fill the grid and the add cell is gone, so there are 4 items. Deleting the
        // first leaves three pictures plus the returning add cell, so there are again 4 items and
        // 4 laid-out children.
        assertEquals(4, feedback.binding.rvPicture.adapter!!.itemCount)
        assertEquals(feedback.getString(R.string.str_upload_pic_count, 4), feedback.binding.tvPicCount.text.toString())
        feedback.binding.rvPicture.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_del).performClick()
        SignedIn.idle(100)
        assertEquals(4, feedback.binding.rvPicture.adapter!!.itemCount)
        assertEquals(4, feedback.binding.rvPicture.childCount)

        feedback.binding.lyToolbar.tvRight.performClick()
        assertTrue(waitFor { feedback.isFinishing })
        assertEquals(feedback.getString(R.string.str_upload_success), ShadowToast.getTextOfLatestToast())
        val sent = SignedIn.server.store().feedback().last()
        assertEquals("The watch lost its link twice today", sent.get("content").asString)
        assertEquals(1, sent.get("feedbackType").asInt)
        // Three pictures were left after the delete, so three go with the feedback.
        assertEquals(3, sent.getAsJsonArray("pics").size())
        // The diagnostic logs go as a zip of the log folder.
        val zip = ZipInputStream(SignedIn.server.store().file(sent.get("logUrl").asString.substringAfterLast('/'))!!.bytes.inputStream())
        assertTrue(generateSequence { zip.nextEntry?.name }.any { it.startsWith("log/app/") && it.endsWith(".log") })
    }

    @Test
    fun backgroundRunShowsThePhonesBrandAndOthersOnRequest() {
        val screen = open(SignedIn.home(), { it.binding.xtvBgRunSet }, BackgroundRunSetActivity::class.java)
        // With no brand chosen, the screen shows the Other entry and keeps battery management
        // enabled. The notification row opens the notification-listener settings.
        assertEquals(BgRunSetType.Other.brand, screen.binding.xtvMobilePhoneBrand.text.toString())
        assertTrue(screen.binding.xtvBatteryManagement.isEnabled)
        screen.binding.xtvNotificationManagement.performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).nextStartedActivity.action)

        screen.binding.xtvMobilePhoneBrand.performClick()
        (ShadowDialog.getLatestDialog() as SinglePicker<*>).apply { wheelLayout.wheelView.setDefaultValue(BgRunSetType.XiaoMi.brand); okView.performClick() }
        assertEquals(BgRunSetType.XiaoMi.authorityTip, screen.binding.tvBgRunAuthoritySetTips.text.toString())
        assertFalse(screen.binding.xtvBatteryManagement.isEnabled)
    }
}
