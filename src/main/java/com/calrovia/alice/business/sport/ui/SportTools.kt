/*
 * Formats exercise records for display: durations as zero-padded clock text, the headline distance
 * or calorie value, a smaller unit suffix, and a list of overview rows. parseOverViewArray picks
 * an ordered list of SportDataType for the record's exercise type and passes it to
 * buildOverviewArray. buildOverviewArray turns each type into a row through buildOverview, drops
 * any type whose value is missing or not positive, and computes some values from other fields when
 * the stored one is absent. All label and unit text is resolved through AppHolder.context.
 */
package com.calrovia.alice.business.sport.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import androidx.annotation.StringRes
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.sport.api.model.ExerciseInfo
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.sport.model.SportDataType
import com.calrovia.alice.business.sport.model.SportOverviewData
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt
import kotlin.text.padStart

object SportTools {

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits, so 3725 gives
     * 01:02:05. Hours are not wrapped, so 360000 seconds gives 100:00:00.
     */
    fun parseTime(seconds: Long): String {
        val hour = seconds / 3600
        val minute = seconds / 60 - hour * 60
        val second = seconds - hour * 3600 - minute * 60
        return "${hour.toString().padStart(2, '0')}:${
            minute.toString().padStart(2, '0')
        }:${second.toString().padStart(2, '0')}"
    }

    /**
     * 解析top 部分的主要值，单位换算
     */
    fun pareSportValue(context: Context,sportRecordDTO: SportRecordDTO?): SportContentValue {
        var value = "- -"
        var isSmallUnit = false
        val sportMainData = sportRecordDTO?.exerciseType
        if (sportMainData == ExerciseType.WalkInside || sportMainData == ExerciseType.WalkOutSide || sportMainData == ExerciseType.RunInside || sportMainData == ExerciseType.RunOutSide) {
            // Distance is shown to two decimals of a thousandth: 1234 becomes 123.4, rounds to 123
            // and is shown as 1.23.
            if ((sportRecordDTO?.distance ?: 0f) > 0f) {
                value =sportRecordDTO?.distance?.let { (it / 10).toFloat().roundToInt() / 100F }.toString()
                isSmallUnit = true
            }
            // With no distance and calories present but not positive, the value_mile format is
            // still chosen, keeping the "- -" placeholder.
            if (!isSmallUnit && sportRecordDTO?.calories?.let { it <= 0f } == true) {
                isSmallUnit = true
            }
        }
        if (!isSmallUnit) {
            // Reached for every other exercise type and for walk or run records without usable
            // distance; null calories give "- -".
            value = (sportRecordDTO?.calories?.roundToInt() ?: "- -").toString()
        }
        return if (isSmallUnit) {
            //显示单位是英里
            SportContentValue(
                value,
                context.getString(R.string.value_mile, value),
                isSmallUnit
            )
        } else {
            SportContentValue(
                value,
                context.getString(R.string.value_calories, value),
                isSmallUnit
            )
        }
    }

    fun smallUnit(value: String, unit: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder("$value $unit")
        // The span begins one character before the unit so the separating space is also sized to
        // 14sp: for "3.2" and "km", indexOf is 4, so the span covers 3 to 6. indexOf finds the
        // first match, so if the value text contains the unit text the span starts there instead.
        val unitStart = builder.indexOf(unit, 0) - 1
        val unitEnd = unitStart + unit.length + 1
        builder.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14F).roundToInt()),
            unitStart,
            unitEnd,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     *
     * 规则如下
     * 下面类型，显示卡路里，平均配速，步频，步数，心率
     * 足球：显示 距离，平均速度，最大速度，心率
     * 其他 显示心率
     * */
    fun parseOverViewArray(sportDetail: ExerciseInfo): MutableList<SportOverviewData> {
        // TotalTime always leads; the order added here is the order the rows appear, and
        // buildOverviewArray may still drop any of them.
        val dataTypeArray = mutableListOf(SportDataType.TotalTime)
        when (sportDetail.exerciseType) {
            ExerciseType.WalkInside, ExerciseType.WalkOutSide, ExerciseType.RunInside,
            ExerciseType.RunOutSide -> {
                dataTypeArray.addAll(
                    listOf(
                        SportDataType.Calorie,
                        SportDataType.AvgSpace,
                        SportDataType.AvgStepRate,
                        SportDataType.Step,
                        SportDataType.AvgHeartRate
                    )
                )
            }
            ExerciseType.Football -> {
                dataTypeArray.addAll(
                    listOf(
                        SportDataType.Distance,
                        SportDataType.AvgSpeed,
                        SportDataType.MaxRunSpeed,
                        SportDataType.AvgHeartRate
                    )
                )
            }
            else -> {
                dataTypeArray.add(SportDataType.AvgHeartRate)
            }
        }
        return buildOverviewArray(sportDetail, dataTypeArray)
    }

    /**
     * 根据dataTypeArray 中数据类型的顺序来构建分类信息，过滤掉没有数据的
     * */
    fun buildOverviewArray(
        sportDetail: ExerciseInfo,
        dataTypeArray: List<SportDataType>
    ): MutableList<SportOverviewData> {
        val data = mutableListOf<SportOverviewData>()
        // Rows keep the order of dataTypeArray and are added only when their value is positive;
        // types with no branch fall to else and add nothing.
        dataTypeArray.forEach {
            when (it) {
                SportDataType.TotalTime -> {
                    // Zero or null exerciseTime drops the row; the value is passed to parseTime as
                    // seconds.
                    if ((sportDetail.exerciseTime ?: 0L) > 0) {
                        data.add(
                            buildOverview(
                                it, R.string.sport_item_total_time,
                                parseTime(sportDetail.exerciseTime ?: 0)
                            )
                        )
                    }
                }
                SportDataType.Calorie -> {
                    // Calories are rounded to a whole number, so 152.6 shows as 153.
                    if ((sportDetail.calories ?: 0f) > 0) {
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_calorie,
                                sportDetail.calories?.roundToInt().toString(),
                                R.string.str_kilocalorie
                            )
                        )
                    }
                }
                SportDataType.AvgSpeed -> {
                    //以avgSpeed为主
                    val avgSpeed = sportDetail.avgSpeed
                    val distance = sportDetail.distance
                    val startTime = sportDetail.startTime
                    val endTime = sportDetail.endTime
                    // A stored positive avgSpeed is rounded to one decimal: 9.87 becomes 98.7,
                    // rounds to 99 and shows as 9.9.
                    if (avgSpeed != null && avgSpeed > 0f) {
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_avg_speed, ((avgSpeed * 10).roundToInt() / 10F).toString(),
                                R.string.unit_speed
                            )
                        )
                    } else if (distance != null && distance > 0F && startTime != null && endTime != null) {
                        //需要用户自己运算一下
                        val value = (distance / 1000F / ((endTime - startTime) / (1000F * 60 * 60))).toDouble()
                        // Without avgSpeed, the speed is distance / 1000 divided by the elapsed
                        // time over 3,600,000, then rounded to one decimal: distance 5000 with
                        // endTime minus startTime of 1,800,000 gives 5 / 0.5 = 10.0.
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_avg_speed,
                                ((value * 10).roundToInt() / 10F).toString(),
                                R.string.unit_speed
                            )
                        )
                    }
                }
                SportDataType.MaxSpeed -> {
                    // MaxSpeed and MaxRunSpeed format bestSpeed the same way, to one decimal, and
                    // differ only in their label.
                    if ((sportDetail.bestSpeed ?: 0f) > 0) {
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_max_speed,
                                (((sportDetail.bestSpeed ?: 0f) * 10).roundToInt() / 10F).toString(),
                                R.string.unit_speed
                            )
                        )
                    }
                }
                SportDataType.MaxRunSpeed -> {
                    if ((sportDetail.bestSpeed ?: 0f) > 0) {
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_max_runspeed,
                                (((sportDetail.bestSpeed ?: 0f) * 10).roundToInt() / 10F).toString(),
                                R.string.unit_speed
                            )
                        )
                    }
                }
                SportDataType.AvgStepRate -> {
                    if ((sportDetail.avgStepRate ?: 0) > 0) {
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_step_rate,
                                sportDetail.avgStepRate.toString(),
                                R.string.unit_step_rate
                            )
                        )
                    } else {
                        //需要用户自己运算
                        val step = sportDetail.step
                        // The fallback uses whole minutes and integer division: 3000 steps over
                        // 1500 seconds is 25 minutes, giving 120, and 89 seconds counts as 1
                        // minute.
                        val time = (sportDetail.exerciseTime ?: 0L) / 60
                        // under one minute there is no rate to compute
                        if (time > 0) {
                            data.add(
                                buildOverview(
                                    it,
                                    R.string.sport_item_step_rate,
                                    (step / time).toString(),
                                    R.string.unit_step_rate
                                )
                            )
                        }
                    }
                }
                SportDataType.Step -> {
                    // step is compared without a null check, so it is non-null here, and it also
                    // feeds the step-rate fallback above.
                    if (sportDetail.step > 0) {
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_step, sportDetail.step.toString(), R.string.str_step
                            )
                        )
                    }
                }
                SportDataType.AvgHeartRate -> {
                    // Heart rate is shown as stored, with no rounding.
                    if ((sportDetail.avgHeartRate ?: 0) > 0) {
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_heartrate,
                                sportDetail.avgHeartRate.toString(), R.string.times_minute
                            )
                        )
                    }
                }
                SportDataType.Distance -> {
                    val distance = sportDetail.distance
                    // Uses the same two-decimal scaling as pareSportValue: 2345 becomes 234.5,
                    // rounds to 235 and shows as 2.35 with unit_mile.
                    if (distance != null && distance > 0) {
                        data.add(
                            buildOverview(
                                it, R.string.sport_item_run_distance,
                                ((distance / 10).roundToInt() / 100F).toString(),
                                R.string.unit_mile
                            )
                        )
                    }
                }
                SportDataType.AvgSpace -> {
                    var avgSpeed = sportDetail.avgSpeed
                    val distance = sportDetail.distance
                    val startTime = sportDetail.startTime
                    val endTime = sportDetail.endTime
                    // Pace comes from avgPace first, then from avgSpeed, then from the speed
                    // derived from distance and elapsed time as in the AvgSpeed row; a speed
                    // becomes seconds of pace through 3600 / speed.
                    var paceValue: Int? = sportDetail.avgPace
                    if (paceValue == null || paceValue <= 0) {
                        if (avgSpeed == null || avgSpeed <= 0f) {
                            if (distance != null && distance > 0F && startTime != null && endTime != null) {
                                //需要用户自己运算一下
                                avgSpeed =
                                    (distance / 1000F / ((endTime - startTime) / (1000F * 60 * 60))).toFloat()
                            }
                        }
                        //再次判断配速
                        if ( avgSpeed != null && avgSpeed > 0F) {
                            // A speed of 8 gives 450 seconds, shown as 07'30".
                            paceValue = (3600 / avgSpeed).roundToInt()
                        }
                    }
                    if (paceValue != null && paceValue>0) {
                        //构建 min'second"
                        val mins = (paceValue / 60).toString().padStart(2, '0')
                        val second = (paceValue % 60).toString().padStart(2, '0')
                        data.add(
                            buildOverview(
                                it,
                                R.string.sport_item_avg_pace,
                                "$mins'$second\"",
                                R.string.unit_pace
                            )
                        )
                    }
                }
                else -> {}
            }
        }
        return data
    }

    fun buildOverview(
        type: SportDataType,
        @StringRes strName: Int,
        value: String,
        @StringRes strUnit: Int? = null
    ): SportOverviewData {
        // The unit label is resolved only when a unit resource is given; rows without one carry
        // null.
        return SportOverviewData(type, AppHolder.context.getString(strName), value, strUnit?.let { AppHolder.context.getString(it) })
    }

}
