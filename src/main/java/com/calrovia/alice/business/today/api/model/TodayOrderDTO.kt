/*
 * Holds two TodayItem lists, orderList and selectOrderList, read and written as JSON through
 * Moshi.
 */
package com.calrovia.alice.business.today.api.model

import com.calrovia.alice.business.today.model.TodayItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TodayOrderDTO(
    val orderList: MutableList<TodayItem>,
    val selectOrderList: MutableList<TodayItem>
)
