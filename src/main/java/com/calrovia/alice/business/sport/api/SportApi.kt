package com.calrovia.alice.business.sport.api

import com.calrovia.alice.business.sport.api.model.SportDetailDTO
import com.calrovia.alice.business.sport.api.model.SportMonthDTO
import com.calrovia.alice.net.model.NetResultData
import retrofit2.http.GET
import retrofit2.http.Query

/**
 *Desc:提供运动相关的 api
 *
 */
interface SportApi {

    /**
     * desc:查询运动
     * @param time Long 指定查询的时间戳
     * @param exerciseType Int? 运动类型
     */
    @GET("/sport-rest/api/exercise/v1.0/query/home")
    suspend fun querySport(
        @Query("queryTimeStamp") time: Long, @Query("exerciseType") exerciseType: Int?
    ): NetResultData<SportMonthDTO>

    /**
     * desc:获取运动详情
     * @param id String 运动的 id
     */
    @GET("/sport-rest/api/exercise/v1.0/query/detail")
    suspend fun getSportDetail(@Query("id") id: String): NetResultData<SportDetailDTO>

    /**
     * desc:删除运动
     * @param id String 运动的 id
     */
    @GET("/sport-rest/api/exercise/v1.0/change/delete")
    suspend fun deleteSport(@Query("id") id: String): NetResultData<Any>
}
