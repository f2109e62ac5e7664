package com.calrovia.alice.business.today.model

import com.calrovia.alice.R

/**
 * Stage of a pull-to-refresh sync, shown in the refresh header; None shows no text.
 */
enum class TodayRefreshStatus(val valueRes: Int?) {
    None(null),
    Connecting(R.string.device_connecting),
    Syncing(R.string.str_syncing),
}
