/*
 * Carries one Today card's title, type and metrics, each nullable and defaulting to null, and
 * Moshi can read and write it as JSON. Its toString builds a compact log line that lists only the
 * fields that are set.
 */
package com.calrovia.alice.business.today.api.model

import com.calrovia.alice.business.calorie.api.model.CaloriesDetailDTO
import com.calrovia.alice.business.heartrate.api.model.HeartRateDTO
import com.calrovia.alice.business.sleep.api.model.SleepDetailDTO
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.today.model.TodayItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TodaySummaryModel(
    //Today Card Title
    var title: String? = null,
    //Today Card Type
    var type: TodayItem? = null,
    var measurementTime: Long? = null,
    //today activity steps
    var step: Int? = null,
    //activity steps goal
    var stepGoal: Int? = null,
    //Fat Burning duration
    var midActivityDuration: Int? = null,
    // High Strength duration
    var highActivityDuration: Int? = null,
    //Equivalent to endurance duration
    var totalActivityDuration: Int? = null,
    //endurance duration goal
    var activityGoal: Int? = null,
    //stand times
    var standTimes: Int? = null,
    //stand goal
    var standGoal: Int? = null,
    //temperature
    var tempValue: Float? = null,
    var hrValue: HeartRateDTO? = null,
    var cValue: CaloriesDetailDTO? = null,
    var sleepValue: SleepDetailDTO? = null,
    var sportValue: SportRecordDTO? = null,
    var maxSpo: Int? = null
) {

    /**
     * Each non-null field adds a "name=value, " entry in a fixed order, and measurementTime is
     * never included.
     */
    override fun toString(): String {
        val appender = StringBuilder("TodayDataModel(")
        title?.let {
            appender.append("title=${it}, ")
        }
        (type)?.let {
            appender.append("type=${it}, ")
        }
        midActivityDuration?.let {
            appender.append("midActivityDuration=${midActivityDuration}, ")
        }
        highActivityDuration?.let {
            appender.append("highActivityDuration=${highActivityDuration}, ")
        }
        totalActivityDuration?.let {
            appender.append("totalActivityDuration=${totalActivityDuration}, ")
        }
        step?.let {
            appender.append("step=${step}, ")
        }
        stepGoal?.let {
            appender.append("stepGoal=${stepGoal}, ")
        }
        standTimes?.let {
            appender.append("standTimes=${standTimes}, ")
        }
        standGoal?.let {
            appender.append("standGoal=${standGoal}, ")
        }
        // Some labels differ from the field names: tempValue prints as temperature, hrValue as
        // heartRate, cValue as calories, sleepValue as sleep, sportValue as sport and maxSpo as
        // spo2.
        tempValue?.let {
            appender.append("temperature=${tempValue}, ")
        }
        hrValue?.let {
            appender.append("heartRate=$it, ")
        }
        cValue?.let {
            appender.append("calories=$it, ")
        }
        sleepValue?.let {
            appender.append("sleep=$it, ")
        }
        sportValue?.let {
            appender.append("sport=$it, ")
        }
        maxSpo?.let {
            appender.append("spo2=$maxSpo, ")
        }
        // A trailing space means at least one entry was added, so the final comma and space are
        // cut. With only title=Run set, "TodayDataModel(title=Run, " becomes
        // "TodayDataModel(title=Run" before the closing parenthesis. With nothing set, the last
        // character is the opening parenthesis and the result is "TodayDataModel()".
        if (appender[appender.length - 1] == ' ') {
            appender.delete(appender.length - 2, appender.length)
        }
        appender.append(")")
        return appender.toString()
    }
}
