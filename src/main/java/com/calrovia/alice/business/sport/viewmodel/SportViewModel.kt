/*
 * Loads a month of sport data, fetches one record's detail and deletes records, each in a
 * coroutine on the IO dispatcher inside viewModelScope. Results reach observers through LiveData
 * with postValue, as the work runs off the main thread. Failed loads and detail requests are also
 * reported on netRes.
 */
package com.calrovia.alice.business.sport.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.sport.api.SportApiRepository
import com.calrovia.alice.business.sport.api.model.SportDetailDTO
import com.calrovia.alice.business.sport.api.model.SportMonthDTO
import com.calrovia.alice.net.model.NetResultData
import com.calrovia.alice.upload.enums.ExerciseType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SportViewModel : ViewModel() {

    val sportMonthData: MutableLiveData<SportMonthDTO?> = MutableLiveData()
    val sportDetailData: MutableLiveData<SportDetailDTO?> = MutableLiveData()
    val netRes: MutableLiveData<NetResultData<*>> = MutableLiveData()
    val deleteRes: MutableLiveData<NetResultData<Any>> = MutableLiveData()

    fun loadData(time: Long, type: ExerciseType?) {
        viewModelScope.launch(Dispatchers.IO) {
            SportApiRepository.loadSport(time, type).apply {
                // A failed result is posted to netRes, and then its data is still posted to
                // sportMonthData.
                if (!isSuccess) {
                    netRes.postValue(this)
                }
                sportMonthData.postValue(this.data)
            }
        }
    }

    fun getSportDetail(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            SportApiRepository.getSportDetail(id).apply {
                if (!isSuccess) {
                    netRes.postValue(this)
                    // This ends the coroutine, so sportDetailData keeps its previous value when
                    // the request fails.
                    return@launch
                }
                sportDetailData.postValue(this.data)
            }
        }
    }

    fun deleteRecord(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Success and failure both land here unchanged, so observers must check the result
            // themselves.
            deleteRes.postValue(SportApiRepository.deleteSport(id))
        }
    }

}
