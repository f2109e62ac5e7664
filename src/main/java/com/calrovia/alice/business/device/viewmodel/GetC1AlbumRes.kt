/*
 * Fetches the custom dial albums for a device by passing its id to
 * DeviceApiRepository.getDeviceCustomDials and returning that result directly.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.AlbumListBeanRes
import com.calrovia.alice.net.model.NetResultData

suspend fun getC1AlbumRes(deviceId:String):NetResultData<AlbumListBeanRes>{
    return DeviceApiRepository.getDeviceCustomDials(deviceId)
}
