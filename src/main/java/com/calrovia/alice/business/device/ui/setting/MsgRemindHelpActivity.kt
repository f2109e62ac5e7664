/*
 * Displays a static help layout from SettingMessageRemindHelpBinding under a toolbar titled with
 * the help string. No Intent data is read.
 */
package com.calrovia.alice.business.device.ui.setting

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.databinding.SettingMessageRemindHelpBinding
import com.calrovia.alice.ui.base.BaseActivity
import kotlin.LazyThreadSafetyMode

class MsgRemindHelpActivity : BaseActivity() {

    val binding: SettingMessageRemindHelpBinding by lazy(LazyThreadSafetyMode.NONE) { SettingMessageRemindHelpBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.str_help)
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }
}
