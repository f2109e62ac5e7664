/*
 * Wraps a user's step target as one required integer for Moshi.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserStepTarget(
    val targetStep: Int
)
