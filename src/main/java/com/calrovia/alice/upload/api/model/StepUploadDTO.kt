/*
 * Holds one step record for upload, with id, dataSource and userId defaulting to
 * StringUtils.genUUID(), 3 and the stored account user's id.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.upload.db.entity.StepDataEntity
import com.calrovia.alice.utils.StringUtils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StepUploadDTO(
    val deviceId: String,
    val step: Int,
    val calories: Float,
    val distance: Int,
    val measurementTime: Long,
    val id: String = StringUtils.genUUID(),
    val dataSource: Int = 3,
    val userId: Long? = AccountStoreRepository.obtainUser()?.id
) {
    /**
     * Builds from a StepDataEntity, throwing if its deviceId is null; id and dataSource take
     * defaults, while userId comes from the entity.
     */
    constructor(
        entity: StepDataEntity,
    ) : this(
        entity.deviceId!!,
        entity.step,
        entity.calories,
        entity.distance,
        entity.measurementDate,
        userId = entity.userId
    )
}
