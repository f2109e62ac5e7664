/*
 * Fetches three dial sources in turn on the IO dispatcher (online dials for the model, album dials
 * for the device, local dials for the model) and appends them to the caller's `list`. It then
 * copies into `getList` the dials whose watch-face id matches a dial the watch reported in
 * `dialsInfo`, and posts `getList` to `typeDialsRes`. Both lists belong to the caller and are
 * appended to, never cleared.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.business.device.model.AlbumListBeanRes
import com.calrovia.alice.business.device.model.DialJsonItemBean
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.model.TypeDialBean
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.utils.FileLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun loadC1LocalDials(
    scope: CoroutineScope,
    list: MutableList<DialsBean>,
    getList: MutableList<DialsBean>,
    viewModel: DialManageViewModel,
    deviceModel: String,
    deviceId: String,
    dialsInfo: List<ATDialInfoEvent>,
) {
    // 三个请求依次执行，每个请求完成后才发起下一个
    val onLineRes = scope.async(Dispatchers.IO) {
        getC1OnLineRes(deviceModel)
    }
    val onLineData = onLineRes.await()
    val albumRes = scope.async(Dispatchers.IO) {
        getC1AlbumRes(deviceId)
    }
    val albumDialData = albumRes.await()
    val localRes = scope.async(Dispatchers.IO) {
        getC1LocalRes(deviceModel)
    }
    val localData = localRes.await()
    // If any of the three fails, nothing is added here, but the filter below still runs over
    // whatever `list` already held.
    if (onLineData.isSuccess && albumDialData.isSuccess && localData.isSuccess) {
        onLineData.data?.data?.let {
            list.addAll(it)
        }
        val result = albumDialData.data
        if (albumDialData.isSuccess && result != null) {
            result.data?.let {
                for (item in it) {
                    // A failed parse yields null, so the dial is still added with null id, image
                    // and date position.
                    val jsonBean = JsonUtils.parse(item.dialJsonData, DialJsonItemBean::class.java)
                    val dialsBean = DialsBean(
                        firmwareWatchFaceId = jsonBean?.firmwareWatchFaceId,
                        uiName = "相册表盘",
                        uiImageUrl = jsonBean?.compositePictureUrl,
                        datePosition = jsonBean?.datePosition
                    )
                    list.add(dialsBean)
                }
            }
        }
        localData.data?.data?.let {
            list.addAll(it)
        }
    }
    for (item in list) {
        for (d in dialsInfo) {
            // The id is compared as text, so a null id becomes "null". `checkExisted` on `getList`
            // stops a second dial with the same id, for example an online and a local dial both
            // with id 12, from being added twice.
            if (item.firmwareWatchFaceId.toString() == d.id && !viewModel.checkExisted(
                    d.id,
                    getList
                )
            ) {
                item.index = d.index
                item.deviceModel = deviceModel
                getList.add(item)
            }
        }
    }
    FileLog.writeNetLog("c1 经过筛选过后需要展示的表盘列表:$getList")
    // The same mutable list object is posted, not a copy.
    viewModel.typeDialsRes.postValue(getList)
}
