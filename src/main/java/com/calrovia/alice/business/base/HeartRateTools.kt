/*
 * Builds the heart-rate text with the number shown bold at 18dp, or the empty-value placeholder
 * bold and vertically centred when there is no value.
 */
package com.calrovia.alice.business.base

import android.content.Context
import android.text.SpannableStringBuilder

import com.calrovia.alice.R
import com.calrovia.alice.business.today.ui.StyleValueTools

object HeartRateTools {
    fun hrSpannable(context: Context, value: Int?): SpannableStringBuilder {
        val valueText = value?.toString() ?: context.getString(R.string.str_empty_value)
        val content = context.getString(R.string.value_heart_rate1, valueText)
        // indexOf finds the first occurrence, so the bold range covers the value only if the
        // template text before it does not contain the same characters.
        val index = content.indexOf(valueText)
        return StyleValueTools.boldText(
            content,
            index,
            index + valueText.length,
            verticalCenter = value == null,
            textSizeDp = 18f,
            centerDp = 12f
        )
    }
}
