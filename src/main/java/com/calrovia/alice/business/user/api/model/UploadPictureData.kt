/*
 * Carries three nullable strings, picName, picUrl and data, each allowed to be absent.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadPictureData(
        val picName:String?,
        val picUrl:String?,
        val data:String?
)
