/*
 * Holds one weight record with body measures and its owner; every field is nullable and defaults
 * to null, so partial JSON still maps.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserWeightModel(
    val age: Int? = null,
    val bmi: Double? = null,
    val height: Float? = null,
    val id: String? = null,
    val manual: Boolean? = null,
    val measurementDate: Long? = null,
    val sex: Int? = null,
    val unit: Int? = null,
    val userId: Long? = null,
    val weight: Float? = null
)
