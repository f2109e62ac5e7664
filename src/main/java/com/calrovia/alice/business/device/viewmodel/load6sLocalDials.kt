/*
 * Builds the 6s dial list by fetching dials by type and then the 6s online dial, adding both to
 * the caller's list. It then logs the list and posts it to typeDialsRes.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.Save6sDialsRes
import com.calrovia.alice.business.device.model.TypeDialBean
import com.calrovia.alice.utils.FileLog
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 加载6s本地表盘
 */
suspend fun DialManageViewModel.get6sLocalDialTask(list: MutableList<DialsBean>, bean: DialsReq) {
    coroutineScope {
        val localRes = async { DeviceApiRepository.getDialsByType(bean) }
        // Each async is awaited right away, so the two requests run one after the other, not in
        // parallel.
        val results1 = localRes.await()
        val onLineDial = async { DeviceApiRepository.get6sOnLineDial() }
        val results2 = onLineDial.await()
        // If either request fails, nothing is added, but the list is still logged and posted as
        // passed in.
        if (results1.isSuccess && results2.isSuccess) {
            if (results1.data != null) {
                (results1.data as TypeDialBean).data?.let {
                    list.addAll(it)
                }
            }
            if (results2.data != null) {
                (results2.data as Save6sDialsRes).data?.let {
                    // The online payload is turned into a string and parsed, and a null parse
                    // result adds nothing.
                    parseOnlineDial(it.toString())?.let { dialsBean ->
                        list.add(dialsBean)
                    }
                }
            }
        }
    }
    FileLog.writeNetLog("6s 经过筛选过后需要展示的表盘列表:$list")
    typeDialsRes.postValue(list)
}
