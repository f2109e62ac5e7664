/*
 * Runs TodayApi calls inside catchError, using the service from shareProvider and passing each
 * response through apiCall. Loading unwraps the nested payload down to TodayDataDTO, and saving
 * surrounds the caller's order with fixed items before posting it.
 */
package com.calrovia.alice.business.today.api

import com.calrovia.alice.business.today.api.model.TodayOrderDTO
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.net.model.NetResultData

object TodayApiRepository : AbstractNetRepository<TodayApi>(TodayApi::class.java) {

    /**
     * 加载今日数据
     */
    suspend fun loadTodayData() = catchError {
        val response = (shareProvider() as TodayApi).loadTodayData()
        val data = apiCall(response)
        if (data.isSuccess) {
            // A successful response with no inner TodayDataDTO still reports success, carrying
            // null.
            if (data.data?.data == null) {
                NetResultData.success(null)
            } else {
                NetResultData.success(data.data!!.data)
            }
        } else {
            NetResultData.error(data)
        }
    }

    /**
     * 保存排序
     */
    suspend fun saveOrder(list: List<TodayItem>): NetResultData<Any> {

        // The order is framed by fixed items, so a list [A, B] becomes [Exercise, A, B,
        // BodyActivity, Stand]; the DTO also gets a separate copy of the bare list.
        val selectOrderList = arrayListOf<TodayItem>()
        selectOrderList.add(TodayItem.Exercise)
        selectOrderList.addAll(list)
        selectOrderList.add(TodayItem.BodyActivity)
        selectOrderList.add(TodayItem.Stand)

        return catchError {

            val response =
                (shareProvider() as TodayApi).saveOrder(
                    TodayOrderDTO(
                        list.toMutableList(),
                        selectOrderList
                    )
                )
            apiCall(response)
        }
    }
}
