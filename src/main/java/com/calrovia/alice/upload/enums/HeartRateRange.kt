package com.calrovia.alice.upload.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calrovia.alice.R

/**
 * Heart-rate zone of a sport record; code is the zone type sent by the server (1..5).
 */
enum class HeartRateRange(val code: Int, @StringRes val nameRes: Int, @DrawableRes val pbDrawable: Int) {
    WarmUp(1, R.string.str_warm_up_interval, R.drawable.pb_warmup),
    FatBurn(2, R.string.str_fat_burning_interval, R.drawable.pb_fat_burning),
    Aerobic(3, R.string.str_endurance_interval, R.drawable.pb_aerobic),
    Anaerobic(4, R.string.str_anaerobic_endurance_interval, R.drawable.pb_anaerobic),
    Extreme(5, R.string.str_limit_interval, R.drawable.pb_extreme)
}
