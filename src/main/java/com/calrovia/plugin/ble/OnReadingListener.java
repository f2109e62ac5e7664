/*
 * Battery callback with an empty body; subclasses override it only when needed.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;

/**
 * 读取设备信息的回调
 */
public abstract class OnReadingListener {

    public void onDeviceBatteryInfoUpdate(String mac, ATBatteryInfo battery) {
    }
}
