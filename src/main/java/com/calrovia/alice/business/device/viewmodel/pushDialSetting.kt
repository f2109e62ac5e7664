/*
 * Passes a dial setting to the Bluetooth manager for the device at mac, and the outcome comes back
 * through listener.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.plugin.ble.LSBluetoothManager
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting

/**
 * apply dial to device
 */
fun DialManageViewModel.dialSettingTask(
    mac: String, setting: LSDeviceSyncSetting,
    listener: OnSettingListener
) {
    LSBluetoothManager.getInstance().pushSyncSetting(mac, setting, listener)
}
