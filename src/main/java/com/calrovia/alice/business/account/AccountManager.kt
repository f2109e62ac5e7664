/*
 * AccountManager finishes a login, loads and stores the user's account data, and signs the user
 * out. After a login call, handleLoginResult caches the token and waits for loadUser. Only then
 * does it switch to the main thread to open the next screen, or on failure to show a message and
 * reopen login. loadUser runs five requests in parallel, and each one writes what it gets into
 * AccountStoreRepository. logout clears both stores before it posts LogoutEvent on LiveBus.
 */
package com.calrovia.alice.business.account

import android.app.Activity
import android.content.Intent
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.LogoutEvent
import com.calrovia.alice.business.account.api.model.LoginResponse
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.account.ui.LoginActivity
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.api.getSleepPlan
import com.calrovia.alice.business.heartrate.api.HeartRateApiRepository
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.user.PerfectInfoActivity
import com.calrovia.alice.business.user.api.UserApiRepository
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.ui.utils.ToastUtils
import com.calrovia.alice.utils.FileLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object AccountManager {

    /**
     * runBlocking holds the calling thread until the account store is cleared, so LogoutEvent is
     * posted only after the stored session is gone.
     */
    fun logout() {
        AppStoreRepository.clear()
        runBlocking {
            AccountStoreRepository.logout()
        }
        LiveBus.post(LogoutEvent())
    }

    /**
     * If loadUser throws, the exception leaves this function and no navigation is scheduled.
     */
    suspend fun handleLoginResult(activity: Activity, data: NetResultData<LoginResponse>) {
        if (data.isSuccess) {
            val token = data.data?.accessToken
            // A success with null data still caches a null token and loads the user.
            AccountManager.handleLoginResult(token)
            // The block is launched on AppHolder.appScope, not in the caller's coroutine, so this
            // function returns without waiting for the screen change.
            runUIThread {
                // A null needInfo counts as false and leads to HomeActivity.
                if (data.data?.needInfo == true) {
                    activity.startActivity(Intent(activity, PerfectInfoActivity::class.java))
                    activity.finish()
                } else {
                    HomeActivity.start(activity)
                    activity.finish()
                }
            }
        } else {
            runUIThread {
                // The blank check is what lets the !! below hold.
                if (data.msg.isNullOrBlank()) {
                    ToastUtils.showToast(activity, R.string.login_fail)
                } else {
                    ToastUtils.showToast(activity, data.msg!!)
                }
                // Every failure path opens a fresh LoginActivity and finishes the current
                // activity.
                LoginActivity.start(activity)
                activity.finish()
            }
        }
    }

    suspend fun handleLoginResult(token: String?) {
        AccountStoreRepository.cacheToken(token)
        loadUser()
    }

    /**
     * coroutineScope suspends the caller until all five requests finish. Only the first async
     * block writes localUserModel, so the unsynchronized writes can't race. The returned model is
     * read only after every await.
     */
    suspend fun loadUser(): UserInfoModel = coroutineScope {
        // If the user-info request fails and nothing is cached, this empty default model is
        // returned and later patched.
        var localUserModel = UserInfoModel()
        listOf(
            async {
                val userInfoResponse =
                    UserApiRepository.loadUserInfo()
                val data = userInfoResponse.data
                if (userInfoResponse.isSuccess && data != null) {
                    localUserModel = data
                    AccountStoreRepository.updateUserInfo(localUserModel)
                } else {
                    val userInfo: UserInfoModel? = AccountStoreRepository.obtainUser()
                    if (userInfo != null) {
                        localUserModel = userInfo
                    }
                }
                // The weight request runs after the user-info branch, so it patches whichever
                // model was chosen, fetched or cached. Only element 0 of the list is used.
                val lastWeightList = UserApiRepository.getLastWeightList()
                if (lastWeightList.isSuccess) {
                    val list = lastWeightList.data
                    if (!list.isNullOrEmpty()) {
                        localUserModel.weight = list[0].weight
                        // The model is saved again here because weight was changed after the first
                        // updateUserInfo.
                        AccountStoreRepository.updateUserInfo(localUserModel)
                    }
                }
            },
            async {
                val unitSettingResult =
                    UserApiRepository.getUnitSetting()
                // A failed result leaves the previously stored value untouched. The same holds for
                // the target, sleep-plan and heart-rate blocks.
                if (unitSettingResult.isSuccess) {
                    AccountStoreRepository.updateUserUnit(unitSettingResult.data)
                }
            },
            async {
                val healthTarget =
                    UserApiRepository.getHealthTarget()
                if (healthTarget.isSuccess) {
                    AccountStoreRepository.updateUserTarget(healthTarget.data)
                }
            },
            async {
                val sleepPlan = DeviceApiRepository.getSleepPlan()
                if (sleepPlan.isSuccess) {
                    AccountStoreRepository.updateSleepPlan(sleepPlan.data)
                }
            },
            async {
                // Only this request swallows its exception, logging it instead. A failure thrown
                // from any other block fails coroutineScope and propagates out of loadUser.
                try {
                    val heartRateZone =
                        HeartRateApiRepository.getHeartRateZone()
                    if (heartRateZone.isSuccess) {
                        AccountStoreRepository.updateHeartRateZone(heartRateZone.data)
                    }
                } catch (e: Exception) {
                    FileLog.writeCrash("获取运动心率区间设置的值异常了--->" + e.message)
                }
            }
        ).forEach { it.await() }
        localUserModel
    }

    /**
     * The returned Job is dropped, so callers can't wait for or cancel the UI block.
     */
    fun runUIThread(block: suspend CoroutineScope.() -> Unit) {
        AppHolder.appScope.launch(Dispatchers.Main, block = block)
    }

}
