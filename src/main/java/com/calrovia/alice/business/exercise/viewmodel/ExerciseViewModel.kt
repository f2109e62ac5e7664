/*
 * Loads a day's or a week's exercise data on the IO dispatcher and publishes the result through
 * one LiveData that both queries share, so whichever request finishes last sets the value that
 * observers see.
 */
package com.calrovia.alice.business.exercise.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovia.alice.business.exercise.api.ExerciseApiRepository
import com.calrovia.alice.business.exercise.api.model.ExerciseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExerciseViewModel : ViewModel() {
    /**
     * Set to null when a request fails or returns no data, so observers cannot tell a failure from
     * an empty result.
     */
    val exerciseRes = MutableLiveData<ExerciseBean?>()

    fun queryDayExercise(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = ExerciseApiRepository.queryDayExercise(time)
            if (data.isSuccess && data.data != null) {
                // postValue is used because this coroutine runs on the IO dispatcher, not the main
                // thread.
                exerciseRes.postValue(data.data)
            } else {
                exerciseRes.postValue(null)
            }
        }
    }

    fun queryWeekExercise(time: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = ExerciseApiRepository.queryWeekExercise(time)
            if (data.isSuccess && data.data != null) {
                exerciseRes.postValue(data.data)
            } else {
                exerciseRes.postValue(null)
            }
        }
    }
}
