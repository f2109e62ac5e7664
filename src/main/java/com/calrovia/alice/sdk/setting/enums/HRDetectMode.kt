package com.calrovia.alice.sdk.setting.enums

/**
 * Heart-rate detect cycle: continuous (every second) or every 5 minutes. code is the value the
 * watch uses in the detect-cycle setting and reports in ATHeartRateDetection.duration.
 */
enum class HRDetectMode(val code: Int) {
    Second(1),
    Min5(0);

    companion object {
        fun parse(code: Int): HRDetectMode? = entries.firstOrNull { it.code == code }
    }
}
