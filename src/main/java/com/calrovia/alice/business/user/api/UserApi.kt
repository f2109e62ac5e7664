/*
 * Declares the Retrofit endpoints for user profile, weight records, step and health goals, unit
 * settings, app version, feedback and file uploads. Retrofit supplies the implementation, and each
 * suspend method performs one HTTP request when called from a coroutine. Every method returns its
 * decoded body inside NetResultData, so callers check that wrapper rather than receiving the
 * payload directly. Each path starts with a slash, so Retrofit resolves it against the host of the
 * base URL and drops any path the base URL has.
 */
package com.calrovia.alice.business.user.api

import com.calrovia.alice.business.user.api.model.AppVersionBean
import com.calrovia.alice.business.user.api.model.ChangeWeightArray
import com.calrovia.alice.business.user.api.model.FeedbackReq
import com.calrovia.alice.business.user.api.model.JsonDataString
import com.calrovia.alice.business.user.api.model.SaveUnitReq
import com.calrovia.alice.business.user.api.model.UploadFileResult
import com.calrovia.alice.business.user.api.model.UploadPictureResult
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.business.user.api.model.UserStepTarget
import com.calrovia.alice.business.user.api.model.UserWeightModel
import com.calrovia.alice.net.model.NetResultData
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 用户业务基础服务API接口
 */
interface UserApi {

    @POST("/user-rest/updateUser")
    suspend fun updateUserInfo(@Body info: UserInfoModel): NetResultData<Any>

    /**
     * 获取最新的n条体重数据记录
     */
    @GET("/weight_service/weightRecord/getLastList")
    suspend fun getLastWeightList(@Query("limit") limit: Int): NetResultData<List<UserWeightModel>>

    /**
     * 设置目标步数
     */
    @POST("/sport_service/miniProgram/setTargetStep")
    suspend fun saveStepTarget(@Body param: UserStepTarget): NetResultData<Any>

    @POST("/device-rest/api/device/v1.0/unit/setting/save")
    suspend fun saveUnitSetting(@Body body: SaveUnitReq): NetResultData<Any>

    @GET("/device-rest/api/device/v1.0/unit/setting/get")
    suspend fun getUnitSetting(@Query("settingClass") settingClass: String): NetResultData<JsonDataString>

    @POST("/weight_service/weight/syncToServer")
    suspend fun changeWeight(@Body param: ChangeWeightArray): NetResultData<Any>

    /**
     * Because type has a default and comes before file, a caller that omits it must pass file by
     * name, as in uploadPic(file = part).
     */
    @POST("/mobile-web/upload/picture")
    @Multipart
    suspend fun uploadPic(
        @Query("bizType") type: String = "wx",
        @Part file: MultipartBody.Part,
    ): NetResultData<UploadPictureResult>

    @GET("/device-rest/api/device/v1.0/health/goal/get")
    suspend fun getHealthTarget(): NetResultData<JsonDataString>

    @GET("/user-rest/load/loadUserBaseInfo")
    suspend fun loadUserInfo(): NetResultData<UserInfoModel>

    /**
     * Omitting type sends systemType=1 as a query parameter; the same default applies to
     * uploadFeedback below.
     */
    @GET("/mobile-web/version/getNewestAppVersion")
    suspend fun getNewestAppVersion(@Query("systemType") type: String = "1"): NetResultData<AppVersionBean>

    @POST("/mobile-web/api/mobile/v1.0/user/feedback/add")
    suspend fun uploadFeedback(
        @Query("systemType") type: String = "1",
        @Body body: FeedbackReq
    ): NetResultData<Any>

    @POST("/mobile-web/api/mobile/v1.0/file/upload")
    @Multipart
    suspend fun uploadFile(
        @Part file: MultipartBody.Part
    ): NetResultData<UploadFileResult>


}
