/*
 * Builds the privacy-agreement tips dialog and reports the user's choice through the callback:
 * false from the left button, true from the right.
 */
package com.calrovia.alice.business.account

import android.content.Context
import com.calrovia.alice.R
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.ui.dialog.TipsDialog

/**
 * 登录相关工具类
 */
object LoginUtils {

    /**
     * 显示隐私协议
     */
    fun showAgreementDialog(
        context: Context,
        show: Boolean = true,
        callback: (isAgree: Boolean) -> Unit,
    ): TipsDialog {
        val content = HtmlJumper.buildPrivacyJump(context, context.getString(R.string.tips_should_agree))
        val dialog = TipsDialog.Builder(context)
            .title(context.getString(R.string.calrovia_agreement))
            .content(content)
            .leftText(context.getString(R.string.str_disagree))
            .rightText(context.getString(R.string.str_agree_continue))
            .leftClick { callback.invoke(false) }
            .rightClick { callback.invoke(true) }
            .create()
        // With show = false the dialog is built but not displayed, so the caller must call show()
        // itself.
        if (show) dialog.show()
        // Returned either way, so the caller holds the dialog whether or not it is already
        // showing.
        return dialog
    }
}
