/*
 * Holds the sleep-stage ratios for one record, as an optional ninety list and an optional total
 * list, together with a night-sleep flag. equals and hashCode compare all three by value, so two
 * instances built from equal lists are interchangeable in sets and diffs.
 */
package com.calrovia.alice.business.sleep.model

import com.calrovia.alice.business.sleep.api.model.SleepRatioDTO

class SleepExtraStages(val isNightSleep: Boolean, val ninetySleepRatios:List<SleepRatioDTO>?, val totalSleepRatios:List<SleepRatioDTO>?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SleepExtraStages) return false

        if (isNightSleep != other.isNightSleep) return false
        if (ninetySleepRatios != other.ninetySleepRatios) return false
        if (totalSleepRatios != other.totalSleepRatios) return false

        return true
    }

    override fun hashCode(): Int {
        // The flag seeds the hash as 1 or 0, and a null list contributes 0, so two instances whose
        // lists are both null hash equally.
        var result = if (isNightSleep) 1 else 0
        result = 31 * result + (ninetySleepRatios?.hashCode() ?: 0)
        result = 31 * result + (totalSleepRatios?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SleepExtraStages(isNightSleep=$isNightSleep, ninetySleepRatios=$ninetySleepRatios, totalSleepRatios=$totalSleepRatios)"
    }

}
