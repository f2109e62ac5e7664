/*
 * Drives the account screens under Robolectric as a user would, through the Accounts helpers that
 * launch and open activities, tap and type into views and request verification codes. Each outcome
 * is checked against the account store: which activity comes next, which user owns the current
 * token's session and what is stored. The carrier, WeChat and QQ sign-in routes are steered by
 * system properties set inside a test. tearDown clears those properties after Accounts.closeAll,
 * so one test's settings do not reach the next. Most flows end by opening the activity they should
 * lead to and checking the session with signedInAs.
 */
package com.calrovia.alice.business.account.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.idle
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.model.MobileArea
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.Accounts.click
import com.calrovia.alice.business.account.ui.Accounts.launch
import com.calrovia.alice.business.account.ui.Accounts.open
import com.calrovia.alice.business.account.ui.Accounts.sendCode
import com.calrovia.alice.business.account.ui.Accounts.started
import com.calrovia.alice.business.account.ui.Accounts.store
import com.calrovia.alice.business.account.ui.Accounts.type
import com.calrovia.alice.business.account.ui.Accounts.view
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.NicknameActivity
import com.calrovia.alice.business.user.PerfectInfoActivity
import com.calrovia.alice.ui.base.LocalHtmlActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.picker.SinglePicker
import com.calrovia.alice.utils.StringUtils
import com.calrovia.alice.wxapi.WXEntryActivity
import com.github.gzuliyujiang.dialog.ModalDialog
import com.tencent.connect.common.AssistActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest

/** Consent and sign-in from the program's start: SMS code, password and its reset, one-tap, WeChat, QQ and guest mode. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @After
    fun tearDown() {
        Accounts.closeAll()
        // Clears every system property the tests set for carrier one-tap, WeChat and QQ sign-in; a
        // value left behind would change which route a later test takes.
        listOf("calrovia.carrier.phone", "calrovia.wechat.user", "calrovia.qq.user").forEach { System.clearProperty(it) }
    }

    /**
     * Passes when the current token's session belongs to the user the store finds for this mobile;
     * the new-user flow passes an area-prefixed number of the form 852-5xxxxxxx.
     */
    private fun signedInAs(mobile: String) = assertEquals(store.userByMobile(mobile), store.sessionUser(AccountStoreRepository.token))

    /** An account with a password and a filled profile. */
    private fun account(password: String? = null) = store.createUser(Accounts.newMobile()).apply {
        // Stores the MD5 of the plain password, the form the password test compares against; with
        // no argument the account has no password.
        this.password = password?.let { StringUtils.md5(it) }
        // Tests that sign this account in expect HomeActivity with its filled profile, while the
        // new user made in newUserBySmsCode lands on PerfectInfoActivity.
        name = "Old"; sex = 1; height = 170f; birthday = 631152000000L
    }

    /**
     * Signs up a fresh Hong Kong number by SMS code and returns the profile screen it leads to;
     * the new-user tests start here.
     */
    private fun newUserBySmsCode(): PerfectInfoActivity {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.btn_login)
        // Opens the area picker; MobileArea.HongKong is then selected by its ordinal and
        // confirmed.
        click(login, R.id.tv_area)
        (ShadowDialog.getLatestDialog() as SinglePicker<*>).apply { setDefaultPosition(MobileArea.HongKong.ordinal) }.okView.performClick()
        // Builds an eight-character local number, "5" plus the last seven characters of a fresh
        // mobile, so each run uses a number not yet stored.
        val number = "5" + Accounts.newMobile().takeLast(7)
        type(login, R.id.et_mobile, number)
        // The code is requested for the number as the app sends it, with the 852 prefix and the
        // Login purpose, and the returned code is typed in.
        type(login, R.id.et_code, sendCode(login, "852-$number", "Login", R.id.tv_verify))
        view<CheckBox>(login, R.id.cb_privacy).isChecked = true
        click(login, R.id.btn_login)
        return open(PerfectInfoActivity::class.java).also { signedInAs("852-$number") }
    }

    @Test
    fun agreementLinksOpenTheirPagesAndThirdPartySignInAsksForConsent() {
        // Clears stored consent so the welcome screen shows the agreement dialog again.
        runBlocking { AccountStoreRepository.store.updateData { it.toBuilder().setIsAgree(false).build() } }
        AccountStoreRepository.updateGuide()
        val app = RuntimeEnvironment.getApplication()
        // Starts from the launcher intent, as tapping the app icon would.
        open(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        open(WelcomeActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.tv_content)
        (content.text as Spanned).getSpans(0, content.length(), ClickableSpan::class.java).forEach { it.onClick(content) }
        // Opens the two started pages and takes the first line of each; comparing sets ignores the
        // order in which the links were tapped.
        val pages = List(2) { open(LocalHtmlActivity::class.java).findViewById<TextView>(R.id.tv_content).text.lines().first() }
        assertEquals(setOf("User Agreement", "Privacy Policy"), pages.toSet())
        dialog.findViewById<View>(R.id.btn_right).performClick()
        assertTrue(AccountStoreRepository.hasAgree())

        val login = open(LoginActivity::class.java)
        val privacy = view<CheckBox>(login, R.id.cb_privacy)
        // Tapping QQ with the privacy box unticked asks for consent first: the left button leaves
        // the box unticked, the right one ticks it and goes on with QQ sign-in.
        click(login, R.id.btn_qq)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_left).performClick()
        assertFalse(privacy.isChecked)
        click(login, R.id.btn_qq)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_right).performClick()
        assertTrue(privacy.isChecked)
        // With consent given, the attempt ends in the toast saying QQ is not installed.
        waitFor { ShadowToast.getTextOfLatestToast() == "QQ is not installed" }
    }

    @Test
    fun smsCodeSignsInANewUser() {
        newUserBySmsCode()
    }

    @Test
    fun newUserCompletesTheProfile() {
        val perfect = newUserBySmsCode()
        waitFor { perfect.userInfo.id != null }
        perfect.findViewById<View>(R.id.ly_nick).performClick()
        val nick = open(NicknameActivity::class.java)
        nick.findViewById<EditText>(R.id.et_nick).setText("Alice")
        nick.findViewById<View>(R.id.tv_right).performClick()
        // Robolectric does not deliver the nickname screen's result on its own, so it is handed
        // back to the profile screen here.
        shadowOf(perfect).receiveResult(nick.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        // Confirms each picker at its default value; the height and weight defaults are the 175
        // and 60 asserted at the end.
        for (row in listOf(R.id.ly_gender, R.id.ly_height, R.id.ly_weight, R.id.ly_birth)) {
            perfect.findViewById<View>(row).performClick()
            (ShadowDialog.getLatestDialog() as ModalDialog).okView.performClick()
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        perfect.findViewById<View>(R.id.iv_avatar).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select_picture).performClick()
        val picture = File(perfect.cacheDir, "me.png")
        // Writes a 300 by 200 PNG into the cache directory, to be returned as the picked picture.
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = Accounts.started("picture picker") { it.action == Intent.ACTION_GET_CONTENT }
        // Returns the file's URI as a successful pick; the wait below holds until the profile has
        // an avatar.
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        waitFor { perfect.userInfo.headImg != null }
        perfect.findViewById<View>(R.id.btn_submit).performClick()
        open(HomeActivity::class.java)
        val user = store.sessionUser(AccountStoreRepository.token)!!
        assertEquals("Alice", user.name)
        assertEquals(175f, user.height)
        assertEquals(60f, user.weight)
        assertNotNull(user.sex); assertNotNull(user.birthday); assertNotNull(user.headImg)
    }

    @Test
    fun passwordSignsInAfterAWrongOneAndAForgottenOneIsResetByCode() {
        val user = account("secret1")
        val login = launch(LoginActivity::class.java)
        click(login, R.id.btn_login)
        click(login, R.id.tv_password)
        type(login, R.id.et_mobile, user.mobile)
        // A password other than the account's secret1 must be refused with a toast and leave no
        // session.
        type(login, R.id.et_password, "secret2")
        view<CheckBox>(login, R.id.cb_privacy).isChecked = true
        click(login, R.id.btn_login)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast())
        assertFalse(AccountStoreRepository.hasLogin())

        // The forgotten-password form resets by an SMS code requested for the RetrievePassword
        // purpose, then returns to the password form.
        click(login, R.id.tv_forget)
        type(login, R.id.et_mobile, user.mobile)
        type(login, R.id.et_code, sendCode(login, user.mobile, "RetrievePassword", R.id.tv_verify))
        type(login, R.id.et_password, "secret2")
        click(login, R.id.btn_login)
        waitFor { login.currentFragment is LoginPasswordFragment }
        // Passwords are stored hashed, so the reset is checked against the MD5 of the new one.
        assertEquals(StringUtils.md5("secret2"), user.password)

        type(login, R.id.et_mobile, user.mobile)
        type(login, R.id.et_password, "secret2")
        view<CheckBox>(login, R.id.cb_privacy).isChecked = true
        click(login, R.id.btn_login)
        open(HomeActivity::class.java)
        signedInAs(user.mobile)
    }

    @Test
    fun oneTapSignsInWithTheCarrierNumberAfterConsentOnItsPage() {
        val user = account()
        // Sets the carrier number to this account's mobile so that one-tap sign-in uses it.
        System.setProperty("calrovia.carrier.phone", user.mobile)
        Accounts.start()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_right).performClick()
        open(HomeActivity::class.java)
        signedInAs(user.mobile)
    }

    @Test
    fun refusedOneTapFallsBackToTheLoginScreen() {
        // With this carrier number, the one-tap attempt must end on the login screen with no
        // session.
        System.setProperty("calrovia.carrier.phone", "1234")
        Accounts.start()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_right).performClick()
        open(LoginActivity::class.java)
        assertFalse(AccountStoreRepository.hasLogin())
    }

    @Test
    fun weChatSignInOfANewAccountBindsAMobile() {
        // A name built from nanoTime makes the WeChat user new on every run, so sign-in takes the
        // bind-mobile route.
        System.setProperty("calrovia.wechat.user", "wx" + System.nanoTime())
        val login = launch(LoginActivity::class.java)
        view<CheckBox>(login, R.id.cb_privacy).isChecked = true
        click(login, R.id.btn_wechat)
        open(WXEntryActivity::class.java)
        waitFor { login.currentFragment is BindMobileFragment }
        val mobile = Accounts.newMobile()
        type(login, R.id.et_mobile, mobile)
        // A new account's mobile is confirmed with a code requested for the Register purpose.
        type(login, R.id.et_code, sendCode(login, mobile, "Register", R.id.tv_verify))
        click(login, R.id.btn_login)
        open(PerfectInfoActivity::class.java)
        signedInAs(mobile)
        assertNotNull(store.boundThirdParty(store.userByMobile(mobile).id, "wechat:"))
    }

    @Test
    fun qqSignsInTheAccountItIsBoundTo() {
        val user = account()
        // The binding key is "qq:QQ-" plus the first 16 digits of the lowercase hex SHA-1 of
        // qq-alice, the QQ user name set in the property below; QQ sign-in must arrive at that
        // same key.
        val sha1 = MessageDigest.getInstance("SHA-1").digest("qq-alice".toByteArray()).joinToString("") { "%02x".format(it) }
        store.bindThirdParty("qq:QQ-" + sha1.substring(0, 16), user.id)
        System.setProperty("calrovia.qq.user", "qq-alice")
        val login = launch(LoginActivity::class.java)
        view<CheckBox>(login, R.id.cb_privacy).isChecked = true
        click(login, R.id.btn_qq)
        val qq = open(AssistActivity::class.java)
        // The QQ activity's result is delivered to the login screen by hand, because Robolectric
        // does not pass it on.
        shadowOf(login).receiveResult(qq.intent, shadowOf(qq).resultCode, shadowOf(qq).resultIntent)
        open(HomeActivity::class.java)
        signedInAs(user.mobile)
    }

    @Test
    fun guestOpensHomeWithoutATokenAndIsAskedToSignInForGatedActions() {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.tv_guest)
        val home = open(HomeActivity::class.java)
        assertFalse(AccountStoreRepository.hasLogin())
        // The add button is gated, so the right button of the tips dialog must start
        // LoginActivity.
        home.findViewById<View>(R.id.iv_add).performClick()
        (ShadowDialog.getLatestDialog() as TipsDialog).findViewById<View>(R.id.btn_right).performClick()
        started(LoginActivity::class.java)
    }

    @Test
    fun wrongCodeIsRefusedAndIllegalNumbersKeepSendingDisabled() {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.btn_login)
        // An empty number, five digits, and eleven digits starting with 2 must each leave the code
        // button disabled.
        for (illegal in listOf("", "12345", "23800138000")) {
            type(login, R.id.et_mobile, illegal)
            // Runs the main looper for 100 ms so the screen reacts to the typed number before the
            // check.
            idle(100)
            assertFalse(view<View>(login, R.id.tv_verify).isEnabled)
        }
        val mobile = Accounts.newMobile()
        type(login, R.id.et_mobile, mobile)
        val code = sendCode(login, mobile, "Login", R.id.tv_verify)
        // Types a code that must differ from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(login, R.id.et_code, if (code == "000000") "111111" else "000000")
        view<CheckBox>(login, R.id.cb_privacy).isChecked = true
        click(login, R.id.btn_login)
        waitFor { ShadowToast.getTextOfLatestToast() == "Wrong or expired verification code" }
        assertFalse(AccountStoreRepository.hasLogin())
        // A refused code must not create an account for the number.
        assertNull(store.userByMobile(mobile))
    }

    @Test
    fun codeRequestedAgainWithinAMinuteShowsTheServersMessage() {
        val mobile = Accounts.newMobile()
        val first = launch(LoginActivity::class.java)
        click(first, R.id.btn_login)
        type(first, R.id.et_mobile, mobile)
        // The first screen's request succeeds; a second request for the same mobile from a new
        // login screen must bring the server's refusal as a toast.
        sendCode(first, mobile, "Login", R.id.tv_verify)
        val again = launch(LoginActivity::class.java)
        click(again, R.id.btn_login)
        type(again, R.id.et_mobile, mobile)
        click(again, R.id.tv_verify)
        assertTrue(waitFor { ShadowToast.showedToast("A code was sent less than a minute ago") })
    }
}
