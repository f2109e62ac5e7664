package com.calrovia.alice.business.exercise.api

import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.utils.DateTimeUtils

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
          params["startTime"] = DateTimeUtils.startOfWeek(utcTime)
          // The last millisecond of that week, e.g. a Wednesday input ends on the last day of that
          // same week at 23:59:59.999.
          params["endTime"] = DateTimeUtils.endOfWeek(utcTime)
          apiCall(shareProvider().queryWeekExercise(requestBody(params)))
     }
}
