/*
 * Backs the Today screen by loading the card list and the head ring values on IO coroutines and
 * publishing them through LiveData. refreshNetData first posts a placeholder list built from the
 * locally stored card order, once, guarded by hasInit. It then fetches server data, rebuilds the
 * list in server order, fills each card's value by type and marks every card with whether step
 * history exists. Tips and history use per-user boolean flags in AppStoreRepository, keyed by the
 * user id, and hideTips turns a tip off and recomputes which tip shows.
 */
package com.calrovia.alice.business.today.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.SyncStatusEvent
import com.calrovia.alice.business.account.api.LoginApiRepository
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.step.api.StepApiRepository
import com.calrovia.alice.business.today.api.TodayApiRepository
import com.calrovia.alice.business.today.api.model.TodayDataDTO
import com.calrovia.alice.business.today.api.model.TodayDataModel
import com.calrovia.alice.business.today.model.TodayHeadData
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.model.TodayTipType
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TodayViewModel : BaseViewModel() {

    /**
     * Set by postEmptyData so the placeholder list is posted only on the first refreshNetData
     * call; nothing here resets it.
     */
    var hasInit = false

    val todayData = MutableLiveData<List<TodayDataModel>>()
    val headData = MutableLiveData<TodayHeadData>()

    /**
     * Receives the raw confirmMigration result whether it succeeded or failed.
     */
    val migrationResult = MutableLiveData<NetResultData<*>>()

    /**
     * Posted from checkMigration as true when the server returns true and false when it returns
     * null data.
     */
    val migrationCheck: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Null means no tip is shown.
     */
    val topTips = MutableLiveData<TodayTipType?>()

    /**
     * If the migration flag is already off, or no user is stored, only the tips are recomputed; a
     * server answer of false turns the migration tip off for good.
     */
    fun checkMigration() {
        viewModelScope.launch(Dispatchers.IO) {
            if (!showTipStatus(TodayTipType.Migration)) {
                refreshTopTips()
                return@launch
            }

            val data = DeviceApiRepository.checkMigration()
            if (data.data == false) {
                hideTips(TodayTipType.Migration)
                refreshTopTips()
            } else {
                migrationCheck.postValue(data.data == true)
                refreshTopTips()
            }
        }
    }

    /**
     * On success the migration tip is hidden, and hideTips launches its own refreshTopTips, so the
     * tips are recomputed more than once.
     */
    fun confirmMigration() {
        viewModelScope.launch(Dispatchers.IO) {
            val orders = DeviceApiRepository.confirmMigration()
            migrationResult.postValue(orders)
            if (orders.isSuccess()) {
                hideTips(TodayTipType.Migration)
                refreshTopTips()
            }
        }
    }

    /**
     * The sync status event is posted only after refreshNetData has finished, including its
     * history lookup.
     */
    fun refreshServerData(refreshStatus: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            refreshNetData()
            if (refreshStatus) {
                LiveBus.post(event = SyncStatusEvent())
            }
        }
    }

    /**
     * Placeholder first, then the server list; the list is still posted on failure, built from the
     * stored order.
     */
    suspend fun refreshNetData() {
        if (!hasInit) {
            postEmptyData()
        }

        val todayBean: NetResultData<TodayDataDTO> = TodayApiRepository.loadTodayData()
        // Acts as the fallback: if the request fails, this stored-order list is what gets posted,
        // after history marking.
        val dataList = createEmptyData()
        val headDataModel = TodayHeadData()
        if (!todayBean.isSuccess() || todayBean.data == null) {
            todayBean.msg?.let {
                postError(it)
            }
        } else {
            val todayItems = mutableListOf<TodayItem>()
            val todayServerList = ArrayList<TodayItem?>()

            // Cleared so the cards follow the server order: selected items first, then unselected
            // ones.
            dataList.clear()
            todayBean.data?.selectOrderList?.let {
                todayServerList.addAll(it)
            }
            todayBean.data?.unSelectOrderList?.let {
                todayServerList.addAll(it)
            }
            // The combined order is saved back through updateCard only when the server returned
            // unselected items; null entries are dropped, but items without a layoutId are still
            // kept.
            if (!todayBean.data?.unSelectOrderList.isNullOrEmpty()) {
                updateCard(todayServerList.filterNotNull())
            }

            // Items with a null layoutId are left out of both the displayed list and the order
            // stored below.
            todayServerList.forEach { model ->
                if (model == null || model.layoutId == null) {
                    return@forEach
                }
                dataList.add(TodayDataModel(model))
                todayItems.add(model)
            }

            // Ring types feed headDataModel; other types write into cards already in dataList, so
            // a type with no matching card is dropped by fillData.
            todayBean.data?.dataModules?.forEach { model ->
                LogUtils.d(model.toString())
                if (model == null) {
                    return@forEach
                }
                when (model.type) {
                    TodayItem.Exercise -> {
                        model.stepGoal?.let {
                            // Goals are truncated by toInt and then floored, e.g. a step goal of
                            // 500 becomes 1000; the floor is 10 for activity time and 1 for stand.
                            headDataModel.target.step = it.toInt().coerceAtLeast(1000)
                        }
                        model.step?.let {
                            headDataModel.value.step = it.toInt()
                        }
                    }

                    TodayItem.BodyActivity -> {
                        model.activityGoal?.let {
                            headDataModel.target.activeTime = it.toInt().coerceAtLeast(10)
                        }
                        model.totalActivityDuration?.let {
                            headDataModel.value.activeTime = it.toInt()
                        }
                    }

                    TodayItem.Stand -> {
                        model.standGoal?.let {
                            headDataModel.target.stand = it.toInt().coerceAtLeast(1)
                        }
                        model.standTimes?.let {
                            headDataModel.value.stand = it.toInt()
                        }
                    }

                    TodayItem.Calories -> {
                        model.cValue?.let {
                            fillData(
                                dataList,
                                TodayItem.Calories,
                                it,
                                model.measurementTime,
                            )
                        }
                    }

                    TodayItem.Heartrate -> {
                        model.hrValue?.let {
                            fillData(
                                dataList,
                                TodayItem.Heartrate,
                                it,
                                model.measurementTime,
                            )
                        }
                    }

                    // Sleep takes its time from the sleep value's belongDay instead of the
                    // module's measurementTime.
                    TodayItem.Sleep -> {
                        model.sleepValue?.let {
                            fillData(
                                dataList,
                                TodayItem.Sleep,
                                it,
                                it.belongDay,
                            )
                        }
                    }

                    TodayItem.Sport -> {
                        model.sportValue?.let {
                            fillData(
                                dataList,
                                TodayItem.Sport,
                                it,
                                model.measurementTime,
                            )
                        }
                    }

                    TodayItem.BloodOxygen -> {
                        model.maxSpo?.let {
                            fillData(
                                dataList,
                                TodayItem.BloodOxygen,
                                it,
                                model.measurementTime,
                            )
                        }
                    }

                    TodayItem.Temperature -> {
                        model.tempValue?.let {
                            fillData(
                                dataList,
                                TodayItem.Temperature,
                                it,
                                model.measurementTime,
                            )
                        }
                    }

                    else -> {}
                }
            }
            // The stored order and the head data are only updated when the request succeeded.
            AccountStoreRepository.updateOrder(todayItems)
            headData.postValue(headDataModel)
        }

        // 检测是否有历史计步数据
        var hasHistory = checkHistory()
        // The server is asked only when the local flag is false and a user is logged in; the
        // answer is stored, so once true no later call is made.
        if (!hasHistory && AccountStoreRepository.hasLogin()) {
            val resultStepExists = StepApiRepository.isStepExists()
            hasHistory = resultStepExists.data == true
            setHistoryFlag(hasHistory)
        }
        // This overrides the isNothing value that createEmptyData gave each card.
        dataList.forEach {
            it.isNothing = !hasHistory
        }
        todayData.postValue(dataList)
    }

    /**
     * Runs in its own coroutine, so refreshNetData does not wait for it; the local order changes
     * only after the server accepts it.
     */
    fun updateCard(order: List<TodayItem>) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = TodayApiRepository.saveOrder(order)
            if (data.isSuccess()) {
                AccountStoreRepository.updateOrder(order)
            } else {
                data.msg?.let {
                    postError(it)
                }
            }
        }
    }


    /**
     * Entry order of TodayTipType sets priority: the first entry whose flag is still on is shown.
     */
    suspend fun refreshTopTips() {
        val showTip = TodayTipType.entries.firstOrNull {
            showTipStatus(it)
        }
        if (showTip == null) {
            topTips.postValue(null)
            return
        }

        // If WeChat is already bound, the tip is turned off and the search repeats; it moves on
        // because that flag now reads false.
        if (showTip == TodayTipType.FollowWeChat) {
            val data = LoginApiRepository.getThirdPartyBindings()
            if (data.isSuccess() && (data.data)?.wechatBinding == true) {
                hideTips(showTip)
                refreshTopTips()
                return
            }
        }

        topTips.postValue(showTip)
    }

    /**
     * The key is the user id followed by the enum name; the default of true shows a tip until it
     * is hidden. With no user the result is false.
     */
    fun showTipStatus(type: TodayTipType): Boolean {
        return AccountStoreRepository.obtainUser()?.id?.let {
            AppStoreRepository.getData("${it}${type.name}", true)
        } ?: run {
            LogUtils.d("user not found")
            false
        }
    }

    /**
     * With no stored user nothing is written and no refresh is launched.
     */
    fun hideTips(type: TodayTipType) {
        AccountStoreRepository.obtainUser()?.id?.let {
            AppStoreRepository.putData("${it}${type.name}", false)
            viewModelScope.launch(Dispatchers.IO) {
                refreshTopTips()
            }
        }
    }

    /**
     * hasInit is set before the list is built, so a second caller skips the placeholder.
     */
    suspend fun postEmptyData() {
        hasInit = true
        todayData.postValue(createEmptyData())
    }

    /**
     * checkHistory is read once per stored item, and each card is marked as empty when no history
     * flag is set.
     */
    suspend fun createEmptyData(): MutableList<TodayDataModel> {
        return mutableListOf<TodayDataModel>().also { dataList ->
            AccountStoreRepository.todayOrder().forEach { model ->
                dataList.add(TodayDataModel(model, !checkHistory()))
            }
        }
    }

    /**
     * The key is "history" plus the user id, and it defaults to false.
     */
    fun checkHistory(): Boolean {
        // 检测是否有历史计步数据
        return AccountStoreRepository.obtainUser()?.id?.let {
            AppStoreRepository.getData("history$it", false)
        } ?: false
    }

    fun setHistoryFlag(flag: Boolean) {
        AccountStoreRepository.obtainUser()?.id?.let {
            AppStoreRepository.putData("history$it", flag)
        }
    }

    /**
     * Changes the matching TodayDataModel objects in place, so every card of that type in the list
     * gets the same data and time.
     */
    fun fillData(
        list: List<TodayDataModel>,
        type: TodayItem,
        data: Any,
        measureTime: Long?,
    ) {
        list.forEach { item ->
            if (item.type == type) {
                item.data = data
                item.measureTime = measureTime
            }
        }
    }
}
