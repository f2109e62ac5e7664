/*
 * Declares two suspending Retrofit POST calls that send one timestamp as the queryTimeStamp query
 * parameter and return a nullable NetResultData, a day as Any and a week as List<Any>.
 */
package com.calrovia.alice.business.bloodoxygen.api

import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.POST
import retrofit2.http.Query

interface BloodOxygenApi {

    /**
     * 获取某日血氧详情
     */
    @POST("/sleep-rest/oxygen/getDayBloodOxygenInfo")
    suspend fun queryDay(@Query("queryTimeStamp") startTime: Long): NetResultData<Any>?

    /**
     * 获取某周血氧详情
     */
    @POST("/sleep-rest/oxygen/getWeekBloodOxygenInfo")
    suspend fun queryWeek(@Query("queryTimeStamp") startTime: Long): NetResultData<List<Any>>?

}
