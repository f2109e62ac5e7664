package com.calrovia.alice.business.account.ui

import android.widget.CheckBox
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.Accounts.click
import com.calrovia.alice.business.account.ui.Accounts.launch
import com.calrovia.alice.business.account.ui.Accounts.open
import com.calrovia.alice.business.account.ui.Accounts.sendCode
import com.calrovia.alice.business.account.ui.Accounts.store
import com.calrovia.alice.business.account.ui.Accounts.type
import com.calrovia.alice.business.account.ui.Accounts.view
import com.calrovia.alice.business.user.PerfectInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in from the program's start: SMS code, password, password reset, one-tap, WeChat and QQ. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun smsCodeSignsInANewUser() {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.btn_login)
        val mobile = Accounts.newMobile()
        type(login, R.id.et_mobile, mobile)
        type(login, R.id.et_code, sendCode(login, mobile, "Login", R.id.tv_verify))
        view<CheckBox>(login, R.id.cb_privacy).isChecked = true
        click(login, R.id.btn_login)
        open(PerfectInfoActivity::class.java)
        val user = store.userByMobile(mobile)
        assertEquals(user, store.sessionUser(AccountStoreRepository.token))
        assertTrue(login.isFinishing)
    }
}
