/*
 * Fetches stand data for a day or a week on the IO dispatcher and publishes it through one shared
 * LiveData, so observers cannot tell which query produced a value, and when both run the later
 * posting wins.
 */
package com.calrovia.alice.business.stand.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.stand.api.StandApiRepository
import com.calrovia.alice.business.stand.api.model.StandBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StandViewModel : ViewModel() {

    /**
     * Null means the most recent query failed or returned no data.
     */
    val standRes = MutableLiveData<StandBean?>()

    fun queryDay(time: Long) {
        // postValue is needed because this runs off the main thread; the coroutine is cancelled
        // when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val data = StandApiRepository.queryDay(time)
            if (data.isSuccess() && data.data != null) {
                standRes.postValue(data.data)
            } else {
                standRes.postValue(null)
            }
        }
    }

    fun queryWeek(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = StandApiRepository.queryWeek(time)
            if (data.isSuccess() && data.data != null) {
                standRes.postValue(data.data)
            } else {
                standRes.postValue(null)
            }
        }
    }

}
