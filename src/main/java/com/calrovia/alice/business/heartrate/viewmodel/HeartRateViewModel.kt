/*
 * Loads, saves and queries heart-rate data on the IO dispatcher and publishes results through two
 * LiveData fields, posting null when a request fails. Zone loads and saves both feed
 * heartRateDefaultRes and, on success, update the account store before posting. Day and week
 * queries both feed heartRateDTORes, so observers see whichever query finishes last.
 */
package com.calrovia.alice.business.heartrate.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.heartrate.api.HeartRateApiRepository
import com.calrovia.alice.business.heartrate.api.model.HeartRateDTO
import com.calrovia.alice.business.heartrate.api.model.HeartRateZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HeartRateViewModel : ViewModel() {
    /**
     * Exposed as a plain field to Java callers. getHeartRateDefaultRes returns this same object.
     */
    @JvmField
    val heartRateDefaultRes = MutableLiveData<HeartRateZone?>()
    val heartRateDTORes = MutableLiveData<HeartRateDTO?>()

    fun getHeartRateDefaultRes() = heartRateDefaultRes


    /**
     * 获取心率数据
     */
    fun getHeartRateData() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HeartRateApiRepository.getHeartRateZone()

            // A successful response with no data counts as a failure and posts null.
            if (!result.isSuccess || result.data == null) {
                heartRateDefaultRes.postValue(null)
            } else {
                   // The store is updated before the post, so the store already holds the new zone
                   // when observers are notified.
                   AccountStoreRepository.updateHeartRateZone( result.data as HeartRateZone)
                    heartRateDefaultRes.postValue(result.data)
            }
        }
    }

    /**
     * 更新心率范围
     */
    fun setHeartRateDefault( bean: HeartRateZone) {
        viewModelScope.launch(Dispatchers.IO) {
            val updateResult = HeartRateApiRepository.saveHeartRateZone(bean)

            if (!updateResult.isSuccess) {
                heartRateDefaultRes.postValue(null)
            } else {
                    // Stores and posts the submitted bean itself, because this request's result
                    // carries no zone.
                    AccountStoreRepository.updateHeartRateZone(bean)
                    heartRateDefaultRes.postValue(bean)
            }
        }
    }


    fun queryHeartRateDay(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HeartRateApiRepository.queryHeartRateDay(time)

            if (result.isSuccess && result.data != null) {
                heartRateDTORes.postValue(result.data)
            } else {
                heartRateDTORes.postValue(null)
            }
        }
    }

    fun queryHeartRateWeek(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = HeartRateApiRepository.queryHeartRateWeek(time)

            if (result.isSuccess && result.data != null) {
                heartRateDTORes.postValue(result.data)
            } else {
                heartRateDTORes.postValue(null)
            }
        }
    }

}
