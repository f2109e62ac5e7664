package com.calrovia.alice.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Coloured link text without underline; the TextView needs LinkMovementMethod for taps to arrive.
 */
class JumpSpan(private val onClick: () -> Unit, private val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
