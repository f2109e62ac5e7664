/*
 * Data class bus event pairing a mac string with an integer battery.
 */
package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

data class DeviceBatteryEvent(val mac:String,val battery:Int):BusEvent
