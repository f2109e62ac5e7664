/*
 * Holds one dial JSON item whose four properties are all optional and default to null, so Moshi
 * can build it from an object that lacks any of them; equality and hashing cover all four.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DialJsonItemBean(
        val compositePictureUrl: String? = null,
        val datePosition: Int? = null,
        val backgroundPictureUrl: String? = null,
        val firmwareWatchFaceId: Int? = null
        ){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialJsonItemBean) return false
        if (compositePictureUrl != other.compositePictureUrl) return false
        if (datePosition != other.datePosition) return false
        if (backgroundPictureUrl != other.backgroundPictureUrl) return false
        if (firmwareWatchFaceId != other.firmwareWatchFaceId) return false
        return true
    }

    /**
     * Each null property adds 0, so an instance with every field left null hashes to 0;
     * firmwareWatchFaceId is an Int here, unlike the String in DialJsonDataItemReq.
     */
    override fun hashCode(): Int {
        var result = compositePictureUrl?.hashCode() ?: 0
        result = 31 * result + (datePosition?.hashCode() ?: 0)
        result = 31 * result + (backgroundPictureUrl?.hashCode() ?: 0)
        result = 31 * result + (firmwareWatchFaceId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DialJsonItemBean(compositePictureUrl=$compositePictureUrl, datePosition=$datePosition, backgroundPictureUrl=$backgroundPictureUrl, firmwareWatchFaceId=$firmwareWatchFaceId)"
    }


}
