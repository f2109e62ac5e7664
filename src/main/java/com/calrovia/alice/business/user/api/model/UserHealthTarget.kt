/*
 * Holds four mutable integer health goals with defaults 30, 12, 6000 and 300; activeTime maps to
 * the JSON key bodyActivity.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserHealthTarget(
         @Json(name = "bodyActivity")
         var activeTime:Int = 30,
         var stand:Int = 12,
         var step:Int = 6000,
         var calorie:Int = 300
)
