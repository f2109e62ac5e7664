/*
 * Uploads the image at a file path and posts the returned value to dialPathRes, or null when the
 * call fails or returns no payload.
 */
package com.calrovia.alice.business.device.viewmodel

import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.uploadImgToServer
import kotlinx.coroutines.launch

fun DialManageViewModel.uploadImgToServerTask(filePath:String){
    viewModelScope.launch {
        val data=DeviceApiRepository.uploadImgToServer(filePath)
        // A successful call with a null payload also posts null.
        if (data.isSuccess&&data.data!=null){
            this@uploadImgToServerTask.dialPathRes.postValue(data.data!!.data)
        }else{
            this@uploadImgToServerTask.dialPathRes.postValue(null)
        }
    }
}
