/*
 * Uploads one DeviceVersionInfo by wrapping it in a one-element DeviceVersionUpload list and
 * sending it through apiCall.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.device.api.model.DeviceVersionInfo
import com.calrovia.alice.business.device.api.model.DeviceVersionUpload

suspend fun DeviceApiRepository.uploadVersionInfo(info: DeviceVersionInfo) =
    apiCall(shareProvider().uploadVersionInfo(DeviceVersionUpload(mutableListOf(info))))
