/*
 * Request body for changeWeight: a user id and the weight records to sync.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeWeightArray(
    val recordList: List<ChangeWeightOne>,
    val userId: Long
)
