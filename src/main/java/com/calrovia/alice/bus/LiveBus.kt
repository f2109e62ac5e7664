/*
 * Thin wrapper over LiveEventBus that keys each channel by the event's runtime class, so observe
 * needs that exact class.
 */
package com.calrovia.alice.bus

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEvent
import com.jeremyliao.liveeventbus.core.Observable

object LiveBus {
    fun post(event: BusEvent) {
        LiveEventBus.get(event.javaClass).post(event);
    }

    fun <T : LiveEvent> observe(eventType: Class<T>): Observable<T> {
        return LiveEventBus.get(eventType);
    }
}
