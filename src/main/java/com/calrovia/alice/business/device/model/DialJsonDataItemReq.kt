/*
 * Holds one JSON request item made of two picture URLs, a date position and a firmware watch face
 * id, all required, with equality over the four fields.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use DialJsonDataItemReqJsonAdapter for this class; unlike in
 * DialJsonItemBean, firmwareWatchFaceId is a String here.
 */
@JsonClass(generateAdapter = true)
class DialJsonDataItemReq(
    val compositePictureUrl:String,
    val backgroundPictureUrl:String,
    val datePosition:Int,
    val firmwareWatchFaceId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialJsonDataItemReq) return false
        if (compositePictureUrl != other.compositePictureUrl) return false
        if (backgroundPictureUrl != other.backgroundPictureUrl) return false
        if (datePosition != other.datePosition) return false
        if (firmwareWatchFaceId != other.firmwareWatchFaceId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = compositePictureUrl.hashCode()
        result = 31 * result + backgroundPictureUrl.hashCode()
        result = 31 * result + datePosition
        result = 31 * result + firmwareWatchFaceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialJsonDataItemReq(compositePictureUrl=$compositePictureUrl, backgroundPictureUrl=$backgroundPictureUrl, datePosition=$datePosition, firmwareWatchFaceId=$firmwareWatchFaceId)"
    }


}
