/*
 * Runs each temperature query in viewModelScope on Dispatchers.IO and publishes its outcome
 * through one of three LiveData fields, posting null whenever the repository result is not
 * successful or carries no data. Day and week queries share tempRes, and the two list queries
 * share allTempRes, so an observer cannot tell which call produced a value; when calls overlap,
 * the one that finishes last wins. Launches are never cancelled or ordered against each other.
 */
package com.calrovia.alice.business.temperature.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.temperature.api.TemperatureApiRepository
import com.calrovia.alice.business.temperature.api.model.ALlTempBean
import com.calrovia.alice.business.temperature.api.model.TempListDetailBean
import com.calrovia.alice.business.temperature.api.model.TemperatureDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TemperatureViewModel : ViewModel() {

    /**
     * Null here means the last day or week query failed or returned no data.
     */
    val tempRes = MutableLiveData<TemperatureDTO?>()
    /**
     * Filled by both list queries, so callers must track which one they issued.
     */
    val allTempRes = MutableLiveData<ALlTempBean?>()
    val tempListDetailRes = MutableLiveData<TempListDetailBean?>()

    fun queryDay(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = TemperatureApiRepository.queryDay(time)
            // postValue is needed because this runs off the main thread; if several posts arrive
            // before the main thread runs, observers see only the latest.
            if (res.isSuccess && res.data != null) {
                tempRes.postValue(res.data)
            } else {
                tempRes.postValue(null)
            }
        }
    }

    fun queryWeek(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = TemperatureApiRepository.queryWeek(time)
            if (res.isSuccess && res.data != null) {
                tempRes.postValue(res.data)
            } else {
                tempRes.postValue(null)
            }
        }
    }

    fun getAllTemperatureInfo(pageNum: Int, timeStamp: Long?) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = TemperatureApiRepository.getAllTemperatureInfo(pageNum, timeStamp)
            if (res.isSuccess && res.data != null) {
                allTempRes.postValue(res.data)
            } else {
                allTempRes.postValue(null)
            }
        }
    }

    /**
     * 获取异常体温数据
     */
    fun getHigherTemperatureInfo(pageNum: Int, timeStamp: Long?) {
        // Takes the same paging arguments as getAllTemperatureInfo and writes to the same
        // LiveData, so its result replaces the full list.
        viewModelScope.launch(Dispatchers.IO) {
            val res = TemperatureApiRepository.getHigherTemperatureInfo(pageNum, timeStamp)
            if (res.isSuccess && res.data != null) {
                allTempRes.postValue(res.data)
            } else {
                allTempRes.postValue(null)
            }
        }
    }


    /**
     * Argument order is time first, then pageNum, the reverse of the list queries.
     */
    fun getSingleDayTemperatureInfo(time: Long, pageNum: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = TemperatureApiRepository.getSingleDayTemperatureInfo(time, pageNum)
            if (res.isSuccess && res.data != null) {
                tempListDetailRes.postValue(res.data)
            } else {
                tempListDetailRes.postValue(null)
            }
        }
    }

}
