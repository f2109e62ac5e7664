package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent
import com.calrovia.alice.business.today.model.TodayRefreshStatus

/**
 * 同步数据刷新结果
 */
data class SyncStatusEvent(val status: TodayRefreshStatus? = null) : BusEvent
