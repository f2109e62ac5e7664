package com.calrovia.alice.business.device.model

import androidx.annotation.StringRes
import com.calrovia.alice.R

/**
 * Tabs of the dial screen, with their titles.
 */
enum class DialsTab(@StringRes val title: Int) {
    Recommend(R.string.dials_tab_recommend),
    Custom(R.string.dials_tab_custom),
    Mine(R.string.str_my_dials)
}
