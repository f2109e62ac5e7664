/*
 * Turns blood-oxygen readings from a device into local database rows, then sends the pending rows
 * to the upload API. handleBloodOxygen passes readings to processData on the app scope's IO
 * dispatcher. processData checks each sample and inserts rows for the current user and the device
 * found by MAC. uploadBloodOxygen sends and deletes each device's pending rows batch by batch, and
 * uploadFlag lets only one pass run at a time. checkUpload counts the rows still pending and may
 * start one more pass.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewBloodOxygenEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.dao.DeviceDao
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.BloodOxygenDTO
import com.calrovia.alice.upload.api.model.BloodOxygenUploadDTO
import com.calrovia.alice.upload.db.dao.BloodOxygenDao
import com.calrovia.alice.upload.db.entity.BloodOxygenEntity
import com.calrovia.alice.utils.FileLog
import com.calrovia.plugin.ble.data.tracker.ATBloodOxygenData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

object BloodOxygenHandler {
    /**
     * True while an upload pass runs. uploadBloodOxygen sets it by compareAndSet and clears it at
     * the end, and isUploading reads it.
     */
    val uploadFlag = AtomicBoolean(false)

    fun handleBloodOxygen(mac:String, data:ATBloodOxygenData) {
        runBackground {
            processData(mac, data)
        }
    }

    suspend fun processData(
        mac: String,
        data: ATBloodOxygenData
    ) {
        if (data.bloodOxygens.isEmpty()) {
            return
        }
        // If the MAC has no stored device, or no user is signed in, the readings are dropped
        // without saving.
        val device = deviceDao().findByMac(mac) ?: return
        val userId = AccountStoreRepository.obtainUser()?.id ?: return
        val bloodOxygens = ArrayList<BloodOxygenEntity>()
        for (bloodOxygen in data.bloodOxygens) {
            // A sample with a non-positive saturation or timestamp is logged and skipped, and the
            // other samples are still saved.
            if (bloodOxygen.bloodOxygen <=0 || bloodOxygen.utc <=0) {
                writeLog("error data:$bloodOxygen")
                continue
            }
            // utc is in seconds and is stored in milliseconds, so 90 becomes 90000.
            val entity =  BloodOxygenEntity(
                userId = userId,
                mac = device.mac,
                deviceId = device.deviceId,
                measurementDate = bloodOxygen.utc * 1000,
                bloodOxygen = bloodOxygen.bloodOxygen,
                utcOffset = FunctionTools.bloodOxygenOffset(device)
            )
            bloodOxygens.add(entity)
            // The optional values are copied only when positive, so a zero keeps the entity's
            // default. The entity is already in the list, and these changes still reach the
            // insert.
            if (bloodOxygen.heartRate > 0) {
                entity.heartRate = bloodOxygen.heartRate
            }
            if (bloodOxygen.minSpo2 > 0) {
                entity.minSpo = bloodOxygen.minSpo2
            }
            if (bloodOxygen.maxSpo2 > 0) {
                entity.maxSpo = bloodOxygen.maxSpo2
            }
        }
        writeLog("save blood oxygen $bloodOxygens")
        dao().insert(bloodOxygens)
    }

    fun uploadBloodOxygen(delayCheck : Boolean = true) {
        // Only the caller that swaps false to true continues. Any call made while a pass is
        // running returns at once.
        if (!uploadFlag.compareAndSet(false, true)) {
            return
        }
        runBackground {
           // Shared across all devices: after one failed upload, the later devices are listed but
           // not sent.
           var success = true
            for (device in deviceDao().listAll()) {
                val deviceId = device.deviceId
                var uploads = listUpload(deviceId)
                writeLog("upload oxygen $uploads")
                // Keep uploading pending records of this device until none remain or an upload fails
                while (uploads.isNotEmpty() && success) {
                    val dto = BloodOxygenUploadDTO(deviceId)
                    writeLog("upload oxygen again $uploads")
                    for (upload in uploads) {
                        dto.uploadDataList.add(
                            BloodOxygenDTO(
                            startTime = upload.measurementDate,
                            spo2Max = upload.maxSpo,
                            spo2Min = upload.minSpo
                        ))
                    }
                    val data = DataUploadApiRepository.uploadBloodOxygen(dto)
                    success = data.isSuccess()
                    if (success) {
                        // Deleting the sent rows means the next listUpload returns only rows added
                        // since, which ends the loop. After a failure the rows stay for a later
                        // pass.
                        dao().delete(uploads)
                    }
                    uploads = listUpload(deviceId)
                }
            }
            // Posted after every pass, whether or not it succeeded.
            LiveBus.post(NewBloodOxygenEvent())
            // A successful pass waits one second, clears the flag, then rechecks. That recheck
            // calls with false, so it cannot trigger yet another recheck.
            if (delayCheck && success) {
                delay(1000)
                uploadFlag.set(false)
                checkUpload()
            } else {
                uploadFlag.set(false)
            }
        }
    }

    fun isUploading() : Boolean {
        return uploadFlag.get()
    }

    fun checkUpload() {
        runBackground {
            val deviceIds= deviceDao().listAll().map { it.deviceId }
            if (deviceIds.isEmpty()) {
                return@runBackground
            }
            val userId = AccountStoreRepository.obtainUser()?.id ?: return@runBackground
            // Passes the ids of every pending row across all devices, and a nonzero count starts a
            // new pass.
            val count = dao().countUpload(userId, deviceIds.flatMap { listUpload(it) }.map { it.id })
            if (count > 0) {
                uploadBloodOxygen(false)
            }
        }
    }

    suspend fun listUpload(deviceId:String): List<BloodOxygenEntity> {
        // With no signed-in user this is empty, so the upload loop sends nothing.
        val userId = AccountStoreRepository.obtainUser()?.id ?: return ArrayList()
        return dao().listUpload(userId, deviceId)
    }

    fun dao(): BloodOxygenDao {
        return AppDatabase.share().bloodOxygenDao()
    }

    fun deviceDao() : DeviceDao {
        return AppDatabase.share().deviceDao()
    }

    /**
     * Launched on the app scope, so callers return at once and the work outlives them.
     */
    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    fun writeLog(message:String) {
        FileLog.write3rd("BloodOxygen-->$message")
    }
}
