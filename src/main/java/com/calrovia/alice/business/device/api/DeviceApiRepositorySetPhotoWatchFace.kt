/*
 * Sends a PhotoWatchFaceReq unchanged to setPhotoWatchFace and returns the raw network result from
 * apiCall.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.device.model.PhotoWatchFaceReq
import com.calrovia.alice.net.model.NetResultData

suspend fun DeviceApiRepository.setPhotoWatchFace(bean: PhotoWatchFaceReq): NetResultData<Any?> {
    return apiCall(shareProvider().setPhotoWatchFace(bean))
}
