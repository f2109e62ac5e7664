/*
 * Pairing callback whose methods have empty bodies, so a subclass overrides only the events it
 * needs.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;

/**
 * 配对的回调：设备的配对请求与最终结果（0 为成功）
 */
public abstract class OnPairingListener {

    public void onStateChanged(LSDeviceInfo device, int status) {
    }

    public void onMessageUpdate(String mac, LSDevicePairSetting setting) {
    }
}
