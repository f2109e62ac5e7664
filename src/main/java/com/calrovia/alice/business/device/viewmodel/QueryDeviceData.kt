/*
 * Sends a data-query setting to the device with this MAC through the shared SDK manager; the
 * listener passed overrides no callbacks.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQuerySetting

internal fun queryDeviceDataTask(mac: String, request: ATDataQuerySetting) {
    LSSDKHelper.shareManager().queryDeviceData(
        mac,
        request,
        object : OnSettingListener() {

        },
    )
}
