package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

/**
 * @Desc: 运动记录在删除
 */
class SportDeleteEvent :BusEvent
