package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

/**
 * @Desc: 站立
 */
class NewStandDataEvent :BusEvent
