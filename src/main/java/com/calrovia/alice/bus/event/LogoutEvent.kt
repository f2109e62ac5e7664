/*
 * Bus event with no fields, so receivers react to its type alone.
 */
package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent

class LogoutEvent : BusEvent
