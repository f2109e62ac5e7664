package com.calrovia.alice.business.sleep.model

import androidx.annotation.LayoutRes
import com.calrovia.alice.R

/**
 * Extra sleep cards, in display order; the ordinal is the card's view type.
 */
enum class SleepExtraType(@LayoutRes val layoutRes: Int) {
    Stages(R.layout.sleep_item_stages),
    HeartRate(R.layout.sleep_item_heart_rate),
    Oxygen(R.layout.sleep_item_oxygen),
    RegularPattern(R.layout.sleep_item_regular_pattern)
}
