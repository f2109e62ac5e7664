/*
 * Asks the server for dial resource info and posts the first entry's download URL to resPathRes.
 * It posts null when the call fails, the data or list is missing or empty, or the URL is blank.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialResourceRes
import com.calrovia.alice.business.device.model.DownloadDialResourcesReq

/**
 * Get download path of dials source file
 */
suspend fun DialManageViewModel.downloadDialResTask(bean: DownloadDialResourcesReq) {
    val targetDataFlow = DeviceApiRepository.downloadDialRes(bean)
    if (targetDataFlow.isSuccess && targetDataFlow.data != null) {
        (targetDataFlow.data as DialResourceRes).data?.firstOrNull()?.dialResourceUrl?.let { dialResourceUrl ->
            if (!dialResourceUrl.isNullOrBlank()) {
                resPathRes.postValue(dialResourceUrl.toString())
            } else {
                resPathRes.postValue(null)
            }
        } ?: kotlin.run {
            resPathRes.postValue(null)
        }
    } else {
        resPathRes.postValue(null)
    }
}
