/*
 * Stores heart-rate and resting-heart-rate readings from a BLE tracker in the local database,
 * keyed by user and device, and uploads pending rows to the server. Incoming readings go through
 * handleHeartRate or handleRestingHeartRate, which launch processData on the app scope's IO
 * dispatcher. Heart-rate samples are packed into hex strings by convert, and saveDaily keeps one
 * row per user, device and minute. The two upload methods drain each device's pending rows in
 * batches; an atomic flag per kind stops a second pass from starting while one holds it. Before
 * upload, mergeArray joins contiguous rows and, for intervals under 300 seconds, reduces them to
 * one value per five-minute slot.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewHeartRateEvent
import com.calrovia.alice.bus.event.NewRestingHeartRateEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.HRUploadDTO
import com.calrovia.alice.upload.api.model.RestingHRUploadDTO
import com.calrovia.alice.upload.db.entity.HeartRateEntity
import com.calrovia.alice.upload.db.entity.RestingHeartRateEntity
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.HexUtils
import com.calrovia.plugin.ble.data.tracker.ATHeartRateData
import com.calrovia.plugin.ble.data.tracker.ATRestingHeartRate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.roundToInt

object HeartRateHandler {

    @JvmField
    val hrUploadFlag = AtomicBoolean(false)

    /**
     * Same role as hrUploadFlag, but for uploadRestingHeartRate.
     */
    @JvmField
    val restingUploadFlag = AtomicBoolean(false)

    /**
     * Returns at once. Each reading gets its own IO coroutine, so readings arriving close together
     * may be saved concurrently.
     */
    fun handleHeartRate(mac: String, info: ATHeartRateData) {
        runBackground {
            processData(mac, info)
        }
    }

    suspend fun processData(mac: String, data: ATHeartRateData) {
        // Types 1, 2, 3 and 5 are dropped without storage. Every other type is saved and may feed
        // activity analysis.
        when (data.type) {
            1, 2, 3, 5 -> {
                // these types are not saved
            }
            else -> {
                // saveDaily completes before analysis is launched. The analysis runs in its own
                // coroutine and cannot hold up this call.
                saveDaily(mac, data)
                runBackground {
                    // The device is looked up again because saveDaily doesn't return it. An
                    // unknown MAC ends the analysis silently.
                    val device = AppDatabase.share().deviceDao().findByMac(mac) ?: return@runBackground
                    if (FunctionTools.needAnalyzeBodyActivity(device)) {
                        BodyActivityHandler.analyzeActivity(device, data)
                    }
                }
            }
        }
    }

    fun handleRestingHeartRate(mac: String, data: ATRestingHeartRate) {
        runBackground {
            processData(mac, data)
        }
    }

    suspend fun processData(mac: String, data: ATRestingHeartRate) {
        // Both a known device and a signed-in user are required, otherwise nothing is stored.
        val device = AppDatabase.share().deviceDao().findByMac(mac) ?: return
        val uid = AccountStoreRepository.obtainUser()?.id ?: return
        mutableListOf<RestingHeartRateEntity>().apply {
            for (it in data.heartRates) {
                // The utc is in seconds; it is multiplied by 1000 and truncated to its minute.
                // Entries with a non-positive utc are logged and skipped.
                if (it.utc <= 0) {
                    writeLog("error data:$it")
                    continue
                }
                add(
                    RestingHeartRateEntity(
                        0L,
                        userId = uid,
                        mac = device.mac,
                        deviceId = device.deviceId,
                        measurementDate = DateTimeUtils.startOfMinute(it.utc * 1000),
                        heartRate = it.heartRate
                    )
                )
            }
            // If every entry was rejected, insert is never called.
            if (isEmpty()) {
                return
            }
            AppDatabase.share().restingHeartRateDao().insert(this)
        }
    }

    /**
     * External callers use the default delayCheck of true. The follow-up from checkUpload passes
     * false, so the chain ends after one extra pass.
     */
    fun uploadHeartRate(delayCheck: Boolean = true) {
        // The flag flips from false to true atomically. A concurrent caller sees true and returns
        // with no sign that its request was absorbed by the running pass.
        if (!hrUploadFlag.compareAndSet(false, true)) {
            return
        }
        writeLog("start upload")
        runBackground {
            var done = true
            val devices = AppDatabase.share().deviceDao().listAll()
            // The flag must be cleared on this early exit, or every later call would return at
            // once.
            val uid = AccountStoreRepository.obtainUser()?.id ?: run {
                hrUploadFlag.set(false)
                return@runBackground
            }
            for (device in devices) {
                var upload = listUpload(device.deviceId)
                // done is shared across devices. After one failed batch, no further device's loop
                // is entered. After each success, pending rows are read again, so the loop
                // continues until listUpload returns nothing.
                while (upload.isNotEmpty() && done) {
                    // Rows are grouped by utcOffset, which mergeArray treats as the sampling
                    // interval in seconds. Groups with an offset of 0 or below are left out of the
                    // payload.
                    val merged = upload.groupBy { it.utcOffset }.filterKeys { it > 0 }
                        .flatMap { (offset, rows) -> mergeArray(rows, offset) }
                    // Only the success of the call is checked.
                    done = DataUploadApiRepository.uploadHeartRate(merged).isSuccess
                    if (done) {
                        // Every listed row is marked; rows were merged per their own offset.
                        upload.forEach {
                            it.uploadFlag = true
                        }
                        // The flagged rows are written back through insert, then deleteByTime runs
                        // for this user and device. The loop ends only when listUpload stops
                        // returning these rows.
                        AppDatabase.share().heartRateDao().insert(upload)
                        AppDatabase.share().heartRateDao().deleteByTime(uid, device.deviceId)
                    }
                    upload = listUpload(device.deviceId)
                }
            }
            // Posted whether or not every batch succeeded.
            LiveBus.post(NewHeartRateEvent())
            // After full success, the pass waits one second, clears the flag, then rescans. The
            // flag has to be cleared first because checkUpload calls uploadHeartRate(false), which
            // would otherwise see it set and return.
            if (delayCheck && done) {
                delay(1000)
                hrUploadFlag.set(false)
                checkUpload()
            } else {
                hrUploadFlag.set(false)
            }
        }
    }

    fun uploadRestingHeartRate(delayCheck: Boolean = true) {
        if (!restingUploadFlag.compareAndSet(false, true)) {
            return
        }
        // Unlike uploadHeartRate, there is no user check here. When signed out, listRestingUpload
        // returns an empty list and no loop body runs.
        runBackground {
            var done = true
            val devices = AppDatabase.share().deviceDao().listAll()
            for (device in devices) {
                var upload = listRestingUpload(device.deviceId)
                while (upload.isNotEmpty() && done) {
                    val dataList = upload.map {
                        // Each DTO carries the device id, the value and the minute-aligned time
                        // stored by processData.
                        RestingHRUploadDTO(device.deviceId, it.heartRate!!, it.measurementDate)
                    }
                    done = DataUploadApiRepository.uploadRestingHeartRate(dataList).isSuccess
                    // The break leaves only this device's loop. Because done is now false, no
                    // later device's loop starts either.
                    if (!done) {
                        break
                    }
                    // Uploaded resting rows are deleted rather than flagged.
                    AppDatabase.share().restingHeartRateDao().delete(upload)
                    upload = listRestingUpload(device.deviceId)
                }
            }
            LiveBus.post(NewRestingHeartRateEvent())
            if (delayCheck && done) {
                delay(1000)
                restingUploadFlag.set(false)
                checkRestingUpload()
            } else {
                restingUploadFlag.set(false)
            }
        }
    }

    /**
     * Also true during the one-second wait before the follow-up check.
     */
    fun isUploading(): Boolean {
        return hrUploadFlag.get() || restingUploadFlag.get()
    }

    fun checkUpload() {
        runBackground {
            val uid = AccountStoreRepository.obtainUser()?.id ?: return@runBackground
            val devices = AppDatabase.share().deviceDao().listAll().map { it.deviceId }
            uid.let {
                if (devices.isEmpty()) {
                    return@let
                }
                // countUpload gets the ids of every device's pending rows. A positive count starts
                // one more pass with delayCheck false.
                val count = AppDatabase.share().heartRateDao().countUpload(uid, devices.flatMap { listUpload(it) }.map { it.id })
                if (count > 0) {
                    uploadHeartRate(false)
                }
            }
        }
    }

    fun checkRestingUpload() {
        runBackground {
            val uid = AccountStoreRepository.obtainUser()?.id ?: return@runBackground
            val devices = AppDatabase.share().deviceDao().listAll().map { it.deviceId }
            uid.let {
                if (devices.isEmpty()) {
                    return@let
                }
                // Same follow-up as checkUpload, applied to resting rows.
                val count = AppDatabase.share().restingHeartRateDao().countUpload(uid, devices.flatMap { listRestingUpload(it) }.map { it.id })
                if (count > 0) {
                    uploadRestingHeartRate(false)
                }
            }
        }
    }

    suspend fun saveDaily(mac: String, data: ATHeartRateData) {
        // Readings with a non-positive utc, an unknown device, no signed-in user or no samples are
        // not stored.
        if (data.utc <= 0) {
            writeLog("error data:$data")
            return
        }
        val device = AppDatabase.share().deviceDao().findByMac(mac) ?: return
        val uid = AccountStoreRepository.obtainUser()?.id ?: return
        val dbData = convert(uid, device, data) ?: return
        // Any row already stored for the same user, device and minute is deleted first, so the
        // newest reading for that minute wins.
        AppDatabase.share().heartRateDao()
            .findOne(uid, device.deviceId, dbData.measurementDate)?.let {
                AppDatabase.share().heartRateDao().delete(it)
            }
        AppDatabase.share().heartRateDao().insert(dbData)
        writeLog("save heart rate $dbData")
    }

    fun mergeArray(arrays: List<HeartRateEntity>, intervalSeconds: Int): List<HRUploadDTO> {
        // Only rows sampled at intervalSeconds are kept. Merging compares each row only with the
        // last entry, so rows must arrive in time order to join.
        val dataList = arrays.filter { it.utcOffset == intervalSeconds }
        val first = dataList.firstOrNull() ?: return mutableListOf()
        val list = mutableListOf<HRUploadDTO>()
        list.add(first.convert())
        for (index in 1 until dataList.size) {
            val one = list.last()
            val two = dataList[index].convert()
            // Example with intervalSeconds 60: an entry at 10:00 holding 5 samples ends at 10:05.
            // A row starting at 10:05 has its samples appended to it.
            if (isNearby(one, two, intervalSeconds)) {
                one.quantityOfHeartRate += two.quantityOfHeartRate
                one.heartRates += two.heartRates
            } else {
                list.add(two)
            }
        }
        // After the filter, first.utcOffset equals intervalSeconds. At 300 seconds or more, each
        // sample already covers a whole slot.
        if (first.utcOffset >= 300) {
            return list
        }
        list.forEach {
            // This is the number of samples per five-minute slot, for example 5 at a 60-second
            // interval. It is floored when the interval does not divide 300.
            val splitMinute = 300 / intervalSeconds
            val bytes = HexUtils.hex2Byte(it.heartRates)
            val originIntList = bytes.map {
                it.toInt() and 0xFF
            }
            val minute = DateTime(it.measurementDate).minuteOfHour
            // Example: 12 samples, splitMinute 5 and start minute 7 give startedOffset 2. The
            // first slot takes 3 samples, and the remaining 9 need ceil(9/5) = 2 more slots, 3
            // bytes in all.
            var byteCount = ceil(originIntList.size / splitMinute.toFloat()).roundToInt()
            val startedOffset = minute % splitMinute
            if (startedOffset != 0) {
                byteCount = ceil(
                    (originIntList.size - (splitMinute - startedOffset)) / splitMinute.toFloat()
                ).roundToInt() + 1
            }
            if (byteCount > 0) {
                val byteArrayOutputStream = ByteBuffer.allocate(byteCount)
                var subRange = splitMinute
                var index = 0
                while (index < originIntList.size) {
                    if (index == 0 && startedOffset != 0) {
                        subRange = splitMinute - startedOffset
                    } else {
                        subRange = splitMinute
                    }
                    // Each slot becomes its most frequent value, and ties go to the larger value.
                    // For example, [70, 72, 70, 72, 75] gives 72.
                    var map = HashMap<Int, Int>()
                    val endIndex = Integer.min(index + subRange, originIntList.size)
                    for (subIndex in index until endIndex) {
                        if (subIndex < originIntList.size) {
                            val key = originIntList[subIndex]
                            if (!map.containsKey(key)) {
                                map[key] = 0
                            }
                            map[key] = map[key]!! + 1
                        }
                    }
                    var maxCount = 0
                    var maxKey = 0
                    map.forEach { (key, value) ->
                        if (value > maxCount || (value == maxCount && key > maxKey)) {
                            maxCount = value
                            maxKey = key
                        }
                    }
                    byteArrayOutputStream.put((maxKey and (0xFF)).toByte())
                    // Advances by the slot length, clipped at the end of the samples.
                    index += Integer.min(subRange, originIntList.size - index)
                }
                it.heartRates = HexUtils.byte2Hex(byteArrayOutputStream.array())
                // Two hex characters per byte, so the count equals the number of slots.
                it.quantityOfHeartRate = it.heartRates.length / 2
            }
        }
        // Start times are rounded up to a five-minute mark. This happens only on the
        // under-300-second path.
        list.forEach {
            it.measurementDate = resetMeasureTime(it.measurementDate)
        }
        return list
    }

    /**
     * Two entries are contiguous only if two starts exactly where the samples of one end, which is
     * quantity times the interval in milliseconds after one's start.
     */
    fun isNearby(one: HRUploadDTO, two: HRUploadDTO, intervalSeconds: Int): Boolean {
        // 同一天
        // 相邻
        return DateTimeUtils.isSameDay(one.measurementDate, two.measurementDate) &&
                (one.measurementDate + one.quantityOfHeartRate * intervalSeconds * 1000 == two.measurementDate)

    }

    /**
     * Returns an empty list when no user is signed in, which ends the upload loops.
     */
    suspend fun listUpload(deviceId: String): List<HeartRateEntity> {
        AccountStoreRepository.obtainUser()?.id?.let {
            return AppDatabase.share().heartRateDao().listUpload(it, deviceId)
        }
        return mutableListOf()
    }

    suspend fun listRestingUpload(deviceId: String): List<RestingHeartRateEntity> {
        AccountStoreRepository.obtainUser()?.id?.let {
            return AppDatabase.share().restingHeartRateDao().listUpload(it, deviceId)
        }
        return mutableListOf()
    }

    /**
     * Keeps the stored hex string, sample count and measurementDate unchanged.
     */
    fun HeartRateEntity.convert(): HRUploadDTO {
        return HRUploadDTO(deviceId!!, quantityOfHeartRate!!, heartRates!!, measurementDate)
    }

    /**
     * A minute that is not a multiple of 5 is rounded up, so 10:57:42 becomes 11:00:00.000 and
     * 23:58 rolls into the next day. Seconds and milliseconds are cleared in every case.
     */
    fun resetMeasureTime(time: Long): Long {
        var dateTime = DateTime(time)
        var minute = dateTime.minuteOfHour
        if (minute % 5 != 0) {
            minute = (dateTime.minuteOfHour / 5 + 1) * 5
        }
        if (minute == 60) {
            dateTime = dateTime.plusHours(1)
            minute = 0
        }
        dateTime = dateTime.withMinuteOfHour(minute).withSecondOfMinute(0)
            .withMillisOfSecond(0)
        return dateTime.millis
    }

    fun convert(uid: Long, device: DeviceEntity, data: ATHeartRateData): HeartRateEntity? {
        var deviceId = device.deviceId
        var utc = data.utc
        val heartRates: List<Int>? = data.heartRates
        // A null or empty sample list yields null, and saveDaily then stores nothing.
        if (heartRates.isNullOrEmpty()) {
            return null
        }
        val dbData = HeartRateEntity(
            0L,
            userId = uid,
            mac = device.mac,
            deviceId = deviceId,
            measurementDate = DateTimeUtils.startOfMinute(utc * 1000),
            utcOffset = data.offset
        )
        val buffer: ByteBuffer = ByteBuffer.allocate(heartRates.size)
        dbData.quantityOfHeartRate = heartRates.size
        // Each rate keeps only its low 8 bits, so 256 would be stored as 0. Each sample becomes
        // two hex characters.
        heartRates.forEach { rate ->
            buffer.put((rate and (0xFF)).toByte())
        }
        dbData.heartRates = HexUtils.byte2Hex(buffer.array())
        return dbData
    }

    /**
     * The Job is discarded, so callers cannot wait for the work or cancel it.
     */
    fun runBackground(task: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = task)
    }

    /**
     * Every entry gets the same prefix so these lines can be picked out of the shared log.
     */
    fun writeLog(log: String) {
        FileLog.write3rd("HeartRate-->${log}")
    }

}
