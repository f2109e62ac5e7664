package com.calrovia.alice.utils

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
object NetWorkUtils {

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info?.isConnected == true && info.type == ConnectivityManager.TYPE_WIFI
    }
}
