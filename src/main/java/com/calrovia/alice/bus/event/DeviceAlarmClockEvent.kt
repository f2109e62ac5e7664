/*
 * Data class bus event pairing a mac string with a SetAlarmClock.
 */
package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent
import com.calrovia.alice.sdk.setting.model.SetAlarmClock

data class DeviceAlarmClockEvent(val mac:String,val clock:SetAlarmClock):BusEvent
