/*
 * Exposes the app's device calls (device and product lists, binding, active-device switching,
 * migration checks, firmware versions and watch dials) as suspend functions on one shared object.
 * Every function follows the same path: it gets the API with shareProvider(), makes one call and
 * passes the result to apiCall, all inside catchError. Only checkMigration reshapes the result.
 * Binding and device switching also read the stored user's id from AccountStoreRepository.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.api.model.ChangeActiveDeviceParam
import com.calrovia.alice.business.device.api.model.DeviceBindParam
import com.calrovia.alice.business.device.api.model.FirmwareUpgradeReq
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.DownloadDialResourcesReq
import com.calrovia.alice.business.device.model.PhotoWatchFaceReq
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.net.model.NetResultData

object DeviceApiRepository : AbstractNetRepository<DeviceApi>(DeviceApi::class.java) {
    /**
     * 设备列表
     */
    suspend fun getDeviceList() = catchError {
        val api = shareProvider()
        apiCall(api.getDeviceList())
    }

    suspend fun getProductList() = catchError {
        val api = shareProvider()
        apiCall(api.getProductList())
    }

    /**
     * 绑定设备
     */
    suspend fun bindByDeviceMac(
        macAddress: String,
        model: String
    ) = catchError {
        val api = shareProvider()
        // Only colons are removed before sending, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF";
        // dashes or other separators are sent unchanged.
        val mac = macAddress.replace(":", "")
        // The !! throws NullPointerException inside the catchError block when no user is stored or
        // the user has no id, so binding needs a logged-in user.
        apiCall(api.bindByDeviceMac(DeviceBindParam(mac, AccountStoreRepository.obtainUser()?.id!!, model = model)))
    }

    /**
     * 切换绑定的设备
     * @param deviceId :String 设备Id
     */
    suspend fun changeActiveDevice(deviceId: String) = catchError{
        val api = shareProvider()
        // The same user-id rule applies as for binding: a missing user or id throws while the
        // parameter is built, before the API method is called.
        apiCall(api.changeActiveDevice(ChangeActiveDeviceParam(deviceId, AccountStoreRepository.obtainUser()?.id!!)))
    }

    /**
     * 检测设备迁移
     */
    suspend fun checkMigration() = catchError {
        val api = shareProvider()
        val res = apiCall(api.checkMigration())
        if (res.isSuccess()) {
            // Success flattens the nested payload: the new result carries res.data?.data, which is
            // null when either level is null.
            NetResultData.success(res.data?.data)
        } else {
            // On failure the whole original result is passed to NetResultData.error.
            NetResultData.error(res)
        }
    }

    /**
     * 检测设备迁移完成
     */
    suspend fun confirmMigration() = catchError {
        val api = shareProvider()
        apiCall(api.confirmMigration())
    }

    /**
     * 最新的固件信息
     */
    suspend fun getNewVerFirmware(req: FirmwareUpgradeReq) = catchError {
        val api = shareProvider()
        apiCall(api.getNewVerFirmware(req))
    }

    /**
     * 当前版本的固件信息
     */
    suspend fun getCurrentVerFirmware(req: FirmwareUpgradeReq) = catchError {
        val api = shareProvider()
        apiCall(api.getCurrentVerFirmware(req))
    }

    suspend fun getDeviceCustomDials(deviceName: String) = catchError {
        val api = shareProvider()
        apiCall(api.getDeviceCustomDials(deviceName))
    }

    suspend fun setPhotoWatchFace(req: PhotoWatchFaceReq) = catchError {
        val api = shareProvider()
        apiCall(api.setPhotoWatchFace(req))
    }

    suspend fun getDialsByType(req: DialsReq) = catchError {
        val api = shareProvider()
        apiCall(api.getDialsByType(req))
    }

    /**
     * 安装界面（推荐表盘）
     */
    suspend fun getRecommendDials(req: DialsReq) = catchError {
        val api = shareProvider()
        apiCall(api.getRecommendDials(req))
    }

    suspend fun downloadDialRes(req: DownloadDialResourcesReq) = catchError {
        val api = shareProvider()
        apiCall(api.downloadDialRes(req))
    }

    suspend fun get6sOnLineDial() = catchError {
        val api = shareProvider()
        // The argument is always "userDial"; callers cannot choose it.
        apiCall(api.get6sOnLineDial("userDial"))
    }
}
