package com.calrovia.alice.business.temperature.api

import com.calrovia.alice.net.core.AbstractNetRepository

object TemperatureApiRepository : AbstractNetRepository<TemperatureApi>(TemperatureApi::class.java) {

    /**
     * description: 查询某天的体温统计与实时数据
     * @param time 时间戳
     * @return TemperatureDTO?
     */
    suspend fun queryDay(time: Long)= catchError {
        apiCall(
            shareProvider().queryDay(time)
        )
    }

    /**
     * description: 查询一周体温统计信息
     * @param time 时间戳
     * @return TemperatureDTO?
     */
    suspend fun queryWeek(time: Long)= catchError {
        apiCall(
            shareProvider().queryWeek(time)
        )
    }

    /**
     * description: 获取所有日报数据信息，带分页信息
     * @param pageNum 页码
     * @return ALlTempBean
     */
     suspend fun getAllTemperatureInfo(pageNum: Int, timeStamp: Long?)  = catchError {
         // Page size is fixed at 20, so callers advance pageNum to page through records; a null
         // timeStamp is forwarded unchanged.
         apiCall(
             shareProvider()
                 .getAllTemperatureInfo(pageNum,20,1,timeStamp)
         )
    }

    /**
     * description: 获取某天24的体温变化曲线
     * @param timeStamp
     * @return 体温数据bean
     */
    suspend fun getSingleDayTemperatureInfo(timeStamp:Long,pageNum: Int) = catchError {
        // Unlike the other paged calls, the timestamp comes before the page number here.
        apiCall(
            shareProvider().getSingleDayTemperatureInfo(
                timeStamp,
                pageNum,
                20,
                1
            )
        )
    }

    /**
     * description: 获取高温记录
     * @param pageNum 页码
     * @return ALlTempBean
     */
    suspend fun getHigherTemperatureInfo(pageNum:Int, timeStamp: Long?) = catchError {
        // Uses the same page size of 20 but takes no trailing 1 argument.
        apiCall(
            shareProvider().getHigherTemperatureInfo(pageNum, 20, timeStamp)
        )
    }

}
