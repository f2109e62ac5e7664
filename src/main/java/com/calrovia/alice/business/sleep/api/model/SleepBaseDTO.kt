/*
 * Holds an optional text tag paired with an optional Long value, both defaulting to null.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepBaseDTO(
    val sleepBaseTag: String? = null,
    val sleepBaseValue: Long? = null
)
