/*
 * Opens web pages and the bundled agreement and privacy pages, and turns a consent sentence into
 * text whose agreement and privacy phrases are clickable links. buildPrivacyJump finds each phrase
 * in the text and attaches a JumpSpan, coloured with the primary colour, through setSpan.
 */
package com.calrovia.alice.business.base

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned

import androidx.core.content.ContextCompat

import com.calrovia.alice.R
import com.calrovia.alice.ui.JumpSpan
import com.calrovia.alice.ui.base.LocalHtmlActivity
import com.calrovia.alice.ui.base.WebViewActivity

object HtmlJumper {

    fun jumpUrl(context: Context, url: String) {
        WebViewActivity.start(context, url, toolbar = false)
    }

    fun jumpAgreement(context: Context) {
        LocalHtmlActivity.start(context, context.getString(R.string.str_argument), "agreement.html")
    }

    fun jumpPrivacy(context: Context) {
        LocalHtmlActivity.start(context, context.getString(R.string.str_privacy), "privacy.html")
    }

    fun buildPrivacyJump(context: Context, strContent: String): SpannableStringBuilder {
        val argument = context.getString(R.string.btn_argument)
        val privacy = context.getString(R.string.btn_privacy)

        // Only the first occurrence of each phrase is linked, and both phrases must appear in
        // strContent, since a -1 index makes setSpan throw.
        val argumentIndex = strContent.indexOf(argument)
        val privacyIndex = strContent.indexOf(privacy)

        val builder = SpannableStringBuilder(strContent)
        setSpan(
            argumentIndex, argumentIndex + argument.length, builder,
            JumpSpan({
                HtmlJumper.jumpAgreement(context)
            }, ContextCompat.getColor(context, R.color.colorPrimary))
        )
        setSpan(
            privacyIndex, privacyIndex + privacy.length, builder,
            JumpSpan({
                HtmlJumper.jumpPrivacy(context)
            }, ContextCompat.getColor(context, R.color.colorPrimary))
        )
        return builder
    }

    fun setSpan(
            start: Int,
            end: Int,
            builder: SpannableStringBuilder,
            what: Any
    ) {
        // Exclusive-exclusive, so text inserted at either edge of a link does not become part of
        // the link.
        builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
