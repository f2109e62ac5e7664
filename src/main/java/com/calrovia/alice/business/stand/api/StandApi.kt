/*
 * Retrofit endpoints that each POST a prebuilt request body and return stand data wrapped in
 * NetResultData.
 */
package com.calrovia.alice.business.stand.api

import com.calrovia.alice.business.stand.api.model.StandBean
import com.calrovia.alice.net.model.NetResultData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both calls share StandBean; only the path and the caller's time range differ.
 */
interface StandApi {

    /**
     * 查询日内站立
     */
    @POST("/health-activity/api/health/v1.0/stand/day/data/get")
    suspend fun queryDay(@Body body: RequestBody): NetResultData<StandBean>

    /**
     * 查询周内站立
     */
    @POST("/health-activity/api/health/v1.0/stand/week/data/get")
    suspend fun queryWeek(@Body body: RequestBody): NetResultData<StandBean>

}
