/*
 * Pushes message-reminder settings to the device. When disabled, only an All reminder switched off
 * is sent. When enabled, an All reminder switched on is sent, followed by one reminder for each
 * item whose type MsgRemindTools can convert, and one combined result is posted.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.ui.adapter.MsgRemindItem
import com.calrovia.alice.sdk.LSSettingResult
import com.calrovia.alice.sdk.MsgRemindTools
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageReminder

/**
 * 修改消息推送设置，特定，全部模式
 */


suspend fun DeviceSettingViewModel.pushMessageRemindItemsInBackground(enable: Boolean, items: List<MsgRemindItem>) {
    if (!enable) {
        pushMessageRemind(ATMessageReminder(ATMessageRemindType.All, false))
        return
    }
    // The All entry goes first; items whose type converts to null are skipped.
    val array = mutableListOf(ATMessageReminder(ATMessageRemindType.All, true))
    items.forEach {
        MsgRemindTools.convertType(it.type)?.let { type ->
            array.add(ATMessageReminder(type, it.enable))
        }
    }

    var success = true
    // Every entry is pushed even after a failure, and success stays false if any push fails.
    array.forEach {
        val ret = pushMessageRemind(it, false)
        if (!ret.success) {
            success = false
        }
    }
    settingResult.postValue(
        LSSettingResult("", success, 0, "")
    )
}
