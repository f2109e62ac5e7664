/*
 * Declares the Retrofit suspend endpoints for the today screen. One loads module data wrapped in
 * TodayDataJson, one posts a TodayOrderDTO to store the card order, and one triggers a data sync
 * whose result body is left untyped.
 */
package com.calrovia.alice.business.today.api

import com.calrovia.alice.business.today.api.model.TodayDataJson
import com.calrovia.alice.business.today.api.model.TodayOrderDTO
import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface TodayApi {

    /**
     * 今日接口数据
     */
    @GET("/operation-rest/api/home/v1.0/health/module/data/get")
    suspend fun loadTodayData(): NetResultData<TodayDataJson>

    /**
     * 保存排序
     */
    @POST("/operation-rest/app/home/healthDatabBock/save")
    suspend fun saveOrder(@Body param: TodayOrderDTO): NetResultData<Any>

    /**
     * 同步今日数据
     */
    @GET("/operation-rest/api/home/v3.0/health/module/getIndexData")
    suspend fun syncTodayData(): NetResultData<Any>
}
