/*
 * Fetches a day's or a week's calorie details on the IO dispatcher and publishes them through one
 * shared LiveData, so when both requests run, observers end up with whichever finished last.
 */
package com.calrovia.alice.business.calorie.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.calorie.api.CaloriesApiRepository
import com.calrovia.alice.business.calorie.api.model.CaloriesDetailDTO
import com.calrovia.alice.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CaloriesViewModel : BaseViewModel() {

    /**
     * Holds the latest result, or null when a request fails or returns no data.
     */
    val caloriesDTORes = MutableLiveData<CaloriesDetailDTO?>()

    fun queryDayCalories(time: Long) {
        // postValue is needed because the result is set from an IO background thread.
        viewModelScope.launch(Dispatchers.IO) {
            val res = CaloriesApiRepository.queryDayCalories(time)
            if (res.isSuccess && res.data != null) {
                caloriesDTORes.postValue(res.data)
            } else {
                caloriesDTORes.postValue(null)
            }
        }
    }

    fun queryWeekCalories(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = CaloriesApiRepository.queryWeekCalories(time)
            if (res.isSuccess && res.data != null) {
                caloriesDTORes.postValue(res.data)
            } else {
                caloriesDTORes.postValue(null)
            }
        }
    }
}
