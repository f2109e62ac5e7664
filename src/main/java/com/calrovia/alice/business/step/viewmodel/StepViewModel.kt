/*
 * Fetches a day or week step summary off the main thread and posts it to one shared LiveData, so
 * an observer sees whichever query finishes last; a failed call or missing data posts null.
 */
package com.calrovia.alice.business.step.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.step.api.StepApiRepository
import com.calrovia.alice.business.step.api.model.StepBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StepViewModel : ViewModel() {
    @JvmField
    val stepRes = MutableLiveData<StepBean?>()

    fun queryDayStep(time: Long) {
        // This block runs on an IO thread, so results go out through postValue rather than
        // setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val data = StepApiRepository.queryDayStep(time)
            if (data.isSuccess) {
                data.data?.run {
                    stepRes.postValue(data.data)
                } ?: stepRes.postValue(null)
            } else {
                stepRes.postValue(null)
            }
        }
    }

    fun queryWeekStep(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = StepApiRepository.queryWeekStep(time)
            if (data.isSuccess) {
                data.data?.run {
                    stepRes.postValue(data.data)
                } ?: stepRes.postValue(null)
            } else {
                stepRes.postValue(null)
            }
        }
    }

    fun getStepRes(): MutableLiveData<StepBean?> {
        return stepRes
    }


}
