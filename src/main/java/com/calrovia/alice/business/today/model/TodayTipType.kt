package com.calrovia.alice.business.today.model

import com.calrovia.alice.R

/**
 * Tips above the today rings; the first one still enabled is shown, so the order is the priority.
 */
enum class TodayTipType(val tipsRes: Int) {
    Migration(R.string.top_tips_migration),
    FollowWeChat(R.string.top_tips_follow_wechat),
    RunBackground(R.string.top_tips_run_background),
}
