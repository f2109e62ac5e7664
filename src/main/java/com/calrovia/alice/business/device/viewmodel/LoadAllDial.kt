/*
 * Waits for the local dials to load, then requests recommended dials for the summary's model. The
 * result is posted only when the body has code 200 or status true and non-null data. Null is
 * posted on a failed request or a bad code. Nothing is posted when the body or its data is null.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialSummary
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.ResDialBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun loadAllDial(
    scope: CoroutineScope,
    summary: DialSummary,
    viewModel: DialManageViewModel,
) {
    scope.async { viewModel.getLocalDial(summary) }.await()
    val dialsReq = DialsReq(deviceModel = summary.model)
    val response = DeviceApiRepository.getRecommendDials(dialsReq)
    if (response.isSuccess) {
        response.data?.let {
            if (it.code == 200 || it.status == true) {
                if (it.data != null) {
                    viewModel.recommendDialRes.postValue(response.data)
                }
            } else {
                viewModel.recommendDialRes.postValue(null)
            }
        }
    } else {
        viewModel.recommendDialRes.postValue(null)
    }
}
