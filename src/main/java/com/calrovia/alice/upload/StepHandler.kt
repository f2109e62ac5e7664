/*
 * Stores step readings from a tracker in the local database and later uploads them to the server.
 * handleStep runs processData in the background, and processData replaces any stored row with the
 * same user, device, type and date. uploadStep then works through each stored device: it folds
 * minute rows into hourly rows that hold running totals for the day, derives stand hours for
 * devices without their own stand support, and sends the pending hour and daily rows. The
 * uploadFlag field keeps at most one upload pass running, and checkUpload can start one more pass
 * after a pass ends.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewStepDataEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.CalorieUploadDTO
import com.calrovia.alice.upload.api.model.ExerciseDailyDTO
import com.calrovia.alice.upload.api.model.ExerciseHourDTO
import com.calrovia.alice.upload.api.model.StepUploadDTO
import com.calrovia.alice.upload.db.entity.StepDataEntity
import com.calrovia.alice.upload.enums.StepType
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.plugin.ble.data.tracker.ATStepItem
import com.calrovia.plugin.ble.data.tracker.ATStepSummary
import com.calrovia.plugin.ble.data.tracker.ATStepType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import java.util.concurrent.atomic.AtomicBoolean

object StepHandler {

    /**
     * Set by the compareAndSet in uploadStep and cleared when that pass ends; while it is true,
     * further uploadStep calls return at once.
     */
    @JvmField
    val uploadFlag = AtomicBoolean(false)

    /**
     * Returns at once; the database work runs on the IO dispatcher in the app scope.
     */
    fun handleStep(mac: String, data: ATStepSummary) {
        runBackground {
            processData(mac, data)
        }
    }

    suspend fun processData(mac: String, data: ATStepSummary) {
        val deviceEntity = AppDatabase.share().deviceDao().findByMac(mac) ?: return
        val userModel = AccountStoreRepository.obtainUser() ?: return
        val userId = userModel.id ?: return
        // Any other summary type is dropped without saving anything.
        val type = when (data.stepType) {
            ATStepType.Minute -> StepType.Minute
            ATStepType.Hourly -> StepType.Hour
            ATStepType.Summary -> StepType.Daily
            else -> return
        }
        data.steps.forEach {
            // Items with no steps or no timestamp are logged and skipped, and the rest of the
            // batch is still saved.
            if (it.step <= 0 || it.utc <= 0) {
                writeLog("error data:$it")
                return@forEach
            }
            val stepDataEntity = convert(userId, deviceEntity, type, it)
            // Deleting and then inserting keeps one row per user, device, type and date, so a
            // repeated reading replaces the older one instead of adding to it.
            val existEntity = AppDatabase.share().stepDao().findOne(
                stepDataEntity.userId!!,
                stepDataEntity.deviceId!!,
                stepDataEntity.type,
                stepDataEntity.measurementDate
            )
            if (existEntity != null) {
                AppDatabase.share().stepDao().delete(existEntity)
                writeLog("delete $existEntity")
            }
            AppDatabase.share().stepDao().insert(stepDataEntity)
            writeLog("save $stepDataEntity")
        }

    }

    fun uploadStep(delayCheck: Boolean = true) {
        // Only the caller that flips the flag from false to true runs a pass; a call made during a
        // pass is dropped, not queued.
        if (!uploadFlag.compareAndSet(false, true)) {
            return
        }
        runBackground {
            var needCheck = false
            val deviceList = AppDatabase.share().deviceDao().listAll()
            deviceList.forEach {
                // Minute rows must be merged into hour rows before analyzeStand and the hour
                // upload read them.
                mergeMinuteData(it.deviceId)
                analyzeStand(it)
                // needCheck becomes true when either upload call returns true for any device.
                needCheck = uploadHourDaily(it.deviceId, StepType.Hour) || needCheck
                needCheck = uploadHourDaily(it.deviceId, StepType.Daily) || needCheck
            }
            // Posted once per pass, whether or not the uploads succeeded.
            LiveBus.post(NewStepDataEvent())
            // The flag is cleared before checkUpload so that the pass it may start can win the
            // compareAndSet; that pass uses delayCheck false, so it does not chain another check.
            if (delayCheck && needCheck) {
                delay(1000)
                uploadFlag.set(false)
                checkUpload()
            } else {
                uploadFlag.set(false)
            }
        }
    }

    fun isUploading(): Boolean {
        return uploadFlag.get()
    }

    /**
     * Collects the ids of the minute rows listed for upload on every stored device and passes them
     * to countUpload; a second pass starts only when that count is above zero, and nothing happens
     * when no device or user is stored.
     */
    fun checkUpload() {
        runBackground {
            val deviceIds = AppDatabase.share().deviceDao().listAll().map { it.deviceId }
            if (deviceIds.isEmpty()) {
                return@runBackground
            }
            val userModel = AccountStoreRepository.obtainUser() ?: return@runBackground
            val userId = userModel.id ?: return@runBackground
            val uploadSize = AppDatabase.share().stepDao().countUpload(userId, deviceIds.flatMap { AppDatabase.share().stepDao().listUpload(userId, it, StepType.Minute) }.map { it.id })
            if (uploadSize > 0) {
                uploadStep(false)
            }
        }
    }

    /**
     * Returns true when there are no pending rows of this type or when the step or calorie upload
     * did not succeed. Returns false when an exercise upload fails or when all uploads succeed. On
     * success the rows are written back marked as uploaded, and deleteByTime runs for this user,
     * device and type.
     */
    suspend fun uploadHourDaily(deviceId: String, type: StepType): Boolean {
        writeLog("uploadHourDaily $type")
        val userModel = AccountStoreRepository.obtainUser() ?: return false
        val userId = userModel.id ?: return false
        val stepUploadList = mutableListOf<StepUploadDTO>()
        val calorieUploadList = mutableListOf<CalorieUploadDTO>()

        val entityList = AppDatabase.share().stepDao().listUpload(userId, deviceId, type)
        if (entityList.isEmpty()) {
            return true
        }
        val exerciseUpload = ExerciseDailyDTO(deviceId = deviceId, userId = userId)
        val exerciseHourUpload = mutableListOf<ExerciseHourDTO>()
        entityList.forEach {
            stepUploadList.add(StepUploadDTO(it))
            // Rows with near-zero calories are left out of the calorie upload but still go into
            // the step upload.
            if (it.calories > 0.01f) {
                calorieUploadList.add(CalorieUploadDTO(it))
            }
            // Rows with exercise time feed both the daily DTO and the hourly list; type decides
            // which of the two is sent.
            if (it.exerciseTime > 0) {
                exerciseUpload.dataList.add(ExerciseHourDTO(it))
                exerciseHourUpload.add(ExerciseHourDTO(it))
            }
        }

        // The three requests run in parallel on IO, and runBlocking holds the calling thread until
        // all of them finish.
        return runBlocking {
            val stepCheck = async(Dispatchers.IO) {
                when (type) {
                    StepType.Hour -> {
                        DataUploadApiRepository.uploadStepHour(stepUploadList)
                    }

                    StepType.Daily -> {
                        DataUploadApiRepository.uploadStepDaily(stepUploadList)
                    }

                    else -> {
                        null
                    }
                }
            }

            val calorieCheck = async(Dispatchers.IO) {
                when (type) {
                    StepType.Hour -> {
                        DataUploadApiRepository.uploadCalorieHour(calorieUploadList)
                    }

                    StepType.Daily -> {
                        DataUploadApiRepository.uploadCalorieDaily(calorieUploadList)
                    }

                    else -> {
                        null
                    }
                }

            }

            val exerciseCheck = async(Dispatchers.IO) {
                if (exerciseUpload.dataList.isEmpty()) {
                    return@async null
                }
                when (type) {
                    StepType.Hour -> {
                        DataUploadApiRepository.uploadExerciseHour(exerciseHourUpload)
                    }

                    StepType.Daily -> {
                        DataUploadApiRepository.uploadExerciseDaily(exerciseUpload)
                    }

                    else -> {
                        null
                    }
                }
            }

            val stepResp = stepCheck.await()
            val calorieResp = calorieCheck.await()
            val exerciseResp = exerciseCheck.await()
            // A null response, as for a type other than Hour or Daily, counts as a failure here.
            if (stepResp?.isSuccess() != true) {
                return@runBlocking true
            }
            if (calorieResp?.isSuccess() != true) {
                return@runBlocking true
            }
            // A null exercise response means nothing was sent and does not stop the write-back;
            // only an explicit failure does.
            if (exerciseResp?.isSuccess() == false) {
                return@runBlocking false
            }
            entityList.forEach { it.uploadFlag = true }
            AppDatabase.share().stepDao().insert(entityList)
            AppDatabase.share().stepDao().deleteByTime(userId, deviceId, type)
            return@runBlocking false
        }

    }

    /**
     * Combines the pending minute rows of one device, up to the end of the previous hour, into
     * hour rows whose step, calorie and distance values are running totals for the day; exercise
     * time is not summed. Example with no earlier hour row: minutes at 09:10 (100 steps), 09:40
     * (50) and 10:15 (30) on one day give hour rows of 150 and 180, stamped 10:00 and 11:00, and
     * the minute rows are then deleted.
     */
    suspend fun mergeMinuteData(deviceId: String) {
        val userModel = AccountStoreRepository.obtainUser() ?: return
        val userId = userModel.id ?: return
        // Last millisecond of the previous hour. At 10:25 this is 09:59:59.999, the last minute
        // row merged.
        val curHour = DateTimeUtils.startOfHour(System.currentTimeMillis()) - 1

        val rawList = AppDatabase.share().stepDao().listUpload(userId, deviceId, StepType.Minute).filter { it.measurementDate <= curHour }
        if (rawList.isEmpty()) {
            return
        }
        // Hour rows are stamped at the start of the next hour, so the shift below moves a row
        // stamped 10:00 back to 09:00, the hour it covers, before the day comparison.
        val lastEntity = AppDatabase.share().stepDao().findLastHour(userId, deviceId)
        lastEntity?.run {
            // 减一毫秒，把特别的时间点合并到对应的小时上
            measurementDate = DateTimeUtils.startOfHour(DateTimeUtils.startOfHour(measurementDate) - 1)
        }
        val startEntity = rawList.first()
        val toHourList = mutableListOf<StepDataEntity>()
        // The copy has the minute row's id cleared and is retyped as Hour; it carries on the day
        // total of the last stored hour row when both fall on the same day.
        val startPair = startEntity.copy().apply {
            this.id = 0
            this.type = StepType.Hour
            this.measurementDate = DateTimeUtils.startOfHour(this.measurementDate)
            lastEntity?.let {
                if (DateTimeUtils.isSameDay(it.measurementDate, this.measurementDate)) {
                    this.step += it.step
                    this.calories += it.calories
                    this.distance += it.distance
                }
            }
        }
        toHourList.add(startPair)

        // Each later minute row either adds to the last hour row or starts a new one.
        for (index in 1 until rawList.size) {
            val curEntity = rawList[index]
            val preEntity = toHourList.last()
            val copyEntity = curEntity.copy()
            if (DateTimeUtils.isSameHour(preEntity.measurementDate, copyEntity.measurementDate)) {
                preEntity.step += copyEntity.step
                preEntity.calories += copyEntity.calories
                preEntity.distance += copyEntity.distance
            } else {
                copyEntity.id = 0
                copyEntity.type = StepType.Hour
                copyEntity.measurementDate = DateTimeUtils.startOfHour(copyEntity.measurementDate)
                toHourList.add(copyEntity)
                // A new hour on the same day starts from the previous hour's total, which keeps
                // the values cumulative; a new day starts from zero.
                if (DateTimeUtils.isSameDay(preEntity.measurementDate, copyEntity.measurementDate)) {
                    copyEntity.step += preEntity.step
                    copyEntity.calories += preEntity.calories
                    copyEntity.distance += preEntity.distance
                }
            }
        }
        // Rows are restamped from the start of the hour they cover to the start of the next hour,
        // so 09:00 becomes 10:00.
        toHourList.forEach {
            it.measurementDate = DateTimeUtils.endOfHour(it.measurementDate) + 1
        }
        // Hour rows are written before the minute rows are deleted.
        AppDatabase.share().stepDao().insert(toHourList)
        AppDatabase.share().stepDao().delete(rawList)

    }

    /**
     * utc is in seconds. Minute items are stamped at the last millisecond of the minute before the
     * device time: utc 10:05:00 gives 10:04:59.999, so a reading stamped on the hour counts toward
     * the hour that just ended. Other types keep the start of the minute.
     */
    fun convert(
        userId: Long, deviceEntity: DeviceEntity, type: StepType, data: ATStepItem
    ): StepDataEntity {
        var date = DateTimeUtils.startOfMinute(data.utc * 1000)
        if (type == StepType.Minute) {
            date = DateTimeUtils.endOfMinute((date / 1000 - 1) * 1000)
        }
        return StepDataEntity(
            id = 0,
            userId = userId,
            mac = deviceEntity.mac,
            deviceId = deviceEntity.deviceId,
            measurementDate = date,
            type = type,
            step = data.step,
            calories = data.calories,
            exerciseTime = data.exerciseTime,
            distance = data.distance,
        )
    }

    /**
     * Launches on the application-wide scope, so the work is not tied to a caller's lifecycle.
     */
    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = block)
    }

    /**
     * For devices where supportStand is false, finds the hours of each day with at least 50 steps.
     * It gets each hour's steps from the difference between consecutive cumulative hour rows and
     * hands the result to StandHandler.
     */
    suspend fun analyzeStand(device: DeviceEntity) {
        if (FunctionTools.supportStand(device)) {
            return
        }
        val userModel = AccountStoreRepository.obtainUser() ?: return
        val userId = userModel.id ?: return
        val dao = AppDatabase.share().stepDao()
        val list = dao.listUpload(userId, device.deviceId, StepType.Hour)
        if (list.isEmpty()) {
            return
        }
        val resultMap = hashMapOf<Long, StandValue>()
        list.forEach {
            // For a row stamped 10:00 this gives 09:59:59.999, hour 9; the row before is stamped 09:00.
            val hour = DateTimeUtils.startOfHour(it.measurementDate) - 1
            // Step total of the previous hour row, or 0 when no row is stored for that time.
            val hourStep = dao.findOne(userId, device.deviceId, StepType.Hour, DateTimeUtils.startOfHour(hour))?.step ?: 0
            val diff = it.step - hourStep
            // Example: rows of 180 at 11:00 and 150 at 10:00 give 30 steps for hour 10, which is
            // below 50, so that hour is not counted.
            if (diff < 50) {
                return@forEach
            }
            val hourOfDay = DateTime(hour).hourOfDay
            // Hours are grouped by the end of their day, and measureDate keeps the latest counted
            // hour of that day.
            val day = DateTimeUtils.endOfDay(hour)
            if (!resultMap.containsKey(day)) {
                resultMap[day] = StandValue(measureDate = hour, hours = mutableListOf())
            }
            val value = resultMap[day]!!
            value.measureDate = value.measureDate.coerceAtLeast(hour)
            value.hours.add(hourOfDay)
        }
        val resultList = resultMap.values.toMutableList()
        // Days are sorted so StandHandler receives them oldest first.
        if (resultList.size > 1) {
            resultList.sortBy { it.measureDate }
        }
        StandHandler.save(device.mac, resultList)
    }

    /**
     * Each message goes to the debug log and the file log with the same prefix.
     */
    fun writeLog(msg: String) {
        LogUtils.d("Step-->$msg")
        FileLog.write3rd("Step-->$msg")
    }

}
