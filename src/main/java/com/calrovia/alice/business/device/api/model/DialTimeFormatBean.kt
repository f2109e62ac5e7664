package com.calrovia.alice.business.device.api.model

import androidx.annotation.DrawableRes
import com.calrovia.alice.R

/**
 * The seven time styles of a photo dial. code is the datePosition stored with the dial, bgImg the
 * picker thumbnail, timeFormat the time overlay shown on the dial preview. select marks the style
 * picked in the picker.
 */
enum class DialTimeFormatBean(
    val code: Int,
    @DrawableRes val bgImg: Int,
    @DrawableRes val timeFormat: Int,
    var select: Boolean = false
) {
    FORMAT01(1, R.mipmap.ic_dial_time_bg_01, R.mipmap.ic_dial_time_format_01),
    FORMAT02(2, R.mipmap.ic_dial_time_bg_02, R.mipmap.ic_dial_time_format_02),
    FORMAT03(3, R.mipmap.ic_dial_time_bg_03, R.mipmap.ic_dial_time_format_03),
    FORMAT04(4, R.mipmap.ic_dial_time_bg_04, R.mipmap.ic_dial_time_format_04),
    FORMAT05(5, R.mipmap.ic_dial_time_bg_05, R.mipmap.ic_dial_time_format_05),
    FORMAT06(6, R.mipmap.ic_dial_time_bg_06, R.mipmap.ic_dial_time_format_06),
    FORMAT07(7, R.mipmap.ic_dial_time_bg_07, R.mipmap.ic_dial_time_format_07);

    companion object {
        /**
         * The style whose code equals datePosition, or null for null or an unknown value.
         */
        fun parseModel(datePosition: Int?): DialTimeFormatBean? {
            return entries.firstOrNull { it.code == datePosition }
        }
    }
}
