package com.calrovia.alice.utils

import android.content.Context

object AppUtils {

    /**
     * The installed version name, or "" when the package info has none.
     */
    fun getAppVersion(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
