/*
 * Opens a vendor-specific auto-start or permission screen for this app, chosen by a vendor-name
 * string. selfStartManagerSettingIntent routes each known name to one start method and sends any
 * other name to startDetail. Each vendor method builds an explicit Intent with
 * FLAG_ACTIVITY_NEW_TASK so it can start from a non-Activity context, then tries one or two
 * components in turn. startActivity throws when a component is absent, and the catch moves on to
 * the next candidate and finally to startDetail. startDetail opens the standard app-details page,
 * and a failure there is not caught.
 */
package com.calrovia.alice.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import com.calrovia.alice.R

object SelfStartManagerUtils {

    /**
     * 六大厂商
     * @param type 当前厂商名称
     */
    fun selfStartManagerSettingIntent(ctx: Context, type: String) {
        // The API level is read once here but only startHuaWei uses it, since that is the one
        // method whose component depends on it.
        val sdkVersion = Build.VERSION.SDK_INT //安卓sdk版本
        when (type) {
            "华为" -> {
                startHuaWei(ctx, sdkVersion)
            }
            "三星" -> {
                startSamsung(ctx)
            }
            "VPPO" -> {
                startOppo(ctx)
            }
            "VIVO" -> {
                startVivo(ctx)
            }
            "魅族" -> {
                startMeizu(ctx)
            }
            "小米" -> {
                startXiaoMi(ctx)
            }
            else -> {
                // Unrecognised names, including an empty string, go straight to the app-details
                // page with no vendor attempt.
                startDetail(ctx)
            }

        }
    }

    // 0 华为
    fun startHuaWei(context: Context, sdkVersion: Int) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // P and above share an activity with the range from M up to O, O and O_MR1 use a
            // second one, and below M a third is used; for example, SDK 27 is below P but at least
            // O, so the second component is chosen.
            intent.component = if (sdkVersion >= Build.VERSION_CODES.P) {
                ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity")
            } else if (sdkVersion >= Build.VERSION_CODES.O) {
                ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity")
            } else if (sdkVersion >= Build.VERSION_CODES.M) {
                ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity")
            } else {
                ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // A malformed or missing component lands here, and the generic app-details page is
            // shown instead.
            startDetail(context)
        }
    }

    // 1 小米
    fun startXiaoMi(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            val componentName = ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
            intent.component = componentName
            context.startActivity(intent)
        } catch (e: Exception) {
            startDetail(context)
        }
    }

    // 2 三星
    fun startSamsung(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            intent.component = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity")
            context.startActivity(intent)
        } catch (e: Exception) {
            // The same intent is reused with only its component swapped, so the NEW_TASK flag
            // carries over to the second attempt.
            try {
                intent.component = ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity")
                context.startActivity(intent)
            } catch (e1: Exception) {
                startDetail(context)
            }
        }
    }

    // 3 魅族
    fun startMeizu(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            intent.component = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity")
            context.startActivity(intent)
        } catch (e: Exception) {
            // As with the other fallbacks, only the component changes between the first and second
            // attempt.
            try {
                intent.component = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity")
                context.startActivity(intent)
            } catch (e1: Exception) {
                startDetail(context)
            }
        }
    }

    // 4 VIVO
    fun startVivo(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            val model = Build.MODEL
            // && binds tighter than ||, so this reads as (contains Y85 and not Y85A) or contains
            // vivo Y53L; for example, a model containing Y85 takes the tab screen, while one
            // containing Y85A falls to the detail screen.
            if (model.contains("Y85") && !model.contains("Y85A") || model.contains("vivo Y53L")) {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity")
                intent.putExtra("packagename", context.packageName)
                intent.putExtra("tabId", 1)
                context.startActivity(intent)
            } else {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
                // This branch sets an action as well as the explicit class name, and passes the
                // package through the packagename extra.
                intent.action = "secure.intent.action.softPermissionDetail"
                intent.putExtra("packagename", context.packageName)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            startDetail(context)
        }
    }

    // 5 OPPO
    fun startOppo(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
        // The first attempt passes a fixed package string here rather than context.packageName.
        intent.putExtra("packagename", "com.calrovia.alice" )
            intent.component = ComponentName(
                    "com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity")
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                // The fallback adds its extras to the same intent, so the packagename extra from
                // the first attempt is still present.
                intent.putExtra("pkg_name", context.packageName)
                intent.putExtra("app_name", context.getString(R.string.app_name))
                intent.putExtra("class_name", "com.welab.notifycationdeo.MainActivity")
                intent.component = ComponentName("com.colors.notificationmanager", "com.colors.notificationmanager.AppDetailPreferenceActivity")
                context.startActivity(intent)
            } catch (e1: Exception) {
                startDetail(context)
            }

        }

    }



    // 6 详情
    fun startDetail(context: Context) {
        // Builds the package: URI from its parts for the standard app-details screen. This is the
        // last fallback of every vendor method and runs outside any try, so its exception reaches
        // the caller.
        val localIntent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        localIntent.setData(Uri.fromParts("package", context.packageName, null))
        context.startActivity(localIntent)
    }

}
