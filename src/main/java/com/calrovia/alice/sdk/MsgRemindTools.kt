/*
 * Maps phone app package names to message reminder types and links them to the device plugin's
 * reminder enum. A lazily built package-to-type table drives the lookups: supportList matches it
 * against installed packages, supportAppIcon against launcher activities, and
 * getMessageTypeFromPackageName against one name. The two convertType overloads pair the enums by
 * case-insensitive name.
 */
package com.calrovia.alice.sdk

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType

internal object MsgRemindTools {

    /**
     * Built once on first use; when a package is listed under several types, the type later in
     * enum order overwrites the earlier one.
     */
    val supportMap : Map<String, MsgRemindType> by lazy {
        val map = LinkedHashMap<String, MsgRemindType>()
        MsgRemindType.entries.forEach { type ->
            type.packetName?.forEach { pkg ->
                map[pkg] = type
            }
        }
        map
    }

    /**
     * Returns null when no MsgRemindType has the same name ignoring case.
     */
    fun convertType(category: ATMessageRemindType): MsgRemindType? {
        return MsgRemindType.entries.find {
            it.name.equals(category.name, true)
        }
    }

    fun convertType(type: MsgRemindType): ATMessageRemindType? {
        return ATMessageRemindType.entries.find {
            it.name.equals(type.name, true)
        }
    }

    /**
     * A failed package query is logged and ignored, so the list still holds IncomingCall, SMS and
     * Other, sorted in enum declaration order.
     */
    fun supportList(): List<MsgRemindType> {
        val output = mutableSetOf<MsgRemindType>()
        try {
            val packageManager = AppHolder.context.packageManager
            val installedPackages = packageManager.getInstalledPackages(0)

            for (packageInfo in installedPackages) {
                val name = packageInfo.packageName
                if (supportMap.containsKey(name)) {
                    output.add(supportMap[name]!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!output.contains(MsgRemindType.IncomingCall)) {
            output.add(MsgRemindType.IncomingCall)
        }
        if (!output.contains(MsgRemindType.SMS)) {
            output.add(MsgRemindType.SMS)
        }
        output.add(MsgRemindType.Other)
        val outList = output.toMutableList()
        if (outList.size > 1) {
            outList.sortBy { input -> input.ordinal }
        }
        return outList
    }

    /**
     * Keys are package names; when a package has several launcher activities, the icon of the last
     * one returned is kept.
     */
    fun supportAppIcon(): HashMap<String, Drawable> {
        val out = HashMap<String, Drawable>()
        try {
            val packageManager = AppHolder.context.packageManager
            val intent = Intent(Intent.ACTION_MAIN, null).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            val infoList = packageManager.queryIntentActivities(intent, 0)
            for (info in infoList) {
                val name = info.activityInfo.packageName
                if (supportMap.containsKey(name)) {
                    val icon = info.activityInfo.loadIcon(packageManager)
                    out[name] = icon
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return out
    }


    /**
     * An empty or unmapped package name falls back to Other.
     */
    fun getMessageTypeFromPackageName(packageName: String): MsgRemindType {
        if (packageName.isEmpty()) return MsgRemindType.Other
        return supportMap[packageName] ?: MsgRemindType.Other
    }
}
