/*
 * Keeps the Bluetooth SDK's connections in step with the bound devices stored locally, and syncs
 * device and product lists from the server into DeviceRepository. startConnect runs a connect
 * pass, either at once or after a one-second debounce tracked by connectTimeJob. The pass
 * disconnects SDK devices that match no active stored device and connects active stored devices
 * the SDK does not list. updateDeviceInfo takes reported firmware and hardware versions, uploads
 * any that changed, re-fetches devices through refreshDevice and saveDetail, and posts bus events.
 * Background work runs on the application scope on the IO dispatcher.
 */
package com.calrovia.alice.business.device

import android.util.Log

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.bus.event.DeviceStateEvent
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.uploadVersionInfo
import com.calrovia.alice.business.device.api.model.DeviceBindInfo
import com.calrovia.alice.business.device.api.model.DeviceVersionInfo
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.utils.BleTools
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.StringUtils
import com.calrovia.plugin.ble.data.tracker.ATDeviceInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DeviceManager {

    /**
     * Holds the pending debounced connect pass. It is reset to null after each pass, so a later
     * cancel only affects work that is still waiting.
     */
    @JvmField
    var connectTimeJob: Job? = null

    /**
     * With sure false, each call cancels the pending job and schedules a new one a second later,
     * so a burst of calls within one second yields a single pass. With sure true, the pass runs in
     * the caller's coroutine immediately, after any pending job is cancelled.
     */
    suspend fun startConnect(sure: Boolean = false) {
        connectTimeJob?.cancel()
        if (!sure) {
            connectTimeJob = AppHolder.appScope.launch(Dispatchers.IO) {
                delay(1000)
                startConnectInner()
                connectTimeJob = null
            }
        } else {
            startConnectInner()
            connectTimeJob = null
        }
    }

    suspend fun startConnectInner() {
        if (!BleTools.hasBluetoothPermission(AppHolder.context)) {
            FileLog.write3rd("missing bluetooth permission")
            return
        }

        //获取所有设备
        val devices = DeviceRepository.listDevice()
        // With no stored devices, every device the SDK currently lists is disconnected. A null SDK
        // list ends the call with nothing done.
        if (devices.isEmpty()) {
            val sdkDevices = LSSDKHelper.shareManager().devices ?: return
            for (atDeviceInfo in sdkDevices) {
                LSSDKHelper.disconnect(atDeviceInfo.macAddress)
            }
            return
        }

        //对比已连接设备，找出需要连接和取消连接的设备
        val activeDevices = devices.filter { it.isActive }

        val connectDevices = LSSDKHelper.shareManager().devices

        // Example: stored active A and B with SDK devices B and C give newDevices [A] and
        // disconnectMac [C]. MACs are compared with StringUtils.isEqualMac rather than plain
        // string equality.
        val newDevices = ArrayList<DeviceEntity>()
        val disconnectMac = ArrayList<String>()
        if (connectDevices.isNullOrEmpty()) {
            newDevices.addAll(activeDevices)
        } else {
            for (device in activeDevices) {
                var find = false
                for (connectDevice in connectDevices) {
                    if (StringUtils.isEqualMac(device.mac, connectDevice.macAddress)) {
                        find = true
                    }
                }
                if (!find) {
                    newDevices.add(device)
                }
            }
            for (connectDevice in connectDevices) {
                var find = false
                for (device in activeDevices) {
                    if (StringUtils.isEqualMac(device.mac, connectDevice.macAddress)) {
                        find = true
                    }
                }
                if (!find) {
                    disconnectMac.add(connectDevice.macAddress)
                }
            }
        }

        // Disconnects run one second apart, and all of them finish before any new connect is
        // issued.
        for (mac in disconnectMac) {
            LSSDKHelper.disconnect(mac)
            delay(1000)
        }

        for (device in newDevices) {
            LSSDKHelper.connect(device)
        }

        log("start connect all:${devices.map { it.mac }}, new:${newDevices.map { it.mac }}, disconnect:${disconnectMac}")

    }

    suspend fun updateDeviceInfo(info: ATDeviceInfo) {
        updateDeviceInfo(info.deviceMac, info.firmwareVersion, info.hardwareVersion)
    }

    suspend fun updateDeviceInfo(macRaw: String, softwareVersion: String?, hardwareVersion: String?) {
        // The MAC is normalized with parseMac, the same form saveDetail stores, so the DAO lookup
        // and the posted event match stored entities.
        val mac = StringUtils.parseMac(macRaw)
        // This coroutine is launched before the lookup. The connection-state event is therefore
        // posted about a second later even when no stored entity is found, and the version check
        // below is not delayed.
        runBackground {
            delay(1000)
            LiveBus.post(DeviceStateEvent(mac, LSSDKHelper.checkDeviceConnection(mac)))
        }
        val deviceDao = AppDatabase.share().deviceDao()
        val deviceEntity = deviceDao.findByMac(mac) ?: return
        // An upload happens only when a reported version is non-blank and differs from the stored
        // one. A null reported version is sent as the stored value, or as an empty string if none
        // is stored.
        if (softwareVersion.isNullOrBlank().not() && deviceEntity.softwareVersion != softwareVersion || hardwareVersion.isNullOrBlank().not() && deviceEntity.hardwareVersion != hardwareVersion) {
            DeviceApiRepository.uploadVersionInfo(
                DeviceVersionInfo(
                    id = deviceEntity.deviceId,
                    softwareVersion = softwareVersion ?: deviceEntity.softwareVersion ?: "",
                    hardwareVersion = hardwareVersion ?: deviceEntity.hardwareVersion ?: ""
                )
            )
            //刷新已绑定设备，包含软固件版本更新后信息，同时通知UI刷新
            refreshDevice()
            LiveBus.post(DeviceChangeEvent())
        }
    }

    suspend fun refreshDevice() {
        // A failed response or null data leaves the local store untouched.
        val resp = DeviceApiRepository.getDeviceList()
        if (resp.isSuccess) {
            resp.data?.let { saveDetail(it) }
        }
    }

    suspend fun refreshProduct() {
        val resp = DeviceApiRepository.getProductList()
        if (resp.isSuccess) {
            resp.data?.let { saveProduct(it) }
        }
    }

    /**
     * Each record's deviceBase is converted to DeviceEntity by going through JSON. Bind fields,
     * the normalized MAC and the product protocol fields are then written over it. A null isActive
     * becomes false.
     */
    suspend fun saveDetail(data: List<DeviceBindInfo>): List<DeviceEntity> {
        val details = ArrayList<DeviceEntity>()
        try {
            for (deviceInfo in data) {
                val deviceBase = deviceInfo.deviceBase
                val jsonStr = JsonUtils.format(deviceBase)!!
                val detail = JsonUtils.parse(jsonStr, DeviceEntity::class.java)!!
                detail.bindDays = deviceInfo.bindDays
                detail.bindTime = deviceInfo.bindTime
                detail.isActive = deviceInfo.isActive ?: false
                detail.mac = StringUtils.parseMac(deviceInfo.deviceBase.mac)
                detail.communicationType = deviceInfo.product.communicationType
                detail.transferProtocol = deviceInfo.product.transferProtocol
                details.add(detail)
            }
        } catch (e: Exception) {
            FileLog.writeCrash(e)
            e.printStackTrace()
        }
        // Sorting by the Boolean isActive puts inactive devices first and active ones last.
        // Relative order within each group is kept.
        if (details.size > 1) {
            details.sortBy {
                it.isActive
            }
        }
        DeviceRepository.updateDevice(details)
        return details
    }

    suspend fun saveProduct(data: List<ProductEntity>?) {
        data?.let {
            if (data.size > 0) {
                for (product in data) {
                    Log.e("LS-BLE", "supported product=$product")
                }
            }
        }
        // A null list is passed to updateProduct as an empty list.
        DeviceRepository.updateProduct(data ?: emptyList())
    }

    /**
     * Fire and forget: the caller does not wait for the block, and failures are not reported back.
     */
    fun runBackground(code: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.IO, block = code)
    }

    /**
     * Each message is written both to the debug log and to FileLog.
     */
    fun log(message: String) {
        LogUtils.d(message)
        FileLog.write3rd(message)
    }

}
