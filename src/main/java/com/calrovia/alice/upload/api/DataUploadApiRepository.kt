/*
 * Provides one suspend upload function per kind of health or sport record, each passing its
 * argument to the matching DataUploadApi method reached through shareProvider() and ending with
 * apiCall(). Every call runs inside a catchError block, and the function returns whatever that
 * block yields. Bodies take three shapes: a list wrapped in ListUploadDTO, a bare list, or a
 * single DTO, and each shape must match the parameter type the endpoint declares. The object
 * declares no state of its own, so the calls need no set order.
 */
package com.calrovia.alice.upload.api

import com.calrovia.alice.net.core.AbstractNetRepository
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

/**
 * dataDesc：数据上传Api仓库
 *
 */
object DataUploadApiRepository : AbstractNetRepository<DataUploadApi>(DataUploadApi::class.java) {

  //心率
  suspend fun uploadHeartRate(list: List<HRUploadDTO>) = catchError {
    // The list is wrapped in ListUploadDTO, so the endpoint receives the wrapper object rather
    // than the list itself; resting heart rate, steps, sport heart rate, range and report are sent
    // the same way.
    shareProvider().uploadHeartRate(ListUploadDTO(list)).apiCall()
  }

  //静息心率上传
  suspend fun uploadRestingHeartRate(list: List<RestingHRUploadDTO>) =
    catchError {
      shareProvider().uploadRestingHeartRate(ListUploadDTO(list)).apiCall()
    }

  //健康步数daily
  suspend fun uploadStepDaily(list: List<StepUploadDTO>) = catchError {
    shareProvider().uploadStepDaily(ListUploadDTO(list)).apiCall()
  }

  //健康步数hour
  suspend fun uploadStepHour(list: List<StepUploadDTO>) = catchError {
    // Takes the same StepUploadDTO as the daily upload, so only the choice of endpoint separates
    // hourly from daily step records.
    shareProvider().uploadStepHour(ListUploadDTO(list)).apiCall()
  }

  /**
   * 静坐提醒上传
   */
  suspend fun uploadStandData(list: List<StandUploadDTO>) = catchError {
    // Unlike the wrapped uploads above, the list is passed unchanged, matching the bare List
    // parameter of this endpoint.
    shareProvider().uploadStandData(list).apiCall()
  }

  /**
   * 卡路里daily
   */
  suspend fun uploadCalorieDaily(list: List<CalorieUploadDTO>) = catchError {
    shareProvider().uploadCalorieDaily(list).apiCall()
  }

  /**
   * 卡路里hour
   */
  suspend fun uploadCalorieHour(list: List<CalorieUploadDTO>) = catchError {
    // Shares CalorieUploadDTO with the daily call; only the endpoint differs.
    shareProvider().uploadCalorieHour(list).apiCall()
  }

  /**
   * 运动 日维度
   */
  suspend fun uploadExerciseDaily(dto: ExerciseDailyDTO) = catchError {
    // Sends one DTO object per call rather than a list.
    shareProvider().uploadExerciseDaily(dto).apiCall()
  }

  /**
   * 运动 时维度
   */
  suspend fun uploadExerciseHour(list: List<ExerciseHourDTO>) = catchError {
    shareProvider().uploadExerciseHour(list).apiCall()
  }

  /**
   * 血氧上传
   */
  suspend fun uploadBloodOxygen(dto: BloodOxygenUploadDTO) = catchError {
    shareProvider().uploadBloodOxygen(dto).apiCall()
  }

  /**
   * 睡眠上传
   */
  suspend fun uploadSleep(list: List<SleepReportDTO>) = catchError {
    shareProvider().uploadSleep(list).apiCall()
  }

  /**
   * 运动心率上传
   */
  suspend fun uploadSportHR(list: List<SportHRDTO>) = catchError {
    // Sport heart rate is wrapped while sport calorie below is sent as a bare list; keep each form
    // when editing either.
    shareProvider().uploadSportHR(ListUploadDTO(list)).apiCall()
  }

  /**
   * 运动卡路里上传
   */
  suspend fun uploadSportCalorie(list: List<SportCalorieDTO>) =
    catchError {
      shareProvider().uploadSportCalorie(list).apiCall()
    }

  /**
   * 运动速度上传
   */
  suspend fun uploadSportSpeed(dto: SportSpeedDTO) = catchError {
    shareProvider().uploadSportSpeed(dto).apiCall()
  }

  /**
   * 运动位置上传
   */
  suspend fun uploadSportRange(list: List<SportRangeDTO>) = catchError {
    shareProvider().uploadSportRange(ListUploadDTO(list)).apiCall()
  }

  /**
   * 运动报告上传
   */
  suspend fun uploadSportReport(list: List<SportReportDTO>) =
    catchError {
      shareProvider().uploadSportReport(ListUploadDTO(list)).apiCall()
    }

  /**
   * 体温
   */
  suspend fun uploadTemperature(dto: TemperatureUploadDTO) = catchError {
    // Sends a single DTO, like blood oxygen and sport speed.
    shareProvider().uploadTemperature(dto).apiCall()
  }

}
