/*
 * Builds the message-reminder list shown in device settings. It keeps only the reminder types the
 * device supports, attaches an app icon to each, and applies saved per-type switches. It then
 * marks list positions through itemType and posts both the master switch and the list.
 */
package com.calrovia.alice.business.device.viewmodel

import android.graphics.drawable.Drawable
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.adapter.MsgRemindItem
import com.calrovia.alice.sdk.MsgRemindTools
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import kotlinx.coroutines.delay

suspend fun DeviceSettingViewModel.readRemindSettingInBackground(device: DeviceEntity?) {
    delay(200)
    // A null argument falls back to the current device, and the !! requires that one exists.
    val entity = device ?: DeviceRepository.currentDevice()!!
    val items = arrayListOf<MsgRemindItem>()
    val iconMap = MsgRemindTools.supportAppIcon()
    val settingMap = hashMapOf<MsgRemindType, Boolean>()
    val deviceSupportItems = FunctionTools.supportRemindType(entity)
    MsgRemindTools.supportList().forEach {
        var icon: Drawable? = null
        // When several packages of one type have icons, the last match wins.
        it.packetName?.forEach { pkg ->
            if (iconMap.containsKey(pkg)) {
                icon = iconMap[pkg]
            }
        }
        // Types the device does not support are dropped, and each kept item starts disabled.
        if (deviceSupportItems.contains(it)) {
            items.add(MsgRemindItem(it, false, icon))
        }
    }
    val setting = findSetting(SetMessageRemind::class.java)
    // With no stored setting, every item stays disabled and remindSwitch is not posted.
    if (setting != null) {
        remindSwitch.postValue(setting.enable)
        setting.items.forEach {
            settingMap[it.type] = it.enalbe
        }
    }
    // Types missing from the saved setting default to off.
    items.forEach {
        it.enable = settingMap[it.type] ?: false
    }
    // At least one item is required. With four items the types become 0, unchanged, 2, 3; with a
    // single item the last assignment overwrites 0 with 3.
    items[0].itemType = 0
    if (items.size > 2) {
        items[items.size - 2].itemType = 2
    }
    items.last().itemType = 3
    remindResult.postValue(items)
}
