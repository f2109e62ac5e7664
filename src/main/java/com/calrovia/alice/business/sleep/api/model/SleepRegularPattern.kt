/*
 * JSON model with two nullable Long values and a nullable mutable list of SleepEveryDay entries.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepRegularPattern(

    val earliestFallSleep: Long?,

    val latestWakeUp: Long?,

    val sleepDayData: MutableList<SleepEveryDay>?

)
