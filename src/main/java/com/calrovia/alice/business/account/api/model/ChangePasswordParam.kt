package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

/**
 * Reset of a forgotten password; newPassword is sent as its md5.
 */
@JsonClass(generateAdapter = true)
data class ChangePasswordParam(
  val mobile: String,
  val authCode: String,
  val newPassword: String,
)
