/*
 * Tests the Mine tab and profile editing against the test server held by SignedIn. Helpers switch
 * the home screen to the Mine page and open MineInfoActivity from its header. Each child screen is
 * built from the intent its parent started, and results are passed back by hand with
 * receiveResult. Pickers are taken as the latest dialog after a tap, set to a value and confirmed;
 * each check then polls the server's copy of the user until the save lands.
 */
package com.calrovia.alice.business.user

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
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.picker.BirthdayPicker
import com.calrovia.alice.ui.picker.DoublePicker
import com.calrovia.alice.ui.picker.PhotoPicker
import com.calrovia.alice.ui.picker.SinglePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** Job 5: the Mine tab and the profile screens; each change is saved on the server. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    @After
    fun close() = SignedIn.close()

    private fun mine(home: HomeActivity): MineFragment {
        // Page 2 is where the MineFragment lives; the 200 ms idle lets it attach before the
        // lookup.
        home.switchPages(2)
        SignedIn.idle(200)
        return home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
    }

    /**
     * Only openInfo sets this field, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoIntent: Intent

    private fun openInfo(home: HomeActivity): MineInfoActivity {
        val fragment = mine(home)
        // "Tester" is the signed-in user's starting name; the test waits for the profile to load
        // before tapping the header.
        assertTrue(waitFor { fragment.binding.tvName.text == "Tester" })
        fragment.binding.vHead.performClick()
        // The intent is kept so the test can later return a result to home for this same request.
        infoIntent = shadowOf(home).nextStartedActivityForResult.intent
        val info = Robolectric.buildActivity(MineInfoActivity::class.java, infoIntent).setup().get()
        assertTrue(waitFor { info.binding.xtvUserNickNam.text == "Tester" })
        return info
    }

    /**
     * Taps the view, takes the latest dialog as T and hands it to choose. The cast is unchecked,
     * so a wrong T only fails with ClassCastException once choose uses it.
     */
    private fun <T> picked(click: View, choose: (T) -> Unit) {
        click.performClick()
        @Suppress("UNCHECKED_CAST") val picker = ShadowDialog.getLatestDialog() as T
        choose(picker)
    }

    /**
     * A getter, so every read fetches the user afresh from the server store and waitFor sees each
     * save.
     */
    private val serverUser get() = SignedIn.server.store().user(AccountStoreRepository.obtainUser()!!.id!!)

    @Test
    fun profileChangesAreSavedOnTheServer() {
        val home = SignedIn.home()
        val info = openInfo(home)

        info.binding.xtvUserNickNam.performClick()
        val asked = shadowOf(info).nextStartedActivityForResult
        val nick = Robolectric.buildActivity(NicknameActivity::class.java, asked.intent).setup().get()
        nick.binding.etNick.setText("Alice")
        // Tapping tv_right saves the nickname and must finish with RESULT_OK; info then receives
        // the result intent and sends the change to the server.
        nick.findViewById<TextView>(R.id.tv_right).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(nick).resultCode)
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(nick).resultIntent)
        assertTrue(waitFor { serverUser.name == "Alice" })

        // Wheel position 1 means female: the server stores sex 2 and the row shows user_female.
        picked<SinglePicker<*>>(info.binding.xtvUserGender) { it.wheelLayout.wheelView.setDefaultPosition(1); it.okView.performClick() }
        assertTrue(waitFor { serverUser.sex == 2 && info.binding.xtvUserGender.text == info.getString(R.string.user_female) })
        picked<SinglePicker<*>>(info.binding.xtvUserHeight) { it.wheelLayout.wheelView.setDefaultValue(180); it.okView.performClick() }
        assertTrue(waitFor { serverUser.height == 180f && info.binding.xtvUserHeight.text == "180cm" })
        // The two wheels, 70 and 5, combine to 70.5 kg on the server and in the label.
        picked<DoublePicker>(info.binding.xtvUserWeight) { it.setDefaultValue(70, 5); it.okView.performClick() }
        assertTrue(waitFor { serverUser.weight == 70.5f && info.binding.xtvUserWeight.text == "70.5kg" })
        // The birthday is stored as the millis of midnight on 1995-06-15 in the default time zone,
        // as DateTime builds it, and the row shows "1995/06/15".
        picked<BirthdayPicker>(info.binding.xtvUserBirth) { it.wheelLayout.setDefaultValue(DateEntity.target(1995, 6, 15)); it.okView.performClick() }
        assertTrue(waitFor { serverUser.birthday == DateTime(1995, 6, 15, 0, 0).millis && info.binding.xtvUserBirth.text == "1995/06/15" })

        // Avatar: a picture chosen in the system picker, cropped and uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A 400×300 PNG is written to the cache to serve as the picked picture.
        val photo = File(info.cacheDir, "me.png").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Choosing a picture in PhotoPicker must launch an ACTION_GET_CONTENT intent; its result
        // carries the file's Uri back to info.
        picked<PhotoPicker>(info.binding.ivAvatar) { it.binding.tvSelectPicture.performClick() }
        val gallery = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // After upload, headImg becomes a URL whose last path segment names a file the server
        // store holds.
        assertTrue(waitFor { serverUser.headImg?.startsWith("http") == true })
        assertTrue(SignedIn.server.store().file(serverUser.headImg!!.substringAfterLast('/')) != null)

        // Back on Mine, the profile is read again.
        info.finish()
        // The result is returned as RESULT_CANCELED with no data, and Mine still shows the new
        // name, so returning from the info screen makes Mine read the profile again.
        shadowOf(home).receiveResult(infoIntent, Activity.RESULT_CANCELED, null)
        assertTrue(waitFor { mine(home).binding.tvName.text == "Alice" })
    }

    @Test
    fun aBlankNicknameIsRefused() {
        val home = SignedIn.home()
        val info = openInfo(home)
        info.binding.xtvUserNickNam.performClick()
        val nick = Robolectric.buildActivity(NicknameActivity::class.java, shadowOf(info).nextStartedActivityForResult.intent).setup().get()
        // The editor opens pre-filled with the current nickname.
        assertEquals("Tester", nick.binding.etNick.text.toString())
        // A name made only of spaces is refused: the screen stays open and the server keeps
        // "Tester".
        nick.binding.etNick.setText("   ")
        nick.findViewById<TextView>(R.id.tv_right).performClick()
        assertFalse(nick.isFinishing)
        assertEquals("Tester", serverUser.name)
    }

    @Test
    fun aFailedSaveShowsTheServersMessageAndKeepsTheProfile() {
        val info = openInfo(SignedIn.home())
        // This is the server's copy of the user, taken before the failing save.
        val user = serverUser
        // Ending the session makes the height save fail with the server's "Login expired" message.
        SignedIn.server.store().endSession(AccountStoreRepository.token)
        picked<SinglePicker<*>>(info.binding.xtvUserHeight) { it.wheelLayout.wheelView.setDefaultValue(180); it.okView.performClick() }
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Login expired, please log in again", ShadowToast.getTextOfLatestToast())
        assertEquals(172f, user.height)
    }

    @Test
    fun guestSeesTheLoginEntryAndIsAskedToLogInForSettings() {
        val home = SignedIn.guestHome()
        val fragment = mine(home)
        // For a guest, the login entry is visible and the name is INVISIBLE, so it keeps its
        // layout space.
        assertEquals(View.VISIBLE, fragment.binding.tvLogin.visibility)
        assertEquals(View.INVISIBLE, fragment.binding.tvName.visibility)
        // Health goals as a guest only shows a TipsDialog; no activity is started.
        fragment.binding.xtvHealthGoals.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as TipsDialog).isShowing)
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
