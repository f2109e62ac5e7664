package com.calrovia.alice.bus.event

/**
 * The events the upload handlers post after each upload pass of a kind of synced data; the
 * screens that show the data reload on them.
 */
val newDataEvents = listOf(
    NewStepDataEvent::class.java, NewStandDataEvent::class.java, NewBodyActivityEvent::class.java,
    NewHeartRateEvent::class.java, NewRestingHeartRateEvent::class.java, NewSleepEvent::class.java,
    NewSportEvent::class.java, NewBloodOxygenEvent::class.java, NewTemperatureEvent::class.java
)
