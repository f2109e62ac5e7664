/*
 * Request body holding an optional authCode that defaults to null.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAccountReq(val authCode: String? = null)
