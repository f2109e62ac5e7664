/*
 * Singleton over the SportApi endpoints: each suspend function calls its endpoint through
 * shareProvider(), then passes the response through apiCall inside catchError.
 */
package com.calrovia.alice.business.sport.api

import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.upload.enums.ExerciseType

/**
 *Desc:运动的 api
 *
 */
object SportApiRepository : AbstractNetRepository<SportApi>(SportApi::class.java) {
    /**
     * desc:查询指定时间的运动信息
     * @param time Long 指定时间的时间戳
     * @param type ExerciseType? 运动类型
     */
    suspend fun loadSport(time: Long, type: ExerciseType?) = catchError {
        // A null type gives a null code, and Retrofit leaves a null query parameter out of the
        // request.
        apiCall(shareProvider().querySport(time, type?.code))
    }

    /**
     * desc:获取运动详情
     */
    suspend fun getSportDetail(id: String) = catchError {
        apiCall(shareProvider().getSportDetail(id))
    }

    /**
     * desc:删除运动
     */
    suspend fun deleteSport(id: String) = catchError {
        apiCall(shareProvider().deleteSport(id))
    }
}
