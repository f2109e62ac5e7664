/*
 * Checks for a newer app build and, optionally, newer device firmware on the IO dispatcher, and
 * publishes the outcome through two LiveData fields. getAppAndFirmwareUpgrade prefers the app
 * result and falls through to returnLastRes, which posts firmware info only while the device is
 * connected.
 */
package com.calrovia.alice.business.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.model.DeviceUpgradeInfo
import com.calrovia.alice.business.device.api.model.FirmwareUpgradeReq
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.user.api.UserApiRepository
import com.calrovia.alice.business.user.api.model.ItemDataBean
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.sdk.LSSDKHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 原生版本升级数据
 */
class VersionViewModel : ViewModel() {

    /**
     * Holds the latest app version item, or null when the request fails or returns no item.
     */
    val appVersionRes = MutableLiveData<ItemDataBean?>()
    /**
     * Firmware upgrade info, or null when there is none, the request failed, or the device is not
     * connected.
     */
    val upgradeRes = MutableLiveData<DeviceUpgradeInfo?>()

    /**
     * app升级
     */
    fun getAppVersion() {
        viewModelScope.launch(Dispatchers.IO) {
            val res = UserApiRepository.getAppVersion()
            if (res.isSuccess && res.data != null && res.data?.data != null) {
                // postValue is used because this runs on an IO thread, not the main thread.
                appVersionRes.postValue(res.data!!.data!!)
            } else {
                appVersionRes.postValue(null)
            }
        }
    }

    /**
     * 查看app及固件更新是否存在
     */
    fun getAppAndFirmwareUpgrade(req: FirmwareUpgradeReq?, deviceEntity: DeviceEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            val appVersionRes = withContext(Dispatchers.IO) { UserApiRepository.getAppVersion() }
            // With no request, an empty NetResultData stands in, so returnLastRes posts null.
            val lastFirmwareRes = if (req != null) {
                withContext(Dispatchers.IO) {
                    DeviceApiRepository.getNewVerFirmware(req)
                }
            } else NetResultData()

            if (appVersionRes.isSuccess && appVersionRes.data?.data != null) {
                if (contrastVersion(appVersionRes.data!!.data!!.versionStr!!)) {
                    // A stored "closeAppUpgrade" flag hides the app upgrade and passes the
                    // firmware result on instead.
                    if (!(AppStoreRepository.getData("closeAppUpgrade", false) as Boolean))
                        this@VersionViewModel.appVersionRes.postValue(appVersionRes.data!!.data!!)
                    else returnLastRes(lastFirmwareRes, deviceEntity)
                } else returnLastRes(lastFirmwareRes, deviceEntity)
            } else returnLastRes(lastFirmwareRes, deviceEntity)
        }
    }

    fun returnLastRes(data: NetResultData<DeviceUpgradeInfo>, deviceEntity: DeviceEntity) {
        if (data.isSuccess && data.data != null
            && LSSDKHelper.isConnected(deviceEntity)
        ) upgradeRes.postValue(data.data)
        else
            upgradeRes.postValue(null)
    }

    @Suppress("KDocUnresolvedReference")
    /**
     * true：需要升级        false：无需升级
     */
    fun contrastVersion(version: String): Boolean {
        val oldVersionArray = "2.2.8".split(".")
        val newVersionArray = version.split(".")

        return try {
            for (i in oldVersionArray.indices) {
                if (newVersionArray[i].toInt() > oldVersionArray[i].toInt())
                    return true
                if (newVersionArray[i].toInt() < oldVersionArray[i].toInt()) return false
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
