/*
 * Uploads one speed record under its report's id; success marks the record uploaded and rewrites
 * it through the data DAO, while failure clears a flag shared across uploads.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.upload.api.DataUploadApiRepository
import com.calrovia.alice.upload.api.model.SportSpeedDTO
import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.calrovia.alice.upload.db.entity.SportReportEntity
import kotlin.jvm.internal.Ref

class UploadSpeedTask(
    private val entity: SportReportEntity,
    private val sportData: SportDataEntity,
    private val uploadSuccess: Ref.BooleanRef
) {
    suspend operator fun invoke(): NetResultData<Any?> {
        val result =
            DataUploadApiRepository.uploadSportSpeed(SportSpeedDTO(entity.reportId, sportData))
        if (result.isSuccess) {
            sportData.uploadFlag = true
            val dao = SportHandler.dataDao()
            dao.insert(sportData)
        } else {
            // The flag is only ever written false here, so a success in another task cannot undo a
            // failure.
            uploadSuccess.element = false
        }
        return result
    }
}
