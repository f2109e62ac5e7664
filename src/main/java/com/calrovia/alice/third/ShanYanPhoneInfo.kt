package com.calrovia.alice.third

import com.squareup.moshi.JsonClass

/**
 * Phone prefetch result of the one-key login SDK.
 */
@JsonClass(generateAdapter = true)
data class ShanYanPhoneInfo(
  val innerCode: Int,
  val innerDesc: String?,
  val message: String?,
  val number: String,
  val protocolName: String,
  val protocolUrl: String,
  val telecom: String
)
