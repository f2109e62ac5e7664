package com.calrovia.alice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel that reports failures to its page as an error message.
 */
open class BaseViewModel : ViewModel() {

    private val errorData = MutableLiveData<ErrorMsg>()

    val error: LiveData<ErrorMsg> = errorData

    /**
     * Safe from any thread.
     */
    fun postError(msg: String) {
        errorData.postValue(ErrorMsg(msg))
    }

    data class ErrorMsg(val msg: String)
}
