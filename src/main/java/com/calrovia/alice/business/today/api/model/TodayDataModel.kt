/*
 * Holds one today-screen list entry with its no-data flag, payload and measurement time, typed for
 * a multi-item list adapter.
 */
package com.calrovia.alice.business.today.api.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calrovia.alice.business.today.model.TodayItem

/**
 * 今日数据实体
 */

class TodayDataModel(
    val type: TodayItem? = null,

    // 是否展示暂无数据
    var isNothing: Boolean = false,

    // 业务数据
    var data: Any? = null,

    var measureTime: Long? = null
) : MultiItemEntity {

    override val itemType: Int
        get() {
            // A null type maps to view type 0.
            return type?.code ?: run { 0 }
        }
}
