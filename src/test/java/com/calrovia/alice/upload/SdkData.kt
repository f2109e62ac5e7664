package com.calrovia.alice.upload

import com.calrovia.alice.SignedIn
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.newDataEvents
import com.calrovia.alice.business.device.DeviceManager
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.plugin.ble.data.tracker.ATBloodOxygenData
import com.calrovia.plugin.ble.data.tracker.ATDataProfile
import com.calrovia.plugin.ble.data.tracker.ATExerciseCalories
import com.calrovia.plugin.ble.data.tracker.ATExerciseData
import com.calrovia.plugin.ble.data.tracker.ATExerciseHeartRate
import com.calrovia.plugin.ble.data.tracker.ATExerciseSpeed
import com.calrovia.plugin.ble.data.tracker.ATHeartRateData
import com.calrovia.plugin.ble.data.tracker.ATRestingHeartRate
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData
import com.calrovia.plugin.ble.data.tracker.ATStandTimeSummary
import com.calrovia.plugin.ble.data.tracker.ATStepSummary
import com.calrovia.plugin.ble.data.tracker.ATTemperatureData
import com.calrovia.plugin.ble.data.tracker.ATUploadDoneNotify
import kotlinx.coroutines.runBlocking

/** A (new, unless [signIn] is false) signed-in user with a watch of [model] bound at [mac] and stored as the app stores it, not connected. */
fun boundDevice(model: String, mac: String, signIn: Boolean = true): DeviceEntity {
    if (signIn) SignedIn.user()
    return runBlocking {
        DeviceApiRepository.bindByDeviceMac(mac, model)
        DeviceManager.refreshDevice()
        AppDatabase.share().deviceDao().findByMac(mac)!!
    }
}

/** Hands the watch's data packets to DeviceDataHandler as the SDK's sync listener does. */
fun deliver(mac: String, vararg packets: ByteArray) = packets.forEach {
    when (val data = ATDataProfile.parseData(it, mac)) {
        is ATStepSummary -> DeviceDataHandler.onStepSummary(mac, data)
        is ATHeartRateData -> DeviceDataHandler.onHeartRateData(mac, data)
        is ATRestingHeartRate -> DeviceDataHandler.onRestingHeartRate(mac, data)
        is ATSleepReportData -> DeviceDataHandler.onSleepReportData(mac, data)
        is ATExerciseData -> DeviceDataHandler.onExerciseData(mac, data)
        is ATExerciseHeartRate -> DeviceDataHandler.onExerciseHeartRate(mac, data)
        is ATExerciseSpeed -> DeviceDataHandler.onExerciseSpeed(mac, data)
        is ATExerciseCalories -> DeviceDataHandler.onExerciseCalorie(mac, data)
        is ATBloodOxygenData -> DeviceDataHandler.onBloodOxygenData(mac, data)
        is ATTemperatureData -> DeviceDataHandler.onTemperature(mac, data)
        is ATStandTimeSummary -> DeviceDataHandler.onStandSummary(mac, data)
        is ATUploadDoneNotify -> DeviceDataHandler.onUploadDoneNotify(mac, data)
    }
}

/** The watch's notice that it has sent everything (0x8B, All). */
val allSent = byteArrayOf(0x8B.toByte(), 0xFF.toByte())

/** The handlers' New*Events posted from now on (each handler posts its event when an upload pass is over, failed or not). */
fun postedEvents(): MutableSet<Class<*>> = mutableSetOf<Class<*>>().also { posted ->
    newDataEvents.forEach { event -> LiveBus.observe(event).observeForever { posted += event } }
}

/** Waits until no upload pass has run for two seconds (a pass's follow-up check starts a second after it), so none spills into the next test. */
fun settle() {
    val end = System.currentTimeMillis() + 30_000
    var quiet = 0
    while (quiet < 20 && System.currentTimeMillis() < end) {
        SignedIn.idle(100)
        Thread.sleep(100)
        quiet = if (DeviceDataHandler.isSyncing()) 0 else quiet + 1
    }
}
