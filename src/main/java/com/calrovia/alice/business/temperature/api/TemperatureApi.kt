/*
 * Declares the Retrofit endpoints of the temperature service: suspend GET calls whose arguments
 * become URL query parameters and whose responses arrive wrapped in NetResultData. Day and week
 * summaries take one timestamp and yield TemperatureDTO. The list calls are paged by pageNum and
 * pageSize and return ALlTempBean, or TempListDetailBean for a single day.
 */
package com.calrovia.alice.business.temperature.api

import com.calrovia.alice.business.temperature.api.model.ALlTempBean
import com.calrovia.alice.business.temperature.api.model.TempListDetailBean
import com.calrovia.alice.business.temperature.api.model.TemperatureDTO
import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Being suspend functions, these must be called from a coroutine. Where timeStamp is a nullable
 * Long, passing null makes Retrofit leave queryTimeStamp out of the request. The single-day call
 * always sends it.
 */
interface TemperatureApi {

    /**
     * 获取体温日汇总数据
     */
    @GET("/temperature-rest/temperature/getDayTemperatureInfo")
    suspend fun queryDay(
        @Query("queryTimeStamp") startTime: Long,
    ): NetResultData<TemperatureDTO>

    /**
     * 获取体温周汇总数据
     */
    @GET("/temperature-rest/temperature/getWeekTemperatureInfo")
    suspend fun queryWeek(
        @Query("queryTimeStamp") startTime: Long,
    ): NetResultData<TemperatureDTO>

    /**
     * 获取所有体温
     */
    @GET("/temperature-rest/temperature/getAllTemperatureInfo")
    suspend fun getAllTemperatureInfo(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int,
        @Query("queryTimeStamp") timeStamp: Long?
    ): NetResultData<ALlTempBean>

    /**
     * 高温提醒
     */
    @GET("/temperature-rest/temperature/getHigherTemperatureInfo")
    suspend fun getHigherTemperatureInfo(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("queryTimeStamp") timeStamp: Long?
    ): NetResultData<ALlTempBean>

    /**
     * 获取单天体温
     */
    @GET("/temperature-rest/temperature/getSingleDayTemperatureInfo")
    suspend fun getSingleDayTemperatureInfo(
        @Query("queryTimeStamp") timeStamp: Long,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int
    ): NetResultData<TempListDetailBean>
}
