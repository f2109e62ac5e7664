/*
 * Data class bus event pairing a mac string with a DeviceState.
 */
package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent
import com.calrovia.alice.sdk.DeviceState

data class DeviceStateEvent(
    val mac:String,
    val state: DeviceState
    ):BusEvent
