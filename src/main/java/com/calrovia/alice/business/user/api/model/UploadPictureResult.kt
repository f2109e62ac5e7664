/*
 * Holds a response code, an optional nested picture payload, a message and a status flag.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadPictureResult(
        val code:Int,
        val data:UploadPictureData?,
        val msg:String?,
        val status:Boolean?
){
    /**
     * Only code 200 counts as success; status is not consulted.
     */
    fun isSuccess(): Boolean {
        return code == 200
    }
}
