/*
 * Sends the user toward battery-optimization settings for this app. startPowerIntent takes a
 * vendor name, but every branch, the else branch included, calls startSetActivity, so the result
 * depends only on the device. On M and above, startSetActivity asks the power manager whether the
 * package is already exempt. If it is not, it opens the system request to exempt it; otherwise it
 * opens the general settings screen.
 */
package com.calrovia.alice.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
import android.provider.Settings.ACTION_SETTINGS

object PowerUtils {

    fun startPowerIntent(ctx: Context, type: String) {
        when (type) {
            "华为" -> {
                startSetActivity(ctx)
            }
            "三星" -> {
                startSetActivity(ctx)
            }
            "魅族" -> {
                startSetActivity(ctx)
            }
            "VIVO" -> {
                startSetActivity(ctx)
            }
            "VPPO" -> {
                startSetActivity(ctx)
            }
            "小米" -> {
                startSetActivity(ctx)
            }
            else -> {
                startSetActivity(ctx)
            }

        }
    }


    fun startSetActivity(context: Context) {
        //判断是否加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
        var mPowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The check is M or higher, so below M nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mPowerManager.isIgnoringBatteryOptimizations(context.packageName)) {
                val intent = Intent()
                intent.action = ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                // The exemption request names its target with a package: URI built from this app's
                // own package name.
                intent.data = Uri.parse("package:" + context.packageName)
                context.startActivity(intent)
            } else {
                context.startActivity(Intent(ACTION_SETTINGS))
            }
        }
    }
}
