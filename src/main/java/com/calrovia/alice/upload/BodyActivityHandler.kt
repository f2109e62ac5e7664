/*
 * Turns heart-rate samples into per-hour minutes of mid-strength activity, rolls them into running
 * hourly and daily totals, and uploads those for each stored device. analyzeActivity writes Minute
 * rows. uploadActivity then calls mergeMinuteData, mergeDayMin and uploadHourDaily for Hour and
 * then Daily on each device, in that order, so merged rows exist before they are sent. uploadFlag
 * allows only one upload pass at a time, and checkUpload can start one more pass while Minute rows
 * are still pending.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.NewBodyActivityEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.heartrate.api.model.HeartRateZone
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.ExerciseDailyDTO
import com.calrovia.alice.upload.api.model.ExerciseHourDTO
import com.calrovia.alice.upload.db.entity.BodyActivityEntity
import com.calrovia.alice.upload.enums.StepType
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.plugin.ble.data.tracker.ATHeartRateData
import com.calrovia.alice.upload.db.dao.BodyActivityDao
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object BodyActivityHandler {

	/**
	 * Set by compareAndSet at the start of uploadActivity and cleared when its background pass
	 * ends; isUploading reads it.
	 */
	@JvmField
	val uploadFlag = AtomicBoolean(false)

	suspend fun analyzeActivity(device: DeviceEntity, data: ATHeartRateData) {
		val user = AccountStoreRepository.obtainUser() ?: return
		val userId = user.id ?: return
		val maxHR = AccountStoreRepository.getHeartRateZone().hrMaxVal ?: HeartRateZone.maxHR
		// The threshold is 65% of max heart rate; for example, a max of 190 gives 123.5, which
		// rounds to 124 bpm.
		val minTwo = (maxHR * 0.65f).roundToInt()
		//获取数据
		val entityList = ArrayList<BodyActivityEntity>()
		val interval = data.offset
		//循环计算运动放钟
		for (index in data.heartRates.indices) {
			// Sample times are seconds from utc spaced offset apart, then turned into ms; for
			// example, utc 1000, offset 60 and index 2 give 1,120,000.
			val measurementDate = (data.utc + interval * index) * 1000L
			val heartRate = data.heartRates[index]
			// A sample at or above the threshold counts offset seconds as whole minutes: an offset
			// of 60 gives 1, while an offset under 30 rounds to 0 and the sample is skipped.
			val duration = if (heartRate >= minTwo) {
				(interval / 60.0F).roundToInt()
			} else {
				0
			}
			if (duration <= 0) {
				continue
			}
			//根据时间创建或者更新小时数据
			var entity: BodyActivityEntity? = entityList.lastOrNull()
			// Samples join the last row while they stay in its hour, and a change of hour starts a
			// new row; the row keeps the latest sample time.
			if (entity == null || !DateTimeUtils.isSameHour(measurementDate, entity.measurementDate)) {
				entity = newEntity(userId, device, measurementDate)
				entityList.add(entity)
			}
			entity.midStrengthDuration += duration
			entity.measurementDate = measurementDate
		}
		if (entityList.isEmpty()) {
			return
		}
		//查询已缓存
		for (item in entityList) {
			// If a row with the same user, device, Minute type and time is already stored, it is
			// kept and the new one is only logged, so the same samples are not stored twice.
			val exitEntity: BodyActivityEntity? = dao().findOne(userId, device.deviceId, StepType.Minute, item.measurementDate)
			if (exitEntity != null) {
				writeLog("data exit new:$entityList, old:$exitEntity")
			} else {
				dao().insert(item)
				writeLog("save $item")
			}
		}
	}

	fun newEntity(userId: Long, device: DeviceEntity, measurementDate: Long): BodyActivityEntity {
		return BodyActivityEntity(
			0L,
			userId,
			device.mac,
			device.deviceId,
			measurementDate,
			type = StepType.Minute
		)
	}

	//上传数据
	fun uploadActivity(delayCheck: Boolean = true) {
		// Only the caller that flips the flag runs a pass; the others return at once.
		if (!uploadFlag.compareAndSet(false, true)) {
			return
		}
		runBackground {
			var result = true
			val devices = AppDatabase.share().deviceDao().listAll()
			for (device in devices) {
				mergeMinuteData(device)
				mergeDayMin(device)
				// result ends as the last device's outcome: true if either upload for it returned
				// true, which uploadHourDaily does when there was nothing to send or the server
				// did not report success.
				result = uploadHourDaily(device.deviceId, StepType.Hour)
				result = uploadHourDaily(device.deviceId, StepType.Daily) || result
			}
			LiveBus.post(NewBodyActivityEvent())
			// The flag is cleared before checkUpload so its uploadActivity call is not rejected;
			// that call passes delayCheck false, so it never checks again.
			if (delayCheck && result) {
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

	fun checkUpload() {
		runBackground {
			val deviceList = AppDatabase.share().deviceDao().listAll().map { it.deviceId }
			if (deviceList.isEmpty()) {
				return@runBackground
			}
			val user  = AccountStoreRepository.obtainUser() ?: return@runBackground
			val userId = user.id ?: return@runBackground
			// count rises above zero when listUpload still returns Minute rows for any device, and
			// that starts another pass.
			val count = dao().countUpload(userId, deviceList.flatMap { dao().listUpload(userId, it, StepType.Minute) }.map { it.id })
			if (count> 0L) {
				uploadActivity(delayCheck = false)
			}
		}
	}

	//合并分钟数据到小时
	suspend fun mergeMinuteData(device: DeviceEntity) {
		val user = AccountStoreRepository.obtainUser() ?: return
		val userId = user.id ?: return
		//合并一个小时前数据
		val startTime = DateTimeUtils.startOfHour(System.currentTimeMillis()) - 1L
		val minList = dao().listMinute(userId, device.deviceId, startTime)
		if (minList.isEmpty()) {
			return
		}
		var lastHour: BodyActivityEntity? = dao().findLastHour(userId, device.deviceId)
		if (lastHour != null) {
			// Hour rows are stored at the start of the following hour, so stepping back once gives
			// the hour they cover; for example, 11:00:00.000 becomes 10:00.
			lastHour.measurementDate = DateTimeUtils.startOfHour(DateTimeUtils.startOfHour(lastHour.measurementDate) - 1L)
		}
		//创建新list
		val newList = ArrayList<BodyActivityEntity>()
		val firstEntity = minList.first().copy(id = 0L, type = StepType.Hour)
		firstEntity.measurementDate = DateTimeUtils.startOfHour(firstEntity.measurementDate)
		// Hour totals run on through the day, so the first hour also gets the stored last hour's
		// total when both fall on the same day.
		if (lastHour != null && DateTimeUtils.isSameDay(lastHour.measurementDate, firstEntity.measurementDate)) {
			firstEntity.midStrengthDuration += lastHour.midStrengthDuration
		}
		newList.add(firstEntity)
		//从第二个数据开始
		for (index in 1 until minList.size) {
			val minEntity = minList[index].copy(id = 0L, type = StepType.Hour)
			val hourEntity = newList.last()
			// Minute rows in the same hour add to the open hour. A new hour starts from its own
			// minutes plus the previous hour's running total on the same day: 10:05 with 5, 10:40
			// with 3 and 11:10 with 4 give 8 for 10:00 and 12 for 11:00.
			if (DateTimeUtils.isSameHour(hourEntity.measurementDate, minEntity.measurementDate)) {
				hourEntity.midStrengthDuration += minEntity.midStrengthDuration
			} else {
				minEntity.measurementDate = DateTimeUtils.startOfHour(minEntity.measurementDate)
				newList.add(minEntity)
				lastHour = hourEntity
				if (lastHour != null && DateTimeUtils.isSameDay(lastHour.measurementDate, minEntity.measurementDate)) {
					minEntity.midStrengthDuration += hourEntity.midStrengthDuration
				}
			}
		}
		newList.forEach() {
			// Each hour is stamped at its end plus one ms, so the 10:00 hour is stored at
			// 11:00:00.000, the form that is undone when lastHour is read back.
			it.measurementDate = DateTimeUtils.endOfHour(it.measurementDate) + 1L
		}
		//插入或更新
		if (newList.isNotEmpty()) {
			dao().insert(newList)
		}
		//标记已合并数据
		if (minList.isNotEmpty()) {
			// Merged Minute rows get uploadFlag set and are written back.
			minList.forEach {
				it.uploadFlag = true
			}
			dao().insert(minList)
		}
	}

	//合并当天的数据到daily
	suspend fun mergeDayMin(device: DeviceEntity) {
		val user = AccountStoreRepository.obtainUser() ?: return
		val userId = user.id ?: return
		val startTime = DateTimeUtils.startOfDay(System.currentTimeMillis())
		val endTime = DateTimeUtils.endOfDay(System.currentTimeMillis())
		val hourList = dao().listMinute(userId, device.deviceId, startTime, endTime)
		if (hourList.isEmpty()) {
			return
		}
		var lastDaily = dao().findLastDaily(userId, device.deviceId)
		// The stored Daily row is reused when it is from today, otherwise a new one is started.
		// Either way its total is reset and rebuilt from today's rows, so repeated merges do not
		// add twice. It is dated at the last row's time and set to be uploaded.
		val dailyEntity = (if (lastDaily == null
				|| !DateTimeUtils.isSameDay(lastDaily.measurementDate, System.currentTimeMillis())) {
			newEntity(userId,  device, System.currentTimeMillis())
		} else {
			lastDaily
		}).also {
			it.type = StepType.Daily
			it.uploadFlag = false
			it.measurementDate = hourList.last().measurementDate
			it.midStrengthDuration = 0
		}
		hourList.forEach() { hour ->
			dailyEntity.midStrengthDuration += hour.midStrengthDuration
		}
		//插入或更新
		dao().insert(dailyEntity)
		writeLog("save $dailyEntity")
	}

	//上传小时\日均数据
	suspend fun uploadHourDaily(deviceId: String, type: StepType): Boolean {
		writeLog("uploadHourDaily $type")
		val user = AccountStoreRepository.obtainUser() ?: return false
		val userId = user.id ?: return false
		//查询上传数据
		val dataList = dao().listUpload(userId, deviceId, type)
		if (dataList.isEmpty()) {
			return true
		}
		//查询结果上传
		val serverList = ArrayList<ExerciseHourDTO>()
		for (data in dataList) {
			// Only rows with a positive duration are sent, yet every row in dataList is marked
			// uploaded on success.
			if (data.midStrengthDuration  >0) {
				serverList.add(ExerciseHourDTO(data))
			}
		}
		// Returns false only after the server reports success and the rows are updated. It returns
		// true for a failed response, for a type other than Hour or Daily, or when nothing
		// positive was sent. runBlocking holds this thread until the IO call finishes.
		return runBlocking {
			return@runBlocking async (Dispatchers.IO) {
				if (serverList.isEmpty()) {
					return@async null
				}
				return@async if (type == StepType.Hour) {
					DataUploadApiRepository.uploadExerciseHour(serverList)
				} else if (type == StepType.Daily) {
					DataUploadApiRepository.uploadExerciseDaily(ExerciseDailyDTO(serverList, deviceId))
				} else {null}
			}.await()?.let {
				if (!it.isSuccess()) {
					true
				} else {
					//更新数据
					dataList.forEach { data -> data.uploadFlag = true }
					dao().insert(dataList)
					//删除已上传数据
					dao().deleteByTime(userId, deviceId, type)
					false
				}
			} ?: true
		}
	}

	fun dao(): BodyActivityDao {
		return AppDatabase.share().bodyActivityDao()
	}

	fun runBackground(block: suspend CoroutineScope.() -> Unit) {
		// Starts block on AppHolder.appScope with Dispatchers.IO and returns without waiting for
		// it.
		AppHolder.appScope.launch(Dispatchers.IO, block = block)
	}

	fun writeLog(log: String) {
		FileLog.write3rd("BodyActivityHandler-->$log")
	}
}
