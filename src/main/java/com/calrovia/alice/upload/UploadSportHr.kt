/*
 * Sends heart rate records in one request and returns the result. On success the entities are
 * marked uploaded and written back through dataDao. On failure only the shared flag changes.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.SportHRDTO
import com.calrovia.alice.upload.db.entity.SportDataEntity
import kotlin.jvm.internal.Ref

/**
 * 上传心率
 * @param hrArray List<SportDataEntity>
 */
suspend fun uploadSportHr(hrArray: List<SportDataEntity>, uploadSuccess: Ref.BooleanRef): NetResultData<Any?> {
    return hrArray.map {
        SportHRDTO(it)
    }.let {
        DataUploadApiRepository
            .uploadSportHR(it)
    }.apply {
        if (isSuccess) {
            hrArray.forEach {
                // The flag must be set before insert so that the stored rows are saved as
                // uploaded.
                it.uploadFlag = true
            }
            SportHandler.dataDao().insert(hrArray)
        } else {
            uploadSuccess.element = false
        }
    }
}
