/*
 * Request carrying an optional new password, null when left out.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifyPwdReq(
    val newPassword: String? = null
)
