package com.calrovia.alice.business.exercise.api

import com.calrovia.alice.business.exercise.api.model.ExerciseBean
import com.calrovia.alice.net.model.NetResultData

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 运动记录网络API
 */
interface ExerciseApi {
    /**
     * 获取日运动记录列表
     */
    @POST("/health-activity/api/health/v1.0/exercise/day/data/get")
    suspend fun  queryDayExercise(@Body reportReq: RequestBody): NetResultData<ExerciseBean>

    /**
     * 获取周运动记录列表
     */
    @POST("/health-activity/api/health/v1.0/exercise/week/data/get")
    suspend fun  queryWeekExercise(@Body reportReq: RequestBody): NetResultData<ExerciseBean>
}
