/*
 * Saves exercise records received from a device into the local database, doing the work on
 * background coroutines. Each handle method launches the matching processData overload on the IO
 * dispatcher in the app scope. Each overload looks up the current user id and the device by MAC,
 * and returns without saving if either is missing. The report path drops duplicate and invalid
 * reports, inserts the report, then may add heart-rate zone ratios and a heart-rate series rebuilt
 * from stored heart-rate records. uploadSport launches its task only when it can switch the shared
 * uploadFlag from false to true.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.dao.DeviceDao
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.db.dao.HeartRateDao
import com.calrovia.alice.upload.db.dao.SportDataDao
import com.calrovia.alice.upload.db.dao.SportReportDao
import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.calrovia.alice.upload.db.entity.SportReportEntity
import com.calrovia.alice.upload.enums.ExerciseDataType
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.HexUtils
import com.calrovia.plugin.ble.data.tracker.ATExerciseCalories
import com.calrovia.plugin.ble.data.tracker.ATExerciseData
import com.calrovia.plugin.ble.data.tracker.ATExerciseHeartRate
import com.calrovia.plugin.ble.data.tracker.ATExerciseSpeed
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime

object SportHandler {

    //记录上传状态
    @JvmField
    val uploadFlag = AtomicBoolean(false)

    fun handleSport(mac: String, data: ATExerciseData) = runBackground {
        //执行子协程
        processData(mac, data)
    }

    suspend fun processData(mac: String, data: ATExerciseData) {
        // Records with time under 60 or a non-positive startUtc are logged and dropped before any
        // database access.
        if (data.time < 60 || data.startUtc <= 0) {
            writeLog("error data:$data")
            return
        }
        val accountModel = AccountStoreRepository.obtainUser() ?: return
        val userId = accountModel.id ?: return
        val deviceEntity = deviceDao().findByMac(mac) ?: return

        // startUtc is in seconds and stored times are in milliseconds, so a startUtc of 1000
        // becomes 1000000.
        val startTime = data.startUtc * 1000

        //如果在指定的时间段已经存在数据，就不保存了
        if (reportDao().findByStart(userId, deviceEntity.deviceId, startTime).isNotEmpty()) return

        // The lookup just above skips any report whose user, device and start time are already
        // stored, so each start is saved only once.
        val sportReport = SportReportEntity(userId, deviceEntity, data)

        //判断运动数据基础数据是否正确
        if (!filterSport(sportReport)) {
            writeLog("sport data error $sportReport")
            return
        }
        //保存基本数据
        reportDao().insert(sportReport)

        //保存心率频段
        data.heartRateZoneTimeRatio?.let {
            // An empty ratio list is skipped, which keeps deleteCharAt from running on an empty
            // builder; [0.2, 0.8] is stored as "0.2,0.8" once the trailing comma is removed.
            if (it.isNotEmpty()) {
                val stringBuilder = StringBuilder()
                it.forEach { f ->
                    stringBuilder.append(f.toString()).append(",")
                }
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
                val dataEntity = SportDataEntity(sportReport, ExerciseDataType.HRRange, 60).also { d ->
                    d.dataArray = stringBuilder.toString()
                }
                dataDao().insert(dataEntity)

                writeLog("save sport $dataEntity")
            }

        }

        //数据完整性校验: 心率需特殊计算
        if (!FunctionTools.needAnalyzeSportHR(deviceEntity)) return

        // Runs only after the report row is inserted, so the series it builds is tied to a saved
        // report.
        analyzeSportHR(userId, deviceEntity, sportReport)
    }

    fun handleCalories(mac: String, data: ATExerciseCalories) = runBackground {
        processData(mac, data)
    }

    /**
     * Unlike the report path, the calories, heart-rate and speed overloads do no validation or
     * duplicate check, so each call inserts a new row.
     */
    suspend fun processData(mac: String, calories: ATExerciseCalories) {
        val userId = AccountStoreRepository.obtainUser()?.id ?: return
        val deviceEntity = deviceDao().findByMac(mac) ?: return

        val entity = SportDataEntity(userId, deviceEntity, calories)

        //保存基本数据
        dataDao().insert(entity)

        writeLog("save sport $entity")
    }

    fun handleHeartRate(mac: String, data: ATExerciseHeartRate) = runBackground {
        processData(mac, data)
    }

    suspend fun processData(mac: String, rate: ATExerciseHeartRate) {
        val userId = AccountStoreRepository.obtainUser()?.id ?: return
        val deviceEntity = deviceDao().findByMac(mac) ?: return

        val entity = SportDataEntity(userId, deviceEntity, rate)

        //保存基本数据
        dataDao().insert(entity)

        writeLog("save sport $entity")
    }

    fun handleSpeed(mac: String, data: ATExerciseSpeed) = runBackground {
        processData(mac, data)
    }

    suspend fun processData(mac: String, speed: ATExerciseSpeed) {
        val userId = AccountStoreRepository.obtainUser()?.id ?: return
        val deviceEntity = deviceDao().findByMac(mac) ?: return

        val entity = SportDataEntity(userId, deviceEntity, speed)

        //保存基本数据
        dataDao().insert(entity)

        writeLog("save sport $entity")
    }

    fun uploadSport(force: Boolean = true) {
        // compareAndSet lets only one caller start the task while uploadFlag is true; a second
        // call returns at once.
        if (!uploadFlag.compareAndSet(false, true)) return

        runBackground {
            uploadSportTask(force)
        }
    }

    val isUploading: Boolean
        get() = uploadFlag.get()

    /**
     * 筛选误差数据
     */
    fun filterSport(data: SportReportEntity): Boolean {
        // A report is valid only if it starts before it ends and each non-null step, distance and
        // calories value is zero or more.
        var validate = data.startTime < data.endTime
        validate = validate && (data.step == null || data.step!! >= 0)
        validate = validate && (data.distance == null || data.distance!! >= 0)
        validate = validate && (data.calories == null || data.calories!! >= 0)

        // Invalid reports are always rejected, and also deleted only when the id is non-zero.
        if (!validate && data.id != 0L) {
            reportDao().delete(data)
        }
        return validate
    }

    suspend fun uploadSportData(entity: SportReportEntity) {
        // runBlocking blocks the calling thread until the upload job finishes.
        runBlocking {
            UploadSportDataJob(entity)(this)
        }
    }

    suspend fun analyzeSportHR(userId: Long, deviceEntity: DeviceEntity, sportReport: SportReportEntity) {
        // The query window is widened by 15 minutes (900000 ms) on each side of the report so
        // samples near its edges are found.
        val hrEntities = hrDao().findRange(
            userId, deviceEntity.deviceId,
            DateTimeUtils.startOfMinute(sportReport.startTime) - 15 * 60 * 1000,
            DateTimeUtils.endOfMinute(sportReport.endTime) + 15 * 60 * 1000
        )
        if (hrEntities.isEmpty()) return

        // The first record's utcOffset is used as the seconds between samples for every record and
        // for the output series.
        val step = hrEntities.first().utcOffset

        //找到所有的元素
        val allHrValues: HashMap<String, Int> = hashMapOf()
        hrEntities.forEach { e ->
            if (e.heartRates.isNullOrEmpty()) return@forEach
            val startTime = e.measurementDate
            // Each hex byte is read as an unsigned value from 0 to 255, and sample i is placed at
            // measurementDate + i * step seconds.
            HexUtils.hex2Byte(e.heartRates!!).asSequence().map {
                it.toInt() and 0xFF
            }.forEachIndexed { i, heartRate ->
                val key = DateTime(startTime + i * step * 1000).toString("ddHHmm")
                allHrValues[key] = heartRate
            }
        }

        var endTime = DateTimeUtils.endOfMinute(sportReport.endTime)
        var startTime = sportReport.startTime

        val results = mutableListOf<Int>()
        val sportData = SportDataEntity(sportReport, ExerciseDataType.HeartRate, step)
        // Walks from the report start to the end of its last minute in step-second increments,
        // filling gaps with 0; with step 60, a report from 10:00:00 to 10:02:30 gives keys for
        // 10:00, 10:01 and 10:02, so three values.
        while (startTime <= endTime) {
            val key = DateTime(startTime).toString("ddHHmm")
            val value = if (allHrValues.containsKey(key)) {
                allHrValues[key]!!
            } else {
                0
            }
            results.add(value)
            startTime += step * 1000
        }

        if (results.isEmpty()) return

        val values = StringBuilder()
        results.forEach {
            values.append(it.toString()).append(",")
        }
        values.deleteCharAt(values.length - 1)
        sportData.dataArray = values.toString()

        dataDao().insert(sportData)
    }

    fun checkUpload() = runBackground {
        //执行子协程
        checkUploadTask()
    }

    suspend fun findExerciseData(
        dataType: ExerciseDataType,
        entity: SportReportEntity
    ): List<SportDataEntity> {
        // The report's userId, deviceId and exerciseType are non-null asserted, so a report
        // missing any of them throws here.
        return dataDao().findData(
            userId = entity.userId!!,
            deviceId = entity.deviceId!!,
            exerciseType = entity.exerciseType!!,
            dataType = dataType,
            startTime = entity.startTime,
            endTime = entity.endTime
        )
    }

    fun dataDao(): SportDataDao {
        return AppDatabase.share().sportDataDao()
    }

    fun reportDao(): SportReportDao {
        return AppDatabase.share().sportReportDao()
    }

    fun hrDao(): HeartRateDao {
        return AppDatabase.share().heartRateDao()
    }

    fun deviceDao(): DeviceDao {
        return AppDatabase.share().deviceDao()
    }

    /**
     * The launched coroutine belongs to the app scope and no Job is returned, so callers cannot
     * wait for or cancel it.
     */
    fun runBackground(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(context = Dispatchers.IO, block = block)
    }

    /**
     * Every entry is prefixed with "Sport-->" before being written through FileLog.
     */
    fun writeLog(text: String) {
        FileLog.write3rd("Sport-->$text")
    }
}
