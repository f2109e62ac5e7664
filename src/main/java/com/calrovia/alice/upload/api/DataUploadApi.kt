/*
 * Declares the Retrofit endpoints that push locally collected health and sport data to the server.
 * Each method is a suspending POST: its argument is serialized into the JSON request body by the
 * converter set on the Retrofit instance, and the reply is parsed into NetResultData<Any?>, so
 * callers inspect only the result envelope, not a typed payload. Bodies come in three shapes: a
 * ListUploadDTO wrapper, a bare List, or a single DTO object.
 */
package com.calrovia.alice.upload.api

import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.upload.api.model.BloodOxygenUploadDTO
import com.calrovia.alice.upload.api.model.CalorieUploadDTO
import com.calrovia.alice.upload.api.model.ExerciseDailyDTO
import com.calrovia.alice.upload.api.model.ExerciseHourDTO
import com.calrovia.alice.upload.api.model.HRUploadDTO
import com.calrovia.alice.upload.api.model.ListUploadDTO
import com.calrovia.alice.upload.api.model.RestingHRUploadDTO
import com.calrovia.alice.upload.api.model.SleepReportDTO
import com.calrovia.alice.upload.api.model.SportCalorieDTO
import com.calrovia.alice.upload.api.model.SportHRDTO
import com.calrovia.alice.upload.api.model.SportRangeDTO
import com.calrovia.alice.upload.api.model.SportReportDTO
import com.calrovia.alice.upload.api.model.SportSpeedDTO
import com.calrovia.alice.upload.api.model.StandUploadDTO
import com.calrovia.alice.upload.api.model.StepUploadDTO
import com.calrovia.alice.upload.api.model.TemperatureUploadDTO

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
interface DataUploadApi {

    /**
     * Daily and hourly step uploads send the same ListUploadDTO<StepUploadDTO> type, and only the
     * endpoint tells the server which granularity the records represent. Callers must pick the
     * method that matches how the records were aggregated.
     */
    @POST("/sport-rest/api/step/v1.0/upload/batchUploadDayStep")
    suspend fun uploadStepDaily(@Body reqBody: ListUploadDTO<StepUploadDTO>): NetResultData<Any?>

    @POST("/sport-rest/api/step/v1.0/upload/uploadHourStep")
    suspend fun uploadStepHour(@Body reqBody: ListUploadDTO<StepUploadDTO>): NetResultData<Any?>

    @POST("/health-activity/api/health/v1.0/day/body/activity/upload/multi")
    suspend fun uploadExerciseDaily(@Body reqBody: ExerciseDailyDTO): NetResultData<Any?>

    @POST("/health-activity/api/health/v1.0/hour/body/activity/upload")
    suspend fun uploadExerciseHour(@Body reqBody: List<ExerciseHourDTO>): NetResultData<Any?>

    @POST("/health-activity/api/health/v1.0/stand/data/upload")
    suspend fun uploadStandData(@Body reqBody: List<StandUploadDTO>): NetResultData<Any?>

    /**
     * Daily and hourly calories share CalorieUploadDTO but go to different API versions (v2.0
     * daily, v1.0 hourly), so changing one path does not move the other.
     */
    @POST("/health-activity/api/health/v2.0/calories/day/upload")
    suspend fun uploadCalorieDaily(@Body reqBody: List<CalorieUploadDTO>): NetResultData<Any?>

    @POST("/health-activity/api/health/v1.0/calories/hour/upload")
    suspend fun uploadCalorieHour(@Body reqBody: List<CalorieUploadDTO>): NetResultData<Any?>

    @POST("/health-activity/api/health/v1.0/calories/sportHour/upload")
    suspend fun uploadSportCalorie(@Body reqBody: List<SportCalorieDTO>): NetResultData<Any?>

    @POST("/sleep-rest/api/sleep/v2.0/sleep/analysis/result/upload")
    suspend fun uploadSleep(@Body reqBody: List<SleepReportDTO>): NetResultData<Any?>

    /**
     * Blood oxygen sends one BloodOxygenUploadDTO holding a device id and its list of readings,
     * not a list of per-reading objects.
     */
    @POST("/sleep-rest/api/sleep/v1.0/blood/oxygen/upload")
    suspend fun uploadBloodOxygen(@Body reqBody: BloodOxygenUploadDTO): NetResultData<Any?>

    @POST("/temperature-rest/temperature/uploadTemperature")
    suspend fun uploadTemperature(@Body reqBody: TemperatureUploadDTO): NetResultData<Any?>

    /**
     * The four heart-rate uploads all use the ListUploadDTO wrapper around their own record type.
     */
    @POST("/heartrate-rest/hr/upload/uploadHeartRate")
    suspend fun uploadHeartRate(@Body reqBody: ListUploadDTO<HRUploadDTO>): NetResultData<Any?>

    @POST("/heartrate-rest/hr/upload/uploadSportHeartRate")
    suspend fun uploadSportHR(@Body reqBody: ListUploadDTO<SportHRDTO>): NetResultData<Any?>

    @POST("/heartrate-rest/hr/upload/uploadSilentHeartRate")
    suspend fun uploadRestingHeartRate(@Body reqBody: ListUploadDTO<RestingHRUploadDTO>): NetResultData<Any?>

    @POST("/heartrate-rest/hr/upload/uploadSportHeartRateRange")
    suspend fun uploadSportRange(@Body reqBody: ListUploadDTO<SportRangeDTO>): NetResultData<Any?>

    @POST("/sport-rest/api/exercise/v1.0/upload")
    suspend fun uploadSportReport(@Body reqBody: ListUploadDTO<SportReportDTO>): NetResultData<Any?>

    @POST("/sport-rest/api/exercise/v1.0/upload/paces")
    suspend fun uploadSportSpeed(@Body reqBody: SportSpeedDTO): NetResultData<Any?>
}
