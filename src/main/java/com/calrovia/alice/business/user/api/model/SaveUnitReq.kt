/*
 * Holds a settingClass that defaults to "SetUserUnit" and a content string defaulting to null.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SaveUnitReq(
    val settingClass: String = "SetUserUnit",
    val content: String? = null
)
