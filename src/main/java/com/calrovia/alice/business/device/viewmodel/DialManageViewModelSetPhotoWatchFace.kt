/*
 * Sends a photo watch face request to the device API and ignores its result.
 */
package com.calrovia.alice.business.device.viewmodel

import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.PhotoWatchFaceReq
import kotlinx.coroutines.launch

fun DialManageViewModel.setPhotoWatchFaceTask(bean:PhotoWatchFaceReq){
    // viewModelScope cancels this call when the view model is cleared.
    viewModelScope.launch {
        DeviceApiRepository.setPhotoWatchFace(bean)
    }
}
