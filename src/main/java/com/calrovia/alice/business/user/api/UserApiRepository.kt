/*
 * Wraps the remote user API in suspend functions that each return a NetResultData. Each request
 * gets the service from shareProvider() and runs inside catchError, and all but getUnitSetting
 * pass the response through apiCall(). getHealthTarget and getUnitSetting also parse a JSON string
 * payload into a model. The picture uploads turn a nested upload result into the outer result. No
 * state is kept between calls.
 */
package com.calrovia.alice.business.user.api

import com.calrovia.alice.business.user.api.model.ChangeWeightArray
import com.calrovia.alice.business.user.api.model.ChangeWeightOne
import com.calrovia.alice.business.user.api.model.FeedbackReq
import com.calrovia.alice.business.user.api.model.SaveUnitReq
import com.calrovia.alice.business.user.api.model.SetUserUnit
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.business.user.api.model.UserStepTarget
import com.calrovia.alice.net.core.AbstractNetRepository
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.net.model.NetResultData
import java.io.File

object UserApiRepository : AbstractNetRepository<UserApi>(UserApi::class.java) {

    suspend fun getAppVersion() = catchError {
        shareProvider().getNewestAppVersion("2").apiCall()
    }

    suspend fun uploadFeedback(req: FeedbackReq) = catchError {
        shareProvider().uploadFeedback("2", req).apiCall()
    }

    suspend fun loadUserInfo() = catchError {
        shareProvider().loadUserInfo().apiCall()
    }

    suspend fun updateUserInfo(model: UserInfoModel) = catchError {
        shareProvider().updateUserInfo(model).apiCall()
    }

    /**
     * With the default limit of 1, a call with no argument asks for a single entry.
     */
    suspend fun getLastWeightList(limit: Int = 1) = catchError {
        shareProvider().getLastWeightList(limit).apiCall()
    }

    suspend fun saveStepTarget(step: Int) = catchError {
        val target = UserStepTarget(step)
        shareProvider().saveStepTarget(target).apiCall()
    }

    suspend fun changeWeight(weight: ChangeWeightOne, userId: Long) = catchError {
        // The single weight is wrapped in a one-element mutable list together with userId.
        val array = ChangeWeightArray(mutableListOf(weight), userId)
        shareProvider().changeWeight(array).apiCall()
    }

    suspend fun getHealthTarget() = catchError {
        val result = shareProvider()
            .getHealthTarget()
            .apiCall()
        if (result.isSuccess) {
            // The payload is a JSON string in data.data and is parsed into UserHealthTarget. Each
            // !! throws a NullPointerException if the data, the string or the parse result is
            // null.
            NetResultData.success(JsonUtils.parse(result.data!!.data!!, UserHealthTarget::class.java)!!)
        } else {
            NetResultData.error(result.codeEnum!!, result.msg)
        }
    }

    suspend fun uploadHeadImg(path: String) = uploadPic("1", path)

    suspend fun uploadLogPic(path: String) = uploadPic("2", path)

    // A failed request keeps its own code and message; a failed upload takes them from the upload result.
    suspend fun uploadPic(type: String, path: String) = catchError {
        shareProvider()
            .uploadPic(type, File(path).buildRequestBody())
            .apiCall()
    }.let { res ->
        when {
            // A request that succeeds but whose upload result is not successful takes the upload
            // result's code and message, and the outer data is left unset.
            !res.isSuccess -> NetResultData(res.code, msg = res.msg)
            res.data?.isSuccess() == true -> NetResultData.success(res.data?.data!!)
            else -> NetResultData(res.data?.code!!, msg = res.data?.msg)
        }
    }

    suspend fun uploadFile(path: String) = catchError {
        shareProvider().uploadFile(File(path).buildRequestBody()).apiCall()
    }

    suspend fun getUnitSetting() = catchError {
        val type = "SetUserUnit"
        // Here the raw result is checked directly, without apiCall().
        val result = shareProvider().getUnitSetting(type)
        if (result.isSuccess) {
            // A null or blank payload still counts as success, with null data, so callers must
            // handle a unit setting that was never saved.
            if (!result.data?.data.isNullOrBlank()) {
                NetResultData.success(JsonUtils.parse(result.data!!.data!!, SetUserUnit::class.java)!!)
            } else {
                NetResultData.success(null)
            }
        } else {
            NetResultData.error(result)
        }
    }

    suspend fun saveUnitSetting(bean: SetUserUnit) = catchError {
        // The setting is stored as a JSON string in the content field, the same form
        // getUnitSetting parses into SetUserUnit.
        val saveUnitReq = SaveUnitReq(content = JsonUtils.format(bean))
        shareProvider().saveUnitSetting(saveUnitReq).apiCall()
    }
}
