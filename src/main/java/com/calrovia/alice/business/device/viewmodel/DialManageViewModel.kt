/*
 * Holds watch-face (dial) state for a device screen. Each public action starts a coroutine on the
 * IO dispatcher and returns at once, and the results come back through the MutableLiveData fields.
 * getLocalDial chooses a dial-list loader by product model. checkCache and checkIndex test cached
 * dials against indices reported by the device. saveInstallDial and parseOnlineDial convert
 * between DialsBean and a JSON object keyed by device id, holding DialsInfo values.
 */
package com.calrovia.alice.business.device.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DialSummary
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.model.DialsInfo
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.DownloadDialResourcesReq
import com.calrovia.alice.business.device.model.PhotoWatchFaceReq
import com.calrovia.alice.business.device.model.ResDialBean
import com.calrovia.alice.business.device.ui.setting.dials.DialCacheHandler
import com.calrovia.alice.net.download.DownloadHelper
import com.calrovia.alice.net.download.DownloadListener
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQuerySetting
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyle
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialManageViewModel : ViewModel()  {
    val recommendDialRes = MutableLiveData<ResDialBean?>()
    //服务器默认表盘资源
    private val defaultListRes = MutableLiveData<Any?>()
    //六代的远程表盘
    private val sixDefaultListRes = MutableLiveData<Any?>()
    //edit guide
    val editDial = MutableLiveData<Boolean>()
    // 可安装表盘的最终位置
    val dialPathRes = MutableLiveData<String?>()
    // 表盘对应资源文件的最终位置
    val resPathRes = MutableLiveData<String?>()
    // 上传类型表盘（图片，已裁剪上传）
    val typeDialsRes = MutableLiveData<MutableList<DialsBean>>()
    /**
     * Filled from a background thread by getCurrentDevice through postValue, so observers receive
     * it only after the main thread handles the post.
     */
    val currentDeviceRes = MutableLiveData<DeviceEntity>()
    // save 6s dial
    val save6sDial = MutableLiveData<String?>()
    // http 6s dial
    private val online6sDial = MutableLiveData<Any?>()
    // replace dial list
    val replaceDials = MutableLiveData<MutableList<DialsBean>>()


    /** 设置照片表盘 */
    fun setPhotoWatchFace(bean: PhotoWatchFaceReq) {
        // No Job is kept or returned, so callers cannot await or cancel one request;
        // viewModelScope cancels it only when the ViewModel is cleared.
        viewModelScope.launch (Dispatchers.IO) { setPhotoWatchFaceTask(bean) }
    }

    /** 提交裁剪表盘 */
    fun pushEditDial(macAddress: String, dial: ATDialStyle, list: List<ATDialStyle>) {
        // The four-argument call is a different overload that receives this ViewModel explicitly,
        // so it does not recurse into this method.
        viewModelScope.launch (Dispatchers.IO) { pushEditDial(macAddress, dial, list, this@DialManageViewModel) }
    }

    /** 下载表盘文件 */
    fun downloadDial(downLoadUrl: String, path: String, listener: DownloadListener) {
        viewModelScope.launch (Dispatchers.IO) { downloadDialTask(downLoadUrl, path, listener) }
    }

    /** 取消下载任务 */
    fun cancelDownLoadService() {
        // The cancel runs in its own coroutine, so it has no ordering guarantee with a
        // downloadDial launched just before it.
        viewModelScope.launch (Dispatchers.IO) { DownloadHelper.cancelDownLoadSer() }
    }

    /** 发送设备表盘同步命令 */
    fun dialSetting(mac: String, setting: LSDeviceSyncSetting, listener: OnSettingListener) {
        viewModelScope.launch (Dispatchers.IO) { dialSettingTask(mac, setting,listener) }
    }

    /** 发送设备取消同步命令 */
    fun cancelDialSetting(mac: String) {
        viewModelScope.launch (Dispatchers.IO) { LSSDKHelper.shareManager().cancelDeviceUpgrading(mac) }
    }

    /** 上传图片到服务器 */
    fun uploadImgToServer(filePath: String) {
        viewModelScope.launch (Dispatchers.IO) { uploadImgToServerTask(filePath) }
    }

    fun downloadDialRes(bean: DownloadDialResourcesReq) {
        viewModelScope.launch (Dispatchers.IO) { downloadDialResTask(bean) }
    }

    fun queryDeviceData(mac: String) {
        // 查询设备表盘样式
        val setting = ATDataQuerySetting(ATDataQueryCmd.DialStyle)
        // The query setting is built on the caller's thread and captured by the coroutine, so only
        // the send happens on the IO dispatcher.
        viewModelScope.launch (Dispatchers.IO) { queryDeviceDataTask(mac, setting) }
    }

    /** 8代本地列表获取 */
    fun get8LocalDials(model: String, dialsInfo: List<ATDialInfoEvent>) {
        FileLog.writeNetLog("8 SDK表盘列表:$dialsInfo")
        val localDials: MutableList<DialsBean> = ArrayList()
        localDials.clear()
        val onlineDials: MutableList<DialsBean> = ArrayList()
        onlineDials.clear()
        // New lists are made on every call, so overlapping calls never share the buffers the task
        // fills.
        viewModelScope.launch(Dispatchers.IO) { get8LocalDialsTask(localDials, onlineDials, model, dialsInfo) }
    }

    /** c1本地列表获取 */
    fun getC1LocalDials(
        model: String,
        deviceId: String,
        dialsInfo: List<ATDialInfoEvent>
    ) {
        FileLog.writeNetLog("c1 SDK表盘列表:$dialsInfo")
        val localDials: MutableList<DialsBean> = ArrayList()
        localDials.clear()
        val onlineDials: MutableList<DialsBean> = ArrayList()
        onlineDials.clear()
        // Here this is the launched coroutine's scope, passed next to the ViewModel so the loader
        // can start more work inside the same coroutine.
        viewModelScope.launch(Dispatchers.IO) { loadC1LocalDials(this, localDials, onlineDials, this@DialManageViewModel, model, deviceId, dialsInfo) }

    }

    /** 获取当前设备 */
    fun getCurrentDevice() {
        viewModelScope.launch (Dispatchers.IO) { currentDeviceRes.postValue(DeviceRepository.currentDevice()) }
    }

    /** 保存6s表盘到服务器 */
    fun save6sDialToServer(map: Map<String, String?>) {
        // This resolves to the overload that takes the ViewModel as well, not back to this method.
        viewModelScope.launch (Dispatchers.IO) { save6sDialToServer(map, this@DialManageViewModel) }
    }

    /** 六代本地列表*/
    fun get6sLocalDial(bean: DialsReq) {
        val localDials: MutableList<DialsBean> = ArrayList()
        localDials.clear()
        viewModelScope.launch(Dispatchers.IO) { get6sLocalDialTask(localDials, bean) }
    }

    /** 列表获取 */
    fun loadAllDial(req: DialSummary) {
        // This inner this is the coroutine's scope, and this@DialManageViewModel supplies the
        // ViewModel.
        viewModelScope.launch(Dispatchers.IO) { loadAllDial(this, req, this@DialManageViewModel) }
    }

    /**
     * Returns true only when the cache for the model is non-empty, the device reports at least one
     * style, and checkIndex accepts every reported index. For example, styles [1, 3] with cached
     * index 1 (id 5) and index 3 (id null) give false.
     */
    fun checkCache(config: ATDialStyleEvent, model: String): Boolean {
        var exist = false
        val localDials = DialCacheHandler.getInstance().getLocalDials(model)
        if (localDials == null || localDials.isEmpty()) return false
        if (config.dialStyles.isNullOrEmpty()) return false
        // The loop stops at the first index that fails, so one missing dial makes the result
        // false.
        for (index in config.dialStyles!!) {
            if (checkIndex(index.toInt(), localDials)) {
                exist = true
            } else {
                exist = false
                break
            }
        }
        return exist
    }

    /** 检查可替换的表盘
     * @param model */
    fun checkReplaceDials(model: String) {
        val localDials: MutableList<DialsBean> = ArrayList()
        localDials.clear()
        viewModelScope.launch(Dispatchers.IO) { checkReplaceDialsTask(model,localDials) }

    }

    /**
     * 保存已安装的表盘到服务器
     */
    fun saveInstallDial(bean: DialsBean, deviceId: String, status: Int) {
        val dialsJsonBeanMap: MutableMap<String, String> = LinkedHashMap()
        val dialsBeanHashMap: MutableMap<String, DialsInfo> = LinkedHashMap()
        // The map holds a single entry keyed by deviceId. A null dialTypeOrder becomes 0, while
        // the other nullable ids and types pass through as null.
        dialsBeanHashMap[deviceId] = DialsInfo(
            bean.uiName, bean.firmwareFileName, bean.dialTypeOrder?.toLong() ?: 0L,
            bean.uiType, status.toLong(), bean.uiImageUrl, bean.isDefault, bean.isDynamic,
            bean.firmwareVersion, bean.downloadUrl, bean.firmwareCity, bean.uniqueId?.toLong(),
            bean.firmwareVisual, bean.firmwareFormatVersion, bean.firmwareType?.toLong(),
            bean.firmwareWatchFaceId?.toLong(), bean.deviceModel
        )
        // Gson writes this as {"<deviceId>": {...}}, the shape parseOnlineDial reads back by
        // taking the first key.
        val json: String = Gson().toJson(dialsBeanHashMap)


        dialsJsonBeanMap["content"] = json
        dialsJsonBeanMap["settingClass"] = "userDial"
        // This goes through the public save6sDialToServer, so the upload runs later in a new IO
        // coroutine, not inside this call.
        save6sDialToServer(dialsJsonBeanMap)
    }

    /**
     * Only the first bean with a matching index decides the result, and it counts as downloaded
     * only if it has a watch-face id. For example, index 2 with a null id followed by index 2 with
     * id 7 gives false.
     */
    fun checkIndex(i: Int, list: List<DialsBean>): Boolean {
        var isDownloaded = false
        for (bean in list) {
            if (bean.index != null && bean.index == i) {
                isDownloaded = bean.firmwareWatchFaceId != null
                break
            }
        }
        return isDownloaded
    }

    fun getLocalDial(summary: DialSummary) {
        val model = summary.model
        // A model that matches none of these branches makes the call do nothing, and the
        // DeviceEntity is not consulted.
        if (model == ProductModel.BandC1.getMode() || model == ProductModel.MamboWatch2.getMode()) getC1LocalDials(summary.model, summary.deviceId, summary.list) else if (model == ProductModel.Band8.getMode() || model == ProductModel.Band7.getMode()) get8LocalDials(
            summary.model,
            summary.list
        ) else if (model == ProductModel.Band6s.getMode()) get6sLocalDial(
            DialsReq(
                null,
                summary.model,
                2
            )
        )
    }

    fun parseOnlineDial(json: String?): DialsBean? {
        try {
            val dialsBeanType: Type = object : TypeToken<Map<String, DialsInfo>>() {}.type
            // The cast is unchecked, so values that do not fit DialsInfo may fail only later when
            // a field is read.
            val dialsBeanMap = Gson().fromJson<Any?>(json, dialsBeanType) as Map<String, DialsInfo>
            // 只取第一个设备对应的表盘
            val info = dialsBeanMap[dialsBeanMap.keys.first()] as DialsInfo
            // The DialsBean index comes from firmwareWatchFaceId. Long values are narrowed with
            // toInt, which keeps only the low 32 bits.
            return DialsBean(
                info.firmwareWatchFaceId?.toInt(),
                info.uiName,
                info.uiType,
                info.uiImageUrl,
                info.isDefault,
                info.isDynamic,
                info.downloadUrl,
                info.deviceModel,
                info.firmwareFileName,
                info.firmwareType?.toInt(),
                info.firmwareVersion,
                info.firmwareFormatVersion,
                info.firmwareVisual,
                info.firmwareCity,
                null,
                info.dialTypeOrder.toInt(),
                false,
                8,
                info.uniqueId?.toInt()
            )
        } catch (e: Exception) {
            // Each parse failure is logged three ways (stack trace, Log.e and LogUtils) before
            // null is returned.
            e.printStackTrace()
            Log.e(
                "LS-BLE",
                "表盘解析异常 >> $e"
            )
            LogUtils.d(e.toString())
            return null
        }
    }

    fun checkExisted(dialId: String, localDials: List<DialsBean>?): Boolean {
        var flag = false
        if (localDials == null || localDials.isEmpty()) return false
        for (bean in localDials) {
            // Ids are compared as decimal strings, so "12" matches 12 but "012" does not. The loop
            // scans the whole list and does not stop at the first match.
            if (bean.firmwareWatchFaceId != null
                && bean.firmwareWatchFaceId.toString() == dialId
            ) flag = true
        }
        return flag
    }
}
