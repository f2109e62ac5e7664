/*
 * Passes the caller's map to the server unchanged; `save6sDial` is only posted on failure, never
 * on success.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.save6sDialToServer

// 上传表盘到服务器，失败时发布错误信息
internal suspend fun save6sDialToServer(
    map: Map<String, Any?>,
    viewModel: DialManageViewModel,
) {
    val response = DeviceApiRepository.save6sDialToServer(map)
    // A transport success that carries a non-200 code also counts as a failure here.
    if (!response.isSuccess || response.code != 200) {
        viewModel.save6sDial.postValue(response.msg)
    }
}
