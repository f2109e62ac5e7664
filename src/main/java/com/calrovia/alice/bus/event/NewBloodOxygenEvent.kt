package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

/**
 * @Desc: 血氧
 */
class NewBloodOxygenEvent :BusEvent
