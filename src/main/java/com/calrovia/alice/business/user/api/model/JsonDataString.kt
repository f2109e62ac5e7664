/*
 * Wraps one nullable string, stored under the JSON key data.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JsonDataString(
    val data: String?
)
