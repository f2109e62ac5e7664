package com.calrovia.alice.business.device.model

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.enums.ProductModel
import com.squareup.moshi.JsonClass

/**
 * Download resource request body model.
 */
@JsonClass(generateAdapter = true)
data class DownloadDialResourcesReq(
    val userId: Long? = AccountStoreRepository.obtainUser()?.id,
    val dialType: String = "02",
    val deviceModel: String = ProductModel.BandC1.mode,
    val appVersion: String = "2.2.8"
)
