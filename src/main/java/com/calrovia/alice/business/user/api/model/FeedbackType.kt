/*
 * Pairs a display string with an integer code for one kind of feedback.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackType(
    val value: String,
    val code: Int,
)
