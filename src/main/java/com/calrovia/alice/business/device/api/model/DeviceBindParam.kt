/*
 * Binding parameters holding a MAC, a user id and a model, with userNo defaulting to 0.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceBindParam(
        val mac: String,
        val userId: Long,
        val userNo: Int = 0,
        val model:String)
