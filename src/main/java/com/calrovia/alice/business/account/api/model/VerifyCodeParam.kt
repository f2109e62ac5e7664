/*
 * Holds mobile, busiType and reachCenterAppType, and @JsonClass ties it to
 * VerifyCodeParamJsonAdapter.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyCodeParam(
  val mobile: String,
  val busiType: VerifyCodeType,
  val reachCenterAppType: Int,
)
