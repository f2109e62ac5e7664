/*
 * Builds a SpannableStringBuilder in which one character range gets a colour and an absolute text
 * size. Optionally, the text after that range gets a VerticalCenterSpan.
 */
package com.calrovia.alice.business.today.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.today.VerticalCenterSpan
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

object StyleValueTools {
    /**
     * start is inclusive and end exclusive. For "12kg" with start 0 and end 2, "12" gets
     * colorTextBlack at 25dp; with verticalCenter, "kg" (2 to 4) gets the span built from 12dp.
     */
    fun boldText(
        content: String,
        start: Int,
        end: Int,
        color: Int? = null,
        verticalCenter: Boolean = false,
        textSizeDp: Float = 25f,
        centerDp: Float = 12f
    ): SpannableStringBuilder {
        val span = SpannableStringBuilder(content)
        val textColor = color ?: ContextCompat.getColor(AppHolder.context, R.color.colorTextBlack)
        span.setSpan(ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // AbsoluteSizeSpan's int constructor takes pixels, so the dp size is converted and then
        // rounded.
        span.setSpan(AbsoluteSizeSpan(ScreenUtils.dp2px(textSizeDp).roundToInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (verticalCenter) {
            span.setSpan(
                VerticalCenterSpan(ScreenUtils.dp2px(centerDp)),
                end,
                content.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    /**
     * Shortcut that keeps the default colour and size and leaves out vertical centering.
     */
    fun String.boldText(start: Int, end: Int) = boldText(this, start, end)
}
