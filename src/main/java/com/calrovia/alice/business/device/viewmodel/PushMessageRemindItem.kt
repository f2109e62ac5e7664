/*
 * Pushes one message-reminder setting after converting its type with MsgRemindTools; a type that
 * doesn't convert is not sent, and a failed "not support" result is posted instead.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.sdk.LSSettingResult
import com.calrovia.alice.sdk.MsgRemindTools
import com.calrovia.alice.sdk.setting.model.SetMsgItem
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageReminder

/**
 * 修改消息推送设置,特定，修改设置项
 */

suspend fun DeviceSettingViewModel.pushMessageRemindItemInBackground(remind: SetMsgItem) {
    val result = MsgRemindTools.convertType(remind.type)?.let {
        pushMessageRemind(ATMessageReminder(it, remind.enalbe))
    }
    if (result == null) {
        settingResult.postValue(
            LSSettingResult("", false, 0, "not support"))
    }
}
