package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

/**
 * @ Description： 同步完成刷新云端数据
 */
class SyncRefreshServerEvent : BusEvent
