/*
 * Sends distance records in one request and returns its result. On success each entity is marked
 * uploaded and saved again through dataDao. On failure uploadSuccess is set to false and the rows
 * are not changed.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.SportRangeDTO
import com.calrovia.alice.upload.db.entity.SportDataEntity
import kotlin.jvm.internal.Ref

/**
 * 上传距离
 * @param rangeArray List<SportDataEntity>
 */
suspend fun uploadSportRange(rangeArray: List<SportDataEntity>, uploadSuccess: Ref.BooleanRef): NetResultData<Any?> {
    return rangeArray.map {
        SportRangeDTO(it)
    }.let {
        DataUploadApiRepository
            .uploadSportRange(it)
    }.apply {
        if (isSuccess) {
            rangeArray.forEach {
                it.uploadFlag = true
            }
            SportHandler.dataDao().insert(rangeArray)
        } else {
            // If the request fails, the records keep their old flag and are not saved again here.
            uploadSuccess.element = false
        }
    }
}
