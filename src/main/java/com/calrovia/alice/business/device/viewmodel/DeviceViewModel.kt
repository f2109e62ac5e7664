/*
 * Gathers the device operations a screen needs: loading device and product lists, switching the
 * active device, rebinding, reconnecting, parsing QR codes, checking firmware versions,
 * downloading firmware and pushing it to a device over Bluetooth. Network and SDK work runs in
 * viewModelScope coroutines on Dispatchers.IO, so that work is cancelled when the view model is
 * cleared. Results reach observers through the LiveData fields, posted with postValue from
 * background threads. Changes in device state are broadcast as DeviceChangeEvent on LiveBus.
 */
package com.calrovia.alice.business.device.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.king.zxing.util.CodeUtils
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.business.device.DeviceManager
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.model.DeviceUpgradeInfo
import com.calrovia.alice.business.device.api.model.FirmwareUpgradeReq
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.model.DeviceQrcode
import com.calrovia.alice.net.download.DownloadHelper
import com.calrovia.alice.net.download.DownloadListener
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.sdk.DeviceState
import com.calrovia.alice.sdk.LSPairStatus
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.StringUtils
import com.calrovia.plugin.ble.LSBluetoothManager
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceViewModel : ViewModel() {
    /**
     * Device list as returned by DeviceManager.saveDetail, or an empty list when the server
     * reports success with no data.
     */
    val deviceArray =
        MutableLiveData<List<DeviceEntity>>()
    /**
     * Raw server result of the latest changeActiveDevice call, posted whether it succeeded or not.
     */
    val changeActiveResult = MutableLiveData<NetResultData<*>>()
    /**
     * Firmware info from getVerFirmware, or null when neither request gives usable data.
     */
    val upgradeRes = MutableLiveData<DeviceUpgradeInfo?>()

    /**
     * 加载设备列表
     */
    fun loadDevice() {
        viewModelScope.launch(Dispatchers.IO) {
            // Device and product requests start together, so the total wait is roughly the slower
            // of the two rather than their sum.
            val dSync = async(Dispatchers.IO) {
                DeviceApiRepository.getDeviceList()
            }

            val pSync = async(Dispatchers.IO) {
                DeviceApiRepository.getProductList()
            }

            val data = dSync.await()
            val data1 = pSync.await()

            // On a failed device request nothing is posted, so observers keep the previous list.
            if (data.isSuccess()) {
                data.data?.let {
                    val list = DeviceManager.saveDetail(it)
                    deviceArray.postValue(list)
                } ?: deviceArray.postValue(ArrayList())
            }

            if (data1.isSuccess()) {
                data1.data?.let {
                    DeviceManager.saveProduct(it)
                }
            }
            // Runs after both results are handled, even when either request failed.
            DeviceManager.startConnect()
        }
    }

    /**
     * 切换主设备
     */
    fun changeActiveDevice(deviceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = DeviceApiRepository.changeActiveDevice(deviceId)
            // The result is posted and the refresh and change event still follow, even when the
            // server call failed.
            changeActiveResult.postValue(res)
            DeviceManager.refreshDevice()
            LiveBus.post(DeviceChangeEvent())
        }
    }

    /**
     * 重新绑定
     */
    fun rebind(device: DeviceEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            // Listeners see the Rebind state while the rebind call runs.
            LSSDKHelper.setDeviceState(
                device.mac, DeviceState.Rebind
            )
            LiveBus.post(DeviceChangeEvent())
            val status = LSSDKHelper.rebind(device)
            // Success clears the state to null, resets sync and starts a data sync for this mac;
            // any other status leaves the device marked Reset.
            if (status == LSPairStatus.Success) {
                LSSDKHelper.setDeviceState(
                    device.mac, null
                )
                LSSDKHelper.resetSync()
                LiveBus.post(DeviceChangeEvent())
                DeviceDataHandler.syncData(device.mac)
            } else {
                LSSDKHelper.setDeviceState(
                    device.mac, DeviceState.Reset
                )
                LiveBus.post(DeviceChangeEvent())
            }
        }
    }

    fun stopSync(){
        FileLog.writeLog("stop sync")
        LSSDKHelper.stopSync()
    }

    fun reconnect(entity: DeviceEntity) {
        FileLog.writeLog("reconnect " + entity.mac)
        // Any running sync is stopped before the new connection attempt.
        LSSDKHelper.stopSync()
        LSSDKHelper.connect(entity)
    }

    /**
     * 解析扫码结果
     */
    fun decodePicture(imagePath: String): DeviceQrcode? {
        val result = CodeUtils.parseCode(imagePath)
        return decodeString(result)
    }

    /**
     * 解析扫码结果
     */
    fun decodeString(result : String?) : DeviceQrcode?{
        FileLog.write3rd("qrcode:" + result)
        LogUtils.d("qrcode:" + result)
        // Null, empty or whitespace-only input gives null before any parsing.
        if (result.isNullOrBlank()) {
            return null
        }
        // For example, parameters mac=A1, p=X2 and no sn give a DeviceQrcode with the mac passed
        // through parseMac, product X2 and a null sn.
        val map = StringUtils.splitUrlParam(result)
        // Both mac and p are required; sn is optional.
        val mac = map["mac"] ?: return null
        val product = map["p"] ?: return null
        val cusId = map["sn"]

        return DeviceQrcode(StringUtils.parseMac(mac), product, cusId)
    }

    fun getVerFirmware(device : DeviceEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            val req = FirmwareUpgradeReq(device.deviceId, device.model, device.hardwareVersion, device.softwareVersion)
            // The two requests run one after the other, newest version first.
            val lastRes = withContext(Dispatchers.IO) {
                DeviceApiRepository.getNewVerFirmware(req)
            }
            val infoRes = withContext(Dispatchers.IO) {
                DeviceApiRepository.getCurrentVerFirmware(req)
            }
            // Newest-version data is preferred over current-version data; if either request fails,
            // or both succeed with null data, null is posted.
            if (lastRes.isSuccess() && infoRes.isSuccess()) {
                if (lastRes.data != null) {
                    upgradeRes.postValue(lastRes.data)
                } else if (infoRes.data != null) {
                    upgradeRes.postValue(infoRes.data)
                } else {
                    upgradeRes.postValue(null)
                }
                return@launch
            }
            upgradeRes.postValue(null)
        }
    }

    fun downloadDevice(downLoadUrl: String, path : String, listener: DownloadListener) {
        viewModelScope.launch(Dispatchers.IO) {
            // Progress and results reach the caller only through the listener; the coroutine just
            // moves the call off the calling thread.
            DownloadHelper.download(downLoadUrl, path, listener)
        }
    }

    fun upgradeDevice(mac : String, path : String, listener: OnSettingListener){
        // The file at path is wrapped without any check that it exists; the listener receives the
        // outcome of the push.
        val setting = ATFileSetting()
        setting.file = File(path)
        viewModelScope.launch(Dispatchers.IO){
            FileLog.write3rd("start ota:$mac")
            LSBluetoothManager.getInstance().pushSyncSetting(mac, setting, listener)
        }
    }

}
