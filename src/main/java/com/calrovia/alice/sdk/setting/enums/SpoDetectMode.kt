package com.calrovia.alice.sdk.setting.enums

/**
 * Blood-oxygen monitor mode: continuous or every 5 minutes. code is ATBloodOxygenMonitor.mode.
 */
enum class SpoDetectMode(val code: Int) {
    Continuous(1),
    Min5(0);

    companion object {
        fun parse(code: Int): SpoDetectMode? = entries.firstOrNull { it.code == code }
    }
}
