/*
 * Holds a nullable integer code and two nullable booleans, data and status.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JsonBoolean(
    val code: Int?,
    val data: Boolean?,
    val status: Boolean?
)
