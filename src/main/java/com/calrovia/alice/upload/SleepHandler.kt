/*
 * Stores tracker sleep reports in the local database and later uploads them to the server.
 * handleSleep starts processData in the background. Devices that need analysis save only segments,
 * keyed by the report's dateUtc text; other devices save a report row plus segments linked to its
 * id. uploadSleep, guarded by uploadFlag, first merges each device's keyed segment groups into
 * reports through the SDK, then uploads that device's pending reports and deletes them on success,
 * posts NewSleepEvent and prunes old segments.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewSleepEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.SleepDetailDTO
import com.calrovia.alice.upload.api.model.SleepReportDTO
import com.calrovia.alice.upload.db.entity.SleepReportEntity
import com.calrovia.alice.upload.db.entity.SleepSegmentEntity
import com.calrovia.alice.upload.enums.SleepStatus
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData
import com.calrovia.plugin.ble.data.tracker.ATSleepReportItem
import com.calrovia.plugin.ble.data.tracker.ATSleepState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

object SleepHandler {

    /**
     * Lets only one uploadSleep pass run at a time. It is reset when the background block returns,
     * including the early return when there is no user id.
     */
    @JvmField
    val uploadFlag = AtomicBoolean(false)

    fun handleSleep(mac: String, data: ATSleepReportData) {
        // The caller does not wait, so the result or any error is not passed back to it.
        runBackground { processData(mac, data) }
    }

    //把数据保存在本地
    suspend fun processData(mac: String, data: ATSleepReportData) {
        // A report with no items is logged and dropped before any database lookup.
        val item = data.reportItems
        if (item.isEmpty()) {
            writeLog("error data:$data")
            return
        }

        // A missing device, user or user id ends processing without saving anything.
        val device = deviceDao().findByMac(mac) ?: return
        val user = AccountStoreRepository.obtainUser() ?: return
        val uid = user.id ?: return

        // 需要分析的设备：先保存睡眠片段，上传前再合并分析
        if (FunctionTools.needAnalyzeSleep(device)) {
            // Every segment from one report gets the same key, and analyzeSleep groups by this key
            // before merging.
            val keyIndex = data.dateUtc.toString()
            saveSegment(data, uid, device, reportId = null, keyIndex = keyIndex)
            return
        }
        // 设备已分析：直接保存报告和片段
        if (data.bedTime <= 0) {
            // bedTime becomes the report's start time and its duplicate-check key, so a
            // non-positive value is rejected.
            writeLog("error data:$data")
            return
        }
        // saveReport returns null for an already stored start time, so a re-sent report adds no
        // second set of segments.
        val report = saveReport(uid, device, data)
        if (report != null) {
            saveSegment(data, uid, device, report.id, keyIndex = null)
        }
    }

    fun uploadSleep(queue: Boolean = true) {

        // If a pass is already running, the flag is true, the swap fails and this call returns at
        // once.
        if (!uploadFlag.compareAndSet(false, true)) {
            return
        }
        runBackground {
            var success = true
            val user = AccountStoreRepository.obtainUser()
            val uid = user?.id
            if (uid == null) {
                uploadFlag.set(false)
                return@runBackground
            }
            // 服务端需要分析的数据，先在本地分析，然后上传服务端
            deviceDao().listAll().forEach {
                // Analysis runs before the upload, so reports merged in this pass are picked up by
                // uploadData for the same device.
                analyzeSleep(uid, it)
                success = uploadData(it.deviceId)
            }
            LiveBus.post(NewSleepEvent())
            // Old segments are pruned only after every device has been analyzed and uploaded.
            deleteSegment()
            uploadFlag.set(false)
        }
    }

    suspend fun deleteSegment() {
        // The cutoff is midnight seven days before today, e.g. a run on the 10th at 15:00 gives
        // midnight of the 3rd.
        val time = DateTime().withTimeAtStartOfDay().plusDays(-7).millis
        deviceDao().listAll().forEach {
            segDao().deleteByTime(it.deviceId, time)
        }
    }

    fun isUploading(): Boolean {
        return uploadFlag.get()
    }

    //分析分段睡眠报告
    suspend fun analyzeSleep(uid: Long, device: DeviceEntity) {
        // Only segments carrying a keyIndex come from devices that need analysis, and only those
        // are merged here.
        val segments = segDao().listAnalyze(device.deviceId).filter { it.keyIndex != null }
        if (segments.isEmpty()) return

        //用keyIndex进行分组
        val list = linkedMapOf<String, MutableList<SleepSegmentEntity>>()
        // The linked map keeps groups in the order their first segment appears. Each group is
        // created with its first segment, so no group is empty.
        segments.forEach {
            FileLog.write3rd("sleep analyze: key_index:" + it.keyIndex)
            if (!list.containsKey(it.keyIndex!!)) {
                list[it.keyIndex!!] = arrayListOf()
            }
            list[it.keyIndex!!]!!.add(it)
        }

        //分组睡眠数据进行分析合并
        val sleepList = list.values.toMutableList()
        sleepList.forEach {
            if (it.size <= 1) {
                it.forEach { segment ->
                    // 单独存在的睡眠片段，默认为过期的数据，需要删除
                    FileLog.write3rd("sleep analyze delete:$segment")
                    segDao().delete(segment)
                }
                return@forEach
            }

            // 同组的多个睡眠片段，一次性进行分析合并
            it.forEach { segment ->
                FileLog.write3rd("sleep analyze segment:$segment")
            }
            val data = convertItems(it)
            // All segments of one group go to the SDK together, and it may return several merged
            // reports.
            val reports = LSSDKHelper.shareManager().mergeSleepReport(data, 600)
            reports.forEach { report ->
                FileLog.write3rd("sleep analyze:$report")
                //保存一般性数据
                val entity = saveReport(uid, device, report)
                FileLog.write3rd("sleep analyze result start:$entity")
                if (entity != null) {
                    saveSegment(report, uid, device, entity.id, keyIndex = null)
                }
            }
        }
    }

    //睡眠常规信息
    suspend fun saveReport(
        uid: Long,
        device: DeviceEntity,
        data: ATSleepReportData
    ): SleepReportEntity? {
        if (data.reportItems.isEmpty()) {
            return null
        }

        //检测是否存在一样
        val startTime = data.bedTime * 1000
        val find = dao().findOne(uid, device.deviceId, startTime)
        if (find != null) {
            writeLog("find report $find")
            return null
        }

        //睡眠常规数据
        val report = SleepReportEntity(
            userId = uid,
            mac = device.mac,
            deviceId = device.deviceId,
            measurementDate = startTime,
            sleepTime = startTime,
            awakeningTime = data.getupTime * 1000,
            awakeDuration = data.awakeTime,
            remDuration = data.remDuration,
            deepSleepDuration = data.deepSleepDuration,
            lightSleepDuration = data.lightSleepDuration,
        )
        // A quality of zero or less leaves sleepScore at the entity's default.
        if (data.sleepQuality > 0) {
            report.sleepScore = data.sleepQuality
        }
        val id = dao().insert(report)
        // The generated row id is kept on the entity so callers can link segments to it.
        report.id = id
        writeLog("save report new:$report")
        return report
    }

    //睡眠片段数据
    suspend fun saveSegment(
        data: ATSleepReportData,
        uid: Long,
        device: DeviceEntity,
        reportId: Long?,
        keyIndex: String?
    ) {
        val segments = arrayListOf<SleepSegmentEntity>()
        val reportItems = data.reportItems
        reportItems.forEach {
            // An item that starts more than 60 days before or after now is skipped.
            if (abs(
                    DateTimeUtils.dayBetween(
                        it.startTime * 1000,
                        System.currentTimeMillis()
                    )
                ) > 60
            ) return@forEach
            // 防止重复添加，需要删除该时间的多余数据
            if (!keyIndex.isNullOrBlank()) {
                // Only keyed segments are cleared here. Report-linked segments rely on
                // saveReport's duplicate check instead.
                segDao().deleteByKeyAndTime(device.deviceId, keyIndex, it.startTime * 1000)
            }
            val segment = SleepSegmentEntity(
                userId = uid,
                mac = device.mac,
                deviceId = device.deviceId,
                measurementDate = it.startTime * 1000,
                reportId = reportId,
                keyIndex = keyIndex,
                sleepStatus = convertStatus(it.state),
                startTime = it.startTime * 1000,
                endTime = it.endTime * 1000,
                duration = it.duration,
            )
            segments.add(segment)
        }
        // One batch insert for all items that passed the date filter.
        segDao().insert(segments)
        segments.forEach {
            writeLog("save sleep segment $it")
        }
    }

    suspend fun uploadData(deviceId: String): Boolean {
        val user = AccountStoreRepository.obtainUser() ?: return false
        val uid = user.id ?: return false

        // Returns false both when nothing is pending and when the upload fails.
        val reports = dao().listUpload(uid, deviceId)
        if (reports.isEmpty()) {
            return false
        }

        val list = arrayListOf<SleepReportDTO>()
        reports.forEach {
            val report = SleepReportDTO(it)
            val segments = segDao().list(it.id)
            segments.forEach { segment ->
                report.sleepDetailList.add(SleepDetailDTO(segment))
            }
            list.add(report)
        }
        // 返回成功后，本地删除已上传的数据
        val result = DataUploadApiRepository.uploadSleep(list)
        // Rows are deleted only after a successful upload. On failure they stay and are sent again
        // on the next pass.
        if (result.isSuccess) {
            reports.forEach {
                dao().delete(it)
                segDao().deleteByReport(it.id)
            }
        }
        return result.isSuccess
    }

    fun convertItems(items: List<SleepSegmentEntity>): List<ATSleepReportItem> {
        val reportItems = arrayListOf<ATSleepReportItem>()
        items.forEach {
            val item = ATSleepReportItem()
            // Segments without a status are left out of the merge input.
            val status = it.sleepStatus ?: return@forEach
            item.state = convertStatus(status).value
            // Milliseconds go back to seconds by integer division, reversing the multiplication in
            // saveSegment.
            item.startTime = it.startTime / 1000
            item.endTime = it.endTime / 1000
            item.duration = it.duration
            reportItems.add(item)
        }
        return reportItems
    }

    /**
     * Maps a device state code to the app status. Any state other than the four listed gives null.
     */
    fun convertStatus(value: Int): SleepStatus? {
        val state = ATSleepState.getSleepState(value)
        return when (state) {
            ATSleepState.Awake -> SleepStatus.WakeUp
            ATSleepState.LightSleep -> SleepStatus.Light
            ATSleepState.DeepSleep -> SleepStatus.Deep
            ATSleepState.EyeMovement -> SleepStatus.Rem
            else -> null
        }
    }

    /**
     * The reverse of the mapping above. The when is exhaustive over SleepStatus, so every status
     * has a device state.
     */
    fun convertStatus(status: SleepStatus): ATSleepState {
        return when (status) {
            SleepStatus.WakeUp -> ATSleepState.Awake
            SleepStatus.Light -> ATSleepState.LightSleep
            SleepStatus.Deep -> ATSleepState.DeepSleep
            SleepStatus.Rem -> ATSleepState.EyeMovement
        }
    }

    /**
     * The DAO accessors fetch from AppDatabase.share() on each call.
     */
    fun dao() = AppDatabase.share().sleepReportDao()

    fun segDao() = AppDatabase.share().sleepSegmentDao()

    fun deviceDao() = AppDatabase.share().deviceDao()

    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        // The block runs on the application scope with the IO dispatcher, so it is not tied to any
        // screen's lifetime.
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    fun writeLog(text: String) {
        // The prefix marks sleep entries in the shared file log.
        FileLog.write3rd("Sleep-->$text")
    }
}
