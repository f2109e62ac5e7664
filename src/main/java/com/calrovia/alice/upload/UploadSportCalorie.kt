/*
 * Sends calorie records as one request. On success each entity is marked uploaded and saved
 * through dataDao. On failure the shared uploadSuccess is set to false. The network result is
 * returned either way.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.SportCalorieDTO
import com.calrovia.alice.upload.db.entity.SportDataEntity
import kotlin.jvm.internal.Ref

/**
 * 上传卡路里
 * @param calorieArray List<SportDataEntity>
 */
suspend fun uploadSportCalorie(calorieArray: List<SportDataEntity>, uploadSuccess: Ref.BooleanRef): NetResultData<Any?> {
    return calorieArray.map {
        SportCalorieDTO(it)
    }.let {
        DataUploadApiRepository
            .uploadSportCalorie(it)
    }.apply {
        if (isSuccess) {
            calorieArray.forEach {
                it.uploadFlag = true
            }
            SportHandler.dataDao().insert(calorieArray)
        } else {
            // This function only ever sets the flag to false, so one failed call keeps it false.
            uploadSuccess.element = false
        }
    }
}
