/*
 * Turns stand-time summaries from a tracker into per-day records in the local database and sends
 * unsent records to the server. handleStand hands the work to a background coroutine. processData
 * filters and converts the items, and save merges each value into the user's record for its day.
 * uploadStand sends pending records in batches for each device, guarded by uploadFlag so that only
 * one run proceeds at a time. It then posts an event and may call checkUpload, which starts one
 * more run if records are still pending.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewStandDataEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.StandUploadDTO
import com.calrovia.alice.upload.db.entity.StandEntity
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.plugin.ble.data.tracker.ATStandTimeSummary
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object StandHandler {
    /**
     * Set by compareAndSet in uploadStand and cleared on each exit path of that run.
     */
    @JvmField
    val uploadFlag = AtomicBoolean(false)

    fun handleStand(mac: String, data: ATStandTimeSummary) {
        runBackground { processData(mac, data) }
    }

    suspend fun processData(mac: String, summary: ATStandTimeSummary) {
        if (summary.items.isEmpty()) return

        val values = mutableListOf<StandValue>()
        summary.items.forEach {
            // Items with a zero or negative utc are logged and skipped. Valid utc values are
            // seconds, so 1700000000 becomes 1700000000000 ms.
            if (it.utc <= 0) {
                writeLog("error data:$it")
            } else {
                values.add(StandValue(it.utc * 1000L, it.items))
            }
        }
        save(mac, values)
    }

    suspend fun save(mac: String, values: MutableList<StandValue>) {
        // If the device is unknown or no user is available, the values are dropped without saving.
        val deviceEntity = deviceDao().findByMac(mac) ?: return
        val userId = AccountStoreRepository.obtainUser()?.id ?: return
        values.forEach {
            var measurementDate = it.measureDate
            // A value exactly at midnight belongs to the previous day
            if (DateTimeUtils.startOfDay(measurementDate) == DateTimeUtils.startOfMinute(measurementDate)) {
                // Example: a reading at 00:00:30 has the same start of minute and start of day, so
                // it becomes 1 ms before midnight and falls on the previous day.
                measurementDate = DateTimeUtils.startOfDay(measurementDate) - 1
            }
            val measurementTime = DateTimeUtils.startOfDay(measurementDate)
            val deviceId = deviceEntity.deviceId
            val old = standDao().findOne(userId, deviceId, measurementTime)
            // Reusing the day's existing record keeps hours marked earlier, because new hours are
            // written into its detail string rather than replacing it.
            val entity = old ?: StandEntity(0L, userId, deviceEntity.mac,
                deviceId, measurementDate, dayTime = measurementTime
            )
            // Clearing the flag makes listUpload return the changed record again, so it gets
            // resent.
            entity.uploadFlag = false
            entity.measurementDate = measurementDate
            val detailBuilder = StringBuilder(entity.standDetail)
            // setCharAt throws if an hour index is outside the length of the detail string.
            it.hours.forEach { index ->
                // Mark the hour as a standing hour in the day's detail string
                detailBuilder.setCharAt(index, '2')
            }
            entity.standDetail = detailBuilder.toString()
            standDao().insert(entity)
            writeLog("save stand $entity")
        }
    }

    fun uploadStand(delayCheck: Boolean = true) {
        // Returns at once if another upload run already holds the flag.
        if (!uploadFlag.compareAndSet(false, true)) return
        runBackground {
            val devices = deviceDao().listAll()
            val userId = AccountStoreRepository.obtainUser()?.id ?: kotlin.run {
                uploadFlag.set(false)
                return@runBackground
            }
            var successful = true
            devices.forEach { device ->
                var items = listUpload(device.deviceId)
                writeLog("upload start")
                // Once a batch fails, successful stays false, so the loops for any remaining
                // devices are skipped as well.
                while (items.isNotEmpty() && successful) {
                    writeLog("upload $items")
                    val data = items.map {
                        StandUploadDTO(device.deviceId, it.measurementDate, it.standDetail)
                    }
                    val state = DataUploadApiRepository.uploadStandData(data)
                    successful = state.isSuccess

                    if (successful) {
                        // The batch is marked and stored before listUpload runs again; otherwise
                        // the same records would come back.
                        items.forEach { it.uploadFlag = true }
                        standDao().insert(items)
                        standDao().deleteByTime(userId, device.deviceId)
                        items = listUpload(device.deviceId)
                    } else {
                        break
                    }
                }
            }
            LiveBus.post(NewStandDataEvent())
            // checkUpload calls uploadStand with delayCheck false, so a successful run leads to at
            // most one follow-up check.
            if (delayCheck && successful) {
                delay(1000)
                // The flag is cleared before checkUpload so that its uploadStand call can acquire
                // it.
                uploadFlag.set(false)
                checkUpload()
            } else {
                uploadFlag.set(false)
            }
        }
    }

    fun isUploading() = uploadFlag.get()

    fun checkUpload() {
        runBackground {
            val deviceIds = deviceDao().listAll().map { it.deviceId }
            if (deviceIds.isEmpty()) return@runBackground
            val userId = AccountStoreRepository.obtainUser()?.id ?: return@runBackground
            // Any positive count for the ids of the pending records triggers another upload.
            val count = standDao().countUpload(userId, deviceIds.flatMap { listUpload(it) }.map { it.id })
            if (count > 0) {
                uploadStand(delayCheck = false)
            }
        }
    }

    fun standDao() = AppDatabase.share().standDao()

    fun deviceDao() = AppDatabase.share().deviceDao()

    suspend fun listUpload(deviceId: String): List<StandEntity> {
        // Without a user there is nothing to send, so an empty list is returned.
        val userId = AccountStoreRepository.obtainUser()?.id ?: return mutableListOf()
        return standDao().listUpload(userId, deviceId)
    }

    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        // Work runs on the IO dispatcher in the app-wide scope, not in the caller's scope.
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    fun writeLog(str: String) {
        FileLog.write3rd("Stand-->$str")
    }
}
