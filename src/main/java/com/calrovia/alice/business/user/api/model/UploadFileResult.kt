/*
 * Holds a required integer code with nullable data, msg and status.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadFileResult(
    val code: Int,
    val data: String?,
    val msg: String?,
    val status: Boolean?,
)
