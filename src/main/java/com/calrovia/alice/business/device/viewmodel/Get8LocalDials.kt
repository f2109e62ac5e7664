/*
 * Loads two dial catalogues for a device model, one per firmware type, on the IO dispatcher and
 * appends both to list. It then keeps the dials whose firmware watch face id matches a
 * device-reported id, adding them to getList, and posts getList to typeDialsRes.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.utils.FileLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DialManageViewModel.get8LocalDialsTask(
    list: MutableList<DialsBean>,
    getList: MutableList<DialsBean>,
    model: String,
    dialsInfo: List<ATDialInfoEvent>,
) {
    val data = withContext(Dispatchers.IO) {
        get8OnLineRes(model)
    }
    val data1 = withContext(Dispatchers.IO) {
        get8LocalRes(model)
    }
    // If either request fails, neither catalogue is appended, but the matching below still runs
    // over list as passed in.
    if (data.isSuccess && data1.isSuccess) {
        data.data?.data?.let {
            list.addAll(it)
        }
        data1.data?.data?.let {
            list.addAll(it)
        }
    }
    // Keep only the dials present on the device, taking the device's index
    for (li in list) {
        for (event in dialsInfo) {
            // The ids are compared as strings, so an event id of "12" matches firmwareWatchFaceId
            // 12.
            if (li.firmwareWatchFaceId.toString() == event.id) {
                li.index = event.index
                getList.add(li)
            }
        }
    }
    FileLog.writeNetLog("8 经过筛选过后需要展示的表盘列表:$getList")
    typeDialsRes.postValue(getList)
}
