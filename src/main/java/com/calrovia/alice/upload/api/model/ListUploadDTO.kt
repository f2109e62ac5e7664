package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonClass

/**
 * Upload body that wraps the records as {"list": [...]}.
 */
@JsonClass(generateAdapter = true)
data class ListUploadDTO<T>(val list: List<T>)
