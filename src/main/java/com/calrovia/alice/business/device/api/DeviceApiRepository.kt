/*
 * Exposes device-related network calls as suspend functions on one shared object. Each function
 * gets a DeviceApi from shareProvider, passes the matching DeviceApi call to apiCall, and runs
 * that inside safeApiCall.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.device.api.model.FirmwareUpgradeReq
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.net.core.AbstractNetRepository

object DeviceApiRepository : AbstractNetRepository() {

    /**
     * @Description 设备接口实例
     */
    fun shareProvider(): DeviceApi = createService(DeviceApi::class.java)

    /**
     * @Description 当前版本固件 API(服务)
     */
    suspend fun getCurrentVerFirmware(req: FirmwareUpgradeReq) =
        safeApiCall {
            // shareProvider() runs inside the block given to safeApiCall, so creating the service
            // happens within that wrapper on every request.
            apiCall(shareProvider().getCurrentVerFirmware(req))
        }

    /**
     * @Description 设备自定义表盘 API(服务)
     */
    suspend fun getDeviceCustomDials(deviceId: String) =
        safeApiCall {
            apiCall(shareProvider().getDeviceCustomDials(deviceId))
        }

    /**
     * @Description 设备列表 API(服务)
     */
    suspend fun getDeviceList() =
        safeApiCall { apiCall(shareProvider().getDeviceList()) }

    /**
     * @Description 按类型表盘列表 API(服务)
     */
    suspend fun getDialsByType(bean: DialsReq) =
        safeApiCall {
            // Takes the same DialsReq type as getRecommendDials but calls a different DeviceApi
            // method.
            apiCall(shareProvider().getDialsByType(bean))
        }

    /**
     * @Description 最新版本固件 API(服务)
     */
    suspend fun getNewVerFirmware(req: FirmwareUpgradeReq) =
        safeApiCall {
            // Shares the FirmwareUpgradeReq type with getCurrentVerFirmware, so one request object
            // can serve both calls.
            apiCall(shareProvider().getNewVerFirmware(req))
        }

    /**
     * @Description 产品列表 API(服务)
     */
    suspend fun getProductList() =
        safeApiCall {
            apiCall(shareProvider().getProductList())
        }

    /**
     * @Description 推荐表盘列表 API(服务)
     */
    suspend fun getRecommendDials(bean: DialsReq) =
        safeApiCall {
            apiCall(shareProvider().getRecommendDials(bean))
        }
}
