/*
 * Uploads one sport report's exercise data as parallel IO jobs in the caller's scope: one job each
 * for heart rate, calories and HR range, and one per speed record. All jobs share one success flag
 * that a failure clears. Once every job is awaited, the local data is deleted, and the report is
 * saved as uploaded only if the flag stayed true.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.upload.db.entity.SportReportEntity
import com.calrovia.alice.upload.enums.ExerciseDataType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UploadSportDataJob(private val entity: SportReportEntity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The flag starts true, so a report with no data of any type is still marked uploaded.
        val uploadSuccess = Ref.BooleanRef().also { it.element = true }
        val jobs = ArrayList<Deferred<*>>()

        // Heart Rate
        val heartRateData = SportHandler.findExerciseData(ExerciseDataType.HeartRate, entity)
        if (heartRateData.isNotEmpty()) {
            jobs += scope.async(Dispatchers.IO) {
                uploadSportHr(heartRateData, uploadSuccess)
            }
        }

        // Calories
        val caloriesData = SportHandler.findExerciseData(ExerciseDataType.Calories, entity)
        if (caloriesData.isNotEmpty()) {
            jobs += scope.async(Dispatchers.IO) {
                uploadSportCalorie(caloriesData, uploadSuccess)
            }
        }

        // HR Range
        val hrRangeData = SportHandler.findExerciseData(ExerciseDataType.HRRange, entity)
        if (hrRangeData.isNotEmpty()) {
            jobs += scope.async(Dispatchers.IO) {
                uploadSportRange(hrRangeData, uploadSuccess)
            }
        }

        // Speed: one upload per record
        val speedData = SportHandler.findExerciseData(ExerciseDataType.Speed, entity)
        if (speedData.isNotEmpty()) {
            for (i in speedData) {
                jobs += scope.async(Dispatchers.IO) {
                    UploadSpeedTask(entity, i, uploadSuccess)()
                }
            }
        }
        // Awaiting a failed job rethrows its exception, which skips the delete and the report
        // update below.
        for (job in jobs) {
            job.await()
        }
        val dao = SportHandler.dataDao()
        // This runs whether or not the uploads succeeded; the !! throws if the report lacks a user
        // or device id.
        dao.deleteByTime(entity.userId!!, entity.deviceId!!)
        if (uploadSuccess.element) {
            entity.uploadFlag = true
            val reportDao = SportHandler.reportDao()
            reportDao.insert(entity)
        }
    }
}
