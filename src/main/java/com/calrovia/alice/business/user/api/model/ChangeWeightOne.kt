/*
 * One weight record; measurementDate defaults to the current epoch milliseconds at construction.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeWeightOne(
    val weight: Float,
    val measurementDate: Long = System.currentTimeMillis()
)
