package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

/**
 * 单位切换事件
 */
class UnitChangeEvent : BusEvent
