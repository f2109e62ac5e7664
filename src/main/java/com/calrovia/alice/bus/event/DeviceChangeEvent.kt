/*
 * Bus event with no fields; instances compare by identity, not value.
 */
package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

class DeviceChangeEvent: BusEvent {
}
