/*
 * Saves temperature readings from a BLE tracker as rows for a known device and the signed-in user,
 * then uploads each device's listed rows in batches and deletes a batch once its upload succeeds.
 * A shared atomic flag lets only one upload pass run at a time. When a pass with delayCheck has no
 * failure, it waits a second, clears the flag and calls checkUpload, which can start one more pass
 * without a delayed check. All database and network work is launched on the IO dispatcher in the
 * application scope.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewTemperatureEvent
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.TemperatureDTO
import com.calrovia.alice.upload.api.model.TemperatureUploadDTO
import com.calrovia.alice.upload.db.entity.TemperatureEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.db.dao.TemperatureDao
import com.calrovia.alice.business.device.db.dao.DeviceDao
import com.calrovia.alice.utils.FileLog
import com.calrovia.plugin.ble.data.tracker.ATTemperatureData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TemperatureHandler {
    /**
     * Set by uploadTemperature through compareAndSet and cleared when its pass ends; isUploading
     * only reads it.
     */
    @JvmField
    val uploadFlag = AtomicBoolean(false)
    /**
     * Returns as soon as the work is launched, so the row may not be saved yet when this returns.
     */
    suspend fun handleTemp(mac: String, data: ATTemperatureData) {
        runBackground { processData(mac, data) }
    }

    /**
     * Drops the reading when items is null or empty, no device matches mac, or no user is signed
     * in.
     */
    suspend fun processData(mac: String, data: ATTemperatureData) {
        val items = data.items ?: return
        if (items.isEmpty()) {
            return
        }
        val device = deviceDao().findByMac(mac) ?: return
        //写到本地
        val userId = AccountStoreRepository.obtainUser()?.id ?: return
        val user = TemperatureEntity(userId = userId,
                mac = device.mac,
                deviceId = device.deviceId,
                measurementDate = data.utc * 1000L,
                dataSize = items.size,
                utcOffset = data.offset)
        user.formatArray(items)
        // Keeps the id returned by insert so the log line shows it.
        user.id = dao().insert(user)
        writeLog("save temperature $user")
    }

    /**
     * 上传体温
     */
    fun uploadTemperature(delayCheck: Boolean = true) {
        // A second call made while a pass is running returns here and does nothing.
        if (!uploadFlag.compareAndSet(false, true)) {
            return
        }
        runBackground {
            val devices = deviceDao().listAll()
            // Shared by all devices, so one failed upload stops uploads for every later device in
            // this pass.
            var canUpload = true
            for (device in devices) {
                var tempList = listUpload(device.deviceId)
                writeLog("upload temperature ${tempList}")
                //列表数据不为空
                while (tempList.isNotEmpty() && canUpload) {
                    writeLog("upload temperature again ${tempList}")
                    val dto = TemperatureUploadDTO(device.deviceId)
                    for (item in tempList) {
                        dto.list.add(TemperatureDTO(item))
                    }
                    val result = DataUploadApiRepository.uploadTemperature(dto)
                    canUpload = result.isSuccess
                    if (result.isSuccess) {
                        dao().delete(tempList)
                    }
                    tempList = listUpload(device.deviceId)
                }
            }
            // Posted whether or not the uploads succeeded.
            LiveBus.post(NewTemperatureEvent())
            if (delayCheck && canUpload) {
                delay(1000)
                // The flag is cleared first because checkUpload may call uploadTemperature, whose
                // compareAndSet would otherwise reject it.
                uploadFlag.set(false)
                checkUpload()
            } else {
                uploadFlag.set(false)
            }
        }

    }

    /**
     * 处于数据上传过程中
     */
    fun isUploading(): Boolean {
        return uploadFlag.get()
    }

    fun checkUpload() {
        runBackground {
            val ids = deviceDao().listAll().map { it.deviceId }
            if (ids.isEmpty()) {
                return@runBackground
            }
            val userId = AccountStoreRepository.obtainUser()?.id ?: return@runBackground
            // Passes the ids of every device's listed rows to countUpload; a positive count starts
            // uploadTemperature(false), which will not schedule another check.
            val count = dao().countUpload(userId, ids.flatMap { listUpload(it) }.map { it.id })
            if (count > 0) {
                uploadTemperature(false)
            }
        }
    }

    suspend fun listUpload(deviceId: String): List<TemperatureEntity> {
        // Returns an empty list when no user is signed in, so callers skip that device.
        val userId = AccountStoreRepository.obtainUser()?.id ?: return ArrayList()
        return dao().listUpload(userId, deviceId)
    }


    fun dao(): TemperatureDao {
        return AppDatabase.share().tempDao()
    }

    fun deviceDao(): DeviceDao {
        return AppDatabase.share().deviceDao()
    }

    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    fun writeLog(log: String) {
        FileLog.write3rd("Temperature-->$log")
    }

}
