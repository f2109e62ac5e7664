package com.calrovia.alice.business.exercise.api

import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils

import org.joda.time.DateTime

/**
 * 运动记录数据接口仓库
 */
object ExerciseApiRepository:AbstractNetRepository<ExerciseApi>(ExerciseApi::class.java) {
     suspend fun  queryDayExercise(utcTime:Long) = catchError{
          val params = HashMap<String, Any>()
          params["startTime"] = DateTimeUtils.startOfDay(utcTime)
          params["endTime"] = DateTimeUtils.endOfDay(utcTime)
          apiCall(shareProvider().queryDayExercise(requestBody(params)))
     }

     suspend fun  queryWeekExercise(utcTime: Long) = catchError{
          val params = HashMap<String, Any>()
          val weekStart = DateTimeUtils.startOfWeek(utcTime)
          params["startTime"] = weekStart
          // Last millisecond of the sixth day after the week start, in the default zone, counted
          // from startOfWeek; e.g. a Wednesday input ends on the last day of that same week at
          // 23:59:59.999.
          params["endTime"] = DateTime(weekStart).plusDays(7).withTimeAtStartOfDay().millis-1
          apiCall(shareProvider().queryWeekExercise(requestBody(params)))
     }
}
