/*
 * Uploads pending sport reports for the signed-in user, one device at a time. Each device's
 * reports are filtered, sent in one request, and on success each report gets an
 * UploadSportDataJob; the jobs run in parallel and all finish before the next device starts. The
 * first failed report upload skips all later devices. SportHandler.uploadFlag is set back to false
 * on every exit path, and checkUpload runs again only when delayCheck is set and nothing failed.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewSportEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.SportReportDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * 上传运动数据
 */
suspend fun CoroutineScope.uploadSportTask(delayCheck: Boolean) {
    delay(1000)
    val deviceList: List<DeviceEntity> = AppDatabase.share().deviceDao().listAll()
    val uid = AccountStoreRepository.obtainUser()?.id

    // With no user there are no reports to look up, so the flag is reset before the early return.
    if (uid == null ){
        SportHandler.uploadFlag.set(false)
        return
    }

    // Starts true and turns false at the first failed upload, after which the check on the next
    // line skips every later device.
    var uploadSuccess = true

    deviceList.forEach { deviceEntity ->
        val list = SportHandler.reportDao().listUpload(uid, deviceEntity.deviceId)
        SportHandler.writeLog("upload sport start")
        if (list.isNotEmpty() && uploadSuccess) {
            SportHandler.writeLog("upload sport $list")

            val data = list.filter {
                SportHandler.filterSport(it)
            }.map {
                SportReportDTO(it)
            }.let {
                DataUploadApiRepository
                    .uploadSportReport(it)
            }

            uploadSuccess = data.isSuccess

            if (data.isSuccess && uploadSuccess) {
                // Jobs are made for every report in list, including any that filterSport left out
                // of the upload; awaiting them all keeps the devices in order.
                list.map {
                    async {
                        UploadSportDataJob(it)(this)
                    }
                }.forEach {
                    it.await()
                }
            }
        }
    }

    LiveBus.post(NewSportEvent())

    // SportHandler.checkUpload runs only when delayCheck is set and every upload worked, and the
    // flag is reset before it is called.
    if (delayCheck && uploadSuccess) {
        delay(1000)
        SportHandler.uploadFlag.set(false)
        SportHandler.checkUpload()
    } else {
        SportHandler.uploadFlag.set(false)
    }
}
