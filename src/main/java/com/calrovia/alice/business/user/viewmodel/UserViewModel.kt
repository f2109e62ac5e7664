/*
 * Exposes user profile, health target and unit settings to the UI as LiveData, with each load or
 * save running on the IO dispatcher inside viewModelScope. Target and unit loads post the locally
 * stored value first, then fetch from the server; only a successful, non-null, different server
 * value is stored locally and posted again, so observers may receive two values. A profile update
 * runs in order: upload a local avatar, apply a pending weight change, then save the profile,
 * stopping at the first failure. Saving units updates the server, then the local store and the
 * current device, and finally broadcasts a UnitChangeEvent.
 */
package com.calrovia.alice.business.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.UnitChangeEvent
import com.calrovia.alice.business.account.AccountManager
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.user.api.UserApiRepository
import com.calrovia.alice.business.user.api.model.ChangeWeightOne
import com.calrovia.alice.business.user.api.model.SetUserUnit
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.LSSettingResult
import com.calrovia.alice.sdk.LSSettingWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserViewModel : ViewModel() {

    /**
     * 用户信息
     */
    val userInfo = MutableLiveData<UserInfoModel>()
    /**
     * Gets exactly one error or one success per updateUserSync run; a success carries the model
     * after its avatar and weight fields were rewritten.
     */
    val userUpdateResult = MutableLiveData<NetResultData<UserInfoModel>>()
    val userTarget = MutableLiveData<UserHealthTarget>()
    val unitRes = MutableLiveData<SetUserUnit>()
    val settingResult = MutableLiveData<LSSettingResult>()

    fun loadUserInfo() {
        viewModelScope.launch(context = Dispatchers.IO) {
            loadUserSync()
        }
    }

    fun updateUser(info: UserInfoModel) {
        viewModelScope.launch(context = Dispatchers.IO) {
            updateUserSync(info)
        }
    }

    fun loadUserTarget() {
        viewModelScope.launch(context = Dispatchers.IO) {
            val localTarget = AccountStoreRepository.getUserTarget()
            userTarget.postValue(localTarget)
            val targetRes = UserApiRepository.getHealthTarget()
            // If the request fails or returns null, the local target already posted stays the only
            // value observers see.
            if (targetRes.isSuccess() && targetRes.data != null) {
                //服务器数据和本地数据不一样，更新
                if (targetRes.data != localTarget) {
                    AccountStoreRepository.updateUserTarget(targetRes.data!!)
                    userTarget.postValue(targetRes.data)
                }
            }
        }
    }

    fun getUnitSetting() {
        viewModelScope.launch(context = Dispatchers.IO) {
            val localUnit = AccountStoreRepository.getUserUnit()
            unitRes.postValue(localUnit)
            // This local shadows the unitRes LiveData field, so the field is reached below through
            // this@UserViewModel.
            val unitRes = UserApiRepository.getUnitSetting()
            if (unitRes.isSuccess() && unitRes.data != null) {
                if (unitRes.data != localUnit) {
                    AccountStoreRepository.updateUserUnit(unitRes.data!!)
                    this@UserViewModel.unitRes.postValue(unitRes.data)
                }
            }
        }
    }

    fun saveUserUnit(bean: SetUserUnit) {
        viewModelScope.launch(context = Dispatchers.IO) {
            val unitRes = UserApiRepository.saveUnitSetting(bean)
            if (!unitRes.isSuccess()) {
                // On a failed server save, nothing is stored locally or pushed to a device.
                settingResult.postValue(LSSettingResult("", 0, ""))
                return@launch
            }
            AccountStoreRepository.updateUserUnit(bean)
            val device = DeviceRepository.currentDevice()
            device?.let {
                LSSettingWriter.pushUnit(it, bean)
            }
            this@UserViewModel.unitRes.postValue(bean.copy())
            settingResult.postValue(LSSettingResult(""))
            LiveBus.post(UnitChangeEvent())
        }
    }

    suspend fun updateUserSync(model: UserInfoModel) {
        val headImg = model.headImg
        // A value starting with "http" counts as an already uploaded URL; any other non-blank
        // value is uploaded and replaced by the returned picUrl.
        if (!headImg.isNullOrBlank() && !headImg.startsWith("http")) {
            val uploadResult = UserApiRepository.uploadHeadImg(headImg)
            if (!uploadResult.isSuccess()) {
                userUpdateResult.postValue(NetResultData.error(uploadResult.msg))
                return
            }
            model.headImg = uploadResult.data!!.picUrl
        }
        // Sending the change needs a non-null model.id; on success the value moves into weight and
        // is cleared, so updateUserInfo below sends no pending change, and the current device is
        // sent the user info by its MAC.
        if (model.changeWeight != null) {
            val changeRes = UserApiRepository.changeWeight(
                ChangeWeightOne(
                    model.changeWeight!!
                ), model.id!!
            )
            if (!changeRes.isSuccess()) {
                userUpdateResult.postValue(NetResultData.error(changeRes.msg))
                return
            }
            //修改体重成功，truebell 同步userInfo
            model.weight = model.changeWeight
            model.changeWeight = null
            DeviceRepository.currentDevice()?.let {
                LSSDKHelper.pushUserInfo(it.mac)
            }
        }
        val uploadResult = UserApiRepository.updateUserInfo(model)
        if (!uploadResult.isSuccess()) {
            userUpdateResult.postValue(NetResultData.error(uploadResult.msg))
            return
        }
        delay(1000)
        userUpdateResult.postValue(NetResultData.success(model))
    }

    suspend fun loadUserSync() {
        userInfo.postValue(AccountManager.loadUser())
    }
}
