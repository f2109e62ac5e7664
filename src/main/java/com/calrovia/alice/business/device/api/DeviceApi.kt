/*
 * Declares the Retrofit service for the device backend: firmware version lookup, device binding,
 * the bindable product list, watch-face (dial) catalogue and custom photo dials, data migration,
 * sleep plan and settings. Every method is a suspend function, so callers invoke it from a
 * coroutine, and each reply is wrapped in NetResultData, whose payload type differs per endpoint.
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.business.device.api.model.ChangeActiveDeviceParam
import com.calrovia.alice.business.device.api.model.DeviceBindInfo
import com.calrovia.alice.business.device.api.model.DeviceBindParam
import com.calrovia.alice.business.device.api.model.DeviceBindResult
import com.calrovia.alice.business.device.api.model.DeviceSettingParam
import com.calrovia.alice.business.device.api.model.DeviceUpgradeInfo
import com.calrovia.alice.business.device.api.model.DeviceVersionUpload
import com.calrovia.alice.business.device.api.model.FirmwareUpgradeReq
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.calrovia.alice.business.device.model.AlbumListBeanRes
import com.calrovia.alice.business.device.model.DialResourceRes
import com.calrovia.alice.business.device.model.DialsReq
import com.calrovia.alice.business.device.model.DownloadDialResourcesReq
import com.calrovia.alice.business.device.model.OnLineDialsReq
import com.calrovia.alice.business.device.model.OneGetDialsIdReq
import com.calrovia.alice.business.device.model.PhotoWatchFaceReq
import com.calrovia.alice.business.device.model.ResDialBean
import com.calrovia.alice.business.device.model.Save6sDialsRes
import com.calrovia.alice.business.device.model.SixGetDialsIdReq
import com.calrovia.alice.business.device.model.TypeDialBean
import com.calrovia.alice.business.user.api.model.JsonBoolean
import com.calrovia.alice.business.user.api.model.JsonDataString
import com.calrovia.alice.business.user.api.model.UploadFileResult
import com.calrovia.alice.net.model.NetResultData

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface DeviceApi {

    /**
     * Shares FirmwareUpgradeReq with getCurrentVerFirmware below; only the endpoint differs, so
     * the same request yields either the newest firmware or details of the version named in it.
     */
    @POST("/device-rest/device_info/getLastFirmware")
    suspend fun getNewVerFirmware(@Body requestBody: FirmwareUpgradeReq?): NetResultData<DeviceUpgradeInfo>

    @POST("/device-rest/firmware/getFirmwareInfo")
    suspend fun getCurrentVerFirmware(@Body requestBody: FirmwareUpgradeReq?): NetResultData<DeviceUpgradeInfo>

    /**
     * The payload is typed Any, so callers can rely only on the NetResultData wrapper, not on a
     * typed reply.
     */
    @POST("/device-rest/sync/upload")
    suspend fun uploadVersionInfo(@Body param: DeviceVersionUpload): NetResultData<Any>

    // region 用户绑定
    @POST("/device-rest/device_user/bindByMac")
    suspend fun bindByDeviceMac(@Body param: DeviceBindParam): NetResultData<DeviceBindResult>

    /**
     * Takes the same ChangeActiveDeviceParam as changeActiveDevice, so one parameter object can
     * serve both unbinding and switching the active device.
     */
    @POST("/device-rest/device_user/unbind")
    suspend fun unbindDevice(@Body param: ChangeActiveDeviceParam): NetResultData<Any>

    /**
     * A POST with no parameters, so Retrofit sends it with no request body.
     */
    @POST("/device-rest/device/user/device/list/get")
    suspend fun getDeviceList(): NetResultData<List<DeviceBindInfo>>

    @POST("/device-rest/device/band/activate/changeDeviceSource")
    suspend fun changeActiveDevice(@Body param: ChangeActiveDeviceParam): NetResultData<Any>
    // endregion 用户绑定


    @POST("/device-rest/product/getAppCanBindProduct")
    suspend fun getProductList(): NetResultData<List<ProductEntity>>

    /**
     * The payload is declared Any?, so the caller has to convert the decoded data into a dial
     * model itself.
     */
    @POST("/device-rest/dialManagement/getDialInfosByFirmwareWatchFaceIds")
    suspend fun getDefaultDials(@Body requestBody: OneGetDialsIdReq ): NetResultData<Any?>

    // region 6s 表盘相关 start
    @GET("/device-rest/api/data/migration/v1.0/query")
    suspend fun checkMigration(): NetResultData<JsonBoolean>

    /**
     * Pairs with checkMigration: that call returns a JsonBoolean, and this one starts the sync.
     */
    @GET("/device-rest/api/data/migration/v1.0/sync")
    suspend fun confirmMigration(): NetResultData<Any?>

    /**
     * Multipart upload: the file part carries its own headers and body, and the category value is
     * sent as a second part named "category".
     */
    @Multipart
    @POST("/mobile-web/api/mobile/v1.0/file/uploadSpecifyCategory")
    suspend fun uploadImgToServer(
        @Part file: MultipartBody.Part,
        @Part("category") requestBody: RequestBody
    ): NetResultData<UploadFileResult>

    /**
     * Takes the same DialsReq as getRecommendDials; only the endpoint and the returned model
     * differ.
     */
    @POST("/device-rest/dialManagement/getDialInfoByParams")
    suspend fun getDialsByType(@Body requestBody: DialsReq): NetResultData<TypeDialBean?>

    @POST("/device-rest/dialManagement/getOnlineDialByModel")
    suspend fun getRecommendDials(@Body requestBody: DialsReq): NetResultData<ResDialBean?>

    @POST("/device-rest/dialManagement/getOnlineDials")
    suspend fun getOnLineDials(@Body requestBody: OnLineDialsReq): NetResultData<ResDialBean?>

    /**
     * Returns an untyped, nullable mutable list, so each element has to be converted by the
     * caller.
     */
    @POST("/device-rest/api/watchface/v1.0/getWatchFaces")
    suspend fun getWatchFaces(@Body requestBody: SixGetDialsIdReq): NetResultData<MutableList<Any?>?>

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the serialization and content type of
     * the ID list.
     */
    @POST("/device-rest/dialManagement/getDialInfosByIdList")
    suspend fun getDialInfoByIdList(@Body requestBody: RequestBody): NetResultData<Any?>

    @POST("/device-rest/dialManagement/getCustomDialResources")
    suspend fun downloadDialRes(@Body requestBody: DownloadDialResourcesReq): NetResultData<DialResourceRes>

    /**
     * deviceId goes into the URL query string, not a body.
     */
    @GET("/device-rest/dialManagement/getDeviceCustomDials")
    suspend fun getDeviceCustomDials(@Query("deviceId") deviceId: String): NetResultData<AlbumListBeanRes>

    @POST("/device-rest/dialManagement/setDeviceCustomDial")
    suspend fun setPhotoWatchFace(@Body requestBody: PhotoWatchFaceReq): NetResultData<Any?>

    /**
     * settingClass is sent as a query parameter and selects which saved user setting comes back as
     * Save6sDialsRes.
     */
    @GET("/device-rest/api/device/v1.0/base/user/get")
    suspend fun get6sOnLineDial(@Query("settingClass") settingClass: String): NetResultData<Save6sDialsRes>

    /**
     * Like getDialInfoByIdList, it takes a raw RequestBody that the caller must encode.
     */
    @POST("/device-rest/api/device/v1.0/base/user/save")
    suspend fun save6sDialToServer(@Body requestBody: RequestBody): NetResultData<Any?>
    // region 6s 表盘相关 end

    @POST("/device-rest/api/device/v1.0/sleep/plan/get")
    suspend fun getSleepPlan(): NetResultData<JsonDataString>

    /**
     * Sends DeviceSettingParam as the request body and reads the reply only as an untyped,
     * nullable payload.
     */
    @POST("/device-rest/api/device/v1.0/user/setting/save")
    suspend fun saveSetting(@Body param: DeviceSettingParam): NetResultData<Any?>
}
