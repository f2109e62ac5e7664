package com.calrovia.alice.utils

import android.util.Log

object LogUtils {
    private const val TAG = "Calrovia"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
