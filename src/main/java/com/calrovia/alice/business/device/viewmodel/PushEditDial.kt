/*
 * Sends the edited dial and the current style list to the watch at `macAddress`. Each style
 * becomes a dial info that carries only its value as index. The success flag is posted to
 * `editDial`.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.plugin.ble.data.tracker.ATDialInfo
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyle

internal suspend fun pushEditDial(
    macAddress: String,
    dial: ATDialStyle,
    dialStyles: List<ATDialStyle>,
    viewModel: DialManageViewModel,
) {
    val handleResult = LSSDKHelper.pushEditDial(macAddress, dial, dialStyles.map { ATDialInfo().apply { index = it.value } })
    viewModel.editDial.postValue(handleResult.success)
}
