/*
 * Drives device discovery, Bluetooth pairing, server binding and unbinding for a screen, and
 * reports outcomes through three LiveData fields. Searching snapshots the bound MAC set and the
 * product list once, then filters each advertisement through filterDevice before posting it to
 * scanResult. Binding runs in a fixed order: resolve the MAC (for QR codes, by scanning until the
 * advertised address matches), pair over the SDK, bind on the server, then refresh local state and
 * push default settings. Unbinding resets the device before asking the server, and clears local
 * settings only if the server succeeds.
 */
package com.calrovia.alice.business.device.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.business.device.DeviceManager
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.unbindDevice
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.calrovia.alice.business.device.model.DeviceSearchModel
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.sdk.LSPairMode
import com.calrovia.alice.sdk.LSPairStatus
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.utils.HexUtils
import com.calrovia.alice.utils.StringUtils
import com.calrovia.plugin.ble.OnSearchingListener
import com.calrovia.plugin.ble.data.LSDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DeviceBindViewModel : ViewModel() {

    /**
     * Receives one post per accepted advertisement; nothing here removes duplicates, so the same
     * device can arrive repeatedly as it keeps advertising.
     */
    val scanResult: MutableLiveData<DeviceSearchModel> = MutableLiveData()
    val bindResult: MutableLiveData<BindResult> = MutableLiveData()
    val unbindResult: MutableLiveData<NetResultData<*>> = MutableLiveData()

    /**
     * 开始搜索
     */
    fun startSearch() {
        //先停止搜索再开始
        viewModelScope.launch(Dispatchers.Default) {
            LSSDKHelper.stopSearch()
            DeviceManager.refreshProduct()
            // The bound MAC set and the product list are read once per search, so a device bound
            // while this search runs is not hidden until search restarts. refreshProduct runs
            // before listProduct is read.
            val deviceMacSet: Set<String> = DeviceRepository.listDevice().map { it.mac }.toSet()

            val productArray: List<ProductEntity> = DeviceRepository.listProduct()

            LSSDKHelper.startSearch(object : OnSearchingListener() {
                override fun onSearchResults(info: LSDeviceInfo) {
                    super.onSearchResults(info)
                    // Each result is filtered on its own coroutine, so the order of posts to
                    // scanResult may differ from the order of advertisements.
                    viewModelScope.launch(Dispatchers.Default) {
                        val deviceSearchModel = filterDevice(info, productArray, deviceMacSet)
                        deviceSearchModel?.let {
                            scanResult.postValue(it)
                        }
                    }
                }
            })
        }
    }

    /**
     * 停止搜索
     */
    fun stopSearch() {
        LSSDKHelper.stopSearch()
    }

    /**
     * 绑定设备
     * @param mac 设备mac
     * @param product 设备品类
     */
    fun startBind(mac: String, product: ProductEntity, isQrcode: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // For a QR code, the code's MAC may differ from the advertised one, so this can
            // suspend for up to one minute while findQrcodeMac scans.
            val realMac = if (isQrcode) findQrcodeMac(mac, product) else mac
            if (realMac.isNullOrBlank()) {
                bindResult.postValue(BindResult(LSPairStatus.Fail, "设备绑定失败,请联系客服查看mac"))
                return@launch
            }

            val pairMode = if (isQrcode) LSPairMode.Qrcode else LSPairMode.Auto
            val pairResult = LSSDKHelper.pairDevice(realMac, product.transferProtocol, pairMode)
            if (pairResult != LSPairStatus.Success) {
                bindResult.postValue(BindResult(pairResult, "设备配对失败"))
                return@launch
            }
            val result = DeviceApiRepository.bindByDeviceMac(realMac, product.model)
            if (!result.isSuccess) {
                // The pairing already succeeded, so it is cancelled here to keep the SDK from
                // holding a pairing for a device the server rejected.
                LSSDKHelper.cancelPair(realMac, product.transferProtocol)
                // These codes show the user the numeric code. Code 500 shows the server's own
                // message. Any other failure asks for a factory reset.
                if (result.code == 470 || result.code == 499 || result.code == 485 || result.code == 370 || result.code == 22308 || result.code == 22309 || result.code == 22304 || result.code == 22303 || result.code == 90000) {
                    bindResult.postValue(
                        BindResult(
                            LSPairStatus.Fail, "绑定失败【${result.code}】,请联系客服咨询"
                        )
                    )
                } else if (result.code == 500) {
                    bindResult.postValue(BindResult(LSPairStatus.Fail, result.msg))
                } else {
                    bindResult.postValue(
                        BindResult(
                            LSPairStatus.Fail, "请将设备恢复出厂设置，然后尝试再次绑定"
                        )
                    )
                }
                return@launch
            }
            // The active device is switched only when the server returned a non-blank device id. A
            // success with a missing id skips this and still completes the bind.
            if (result.isSuccess && !result.data?.device?.id.isNullOrBlank()) {
                DeviceApiRepository.changeActiveDevice(result.data!!.device.id)
            }
            DeviceManager.refreshDevice()
            DeviceManager.startConnect(true)
            LiveBus.post(DeviceChangeEvent())
            //设置默认配置
            LSSettingWriter.pushDefaultSetting(realMac)
            bindResult.postValue(BindResult(LSPairStatus.Success))
        }
    }

    /**
     * 解绑设备
     * @param device 设备信息
     */
    fun unbind(device: DeviceEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            // The device is reset before the server call, so a failed server unbind still leaves
            // the device reset.
            LSSDKHelper.resetDevice(device)
            val result = DeviceApiRepository.unbindDevice(device.deviceId)
            if (!result.isSuccess) {
                // On failure, local devices and settings are left untouched and only the result is
                // delivered.
                withContext(Dispatchers.Main) { unbindResult.value = result }
                return@launch
            }
            DeviceManager.refreshDevice()
            AppDatabase.share().deviceSettingDao().deleteAll(device.mac)
            LiveBus.post(DeviceChangeEvent())
            withContext(Dispatchers.Main) { unbindResult.value = result }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the SDK search so a listener started by this model does not keep running after the
        // screen is gone.
        stopSearch()
    }

    /**
     * 过滤出真正有用的设备
     */
    fun filterDevice(
        info: LSDeviceInfo, list: List<ProductEntity>, deviceSet: Set<String>
    ): DeviceSearchModel? {
        if (deviceSet.contains(info.macAddress)) {
            return null
        }
        if (info.deviceName.isNullOrEmpty()) {
            return null
        }
        // The first product whose broadcast name is a case-insensitive prefix of the device name
        // wins, so list order decides overlaps. For example, name "AB12X" matches a product "AB12"
        // listed before "AB1".
        list.forEach { product ->
            if (info.deviceName.startsWith(product.bluetoothBroadcastName, true)) {
                return DeviceSearchModel(StringUtils.parseMac(info.macAddress), info.rssi, product)
            }
        }
        return null
    }

    data class BindResult(val status: LSPairStatus, val msg: String? = null)

    /**
     * 搜索与二维码mac对应的设备mac，超时返回null
     * @param mac 二维码中的mac
     * @param product 设备品类
     */
    suspend fun findQrcodeMac(mac: String, product: ProductEntity): String? {
        /**
         * Holds the continuation until either a match or the timeout takes it with
         * getAndSet(null), so only one of them resumes.
         */
        val callback = AtomicReference<Continuation<String?>?>()
        val timeoutJob = AppHolder.appScope.launch(Dispatchers.IO) {
            //延时1分钟
            delay(60 * 1000L)
            // Taking the continuation keeps a later match from resuming it a second time.
            callback.getAndSet(null)?.resume(null)
        }
        return suspendCoroutine {
            callback.set(it)
            LSSDKHelper.startSearch(object : OnSearchingListener() {
                override fun onSearchResults(info: LSDeviceInfo) {
                    super.onSearchResults(info)
                    viewModelScope.launch(Dispatchers.Default) {
                        // An empty set is passed, so already-bound MACs are not excluded while
                        // matching a QR code.
                        val searchModel = filterDevice(info, listOf(product), LinkedHashSet())
                        if (searchModel != null && compareQrcode(
                                mac, searchModel.mac
                            )
                        ) {
                            callback.getAndSet(null)?.resume(searchModel.mac)
                            timeoutJob.cancel()
                        }
                    }
                }
            })
        }
    }

    /**
     * 二维码是否和查询的mac相同
     */
    fun compareQrcode(qrcode: String, mac: String): Boolean {
        // Falls back to comparing the QR address after forcing the top two bits of its first byte
        // to 1. For example, the first byte 0x12 becomes 0x12 and 0x3F = 0x12, then or 0xC0 =
        // 0xD2.
        if (qrcode == mac) {
            return true
        }
        val array = ByteBuffer.wrap(HexUtils.hex2Byte(qrcode.replace(":", "")))
        var b = array.get()
        //首字节高两位置1
        b = (b.toInt() and 0x3F or 0xC0).toByte()
        array.put(0, b)
        // Both sides have colons stripped, and only the computed side is uppercased, so the mac
        // argument must already be uppercase to match.
        return HexUtils.byte2Hex(array.array()).uppercase() == mac.replace(":", "")
    }
}
