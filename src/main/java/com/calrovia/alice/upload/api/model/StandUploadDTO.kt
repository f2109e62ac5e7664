/*
 * Holds one stand record for upload; uploadTime and userId default to the current clock and the
 * stored account user's id.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandUploadDTO(
    val deviceId: String,
    val measurementTime: Long,
    val standDetail: String,
    val uploadTime: Long = System.currentTimeMillis(),
    val userId: Long? = AccountStoreRepository.obtainUser()?.id
)
