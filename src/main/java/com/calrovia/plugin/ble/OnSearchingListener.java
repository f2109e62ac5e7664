/*
 * Scan callback; its empty body lets subclasses ignore results.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

/**
 * 搜索设备的回调
 */
public abstract class OnSearchingListener {

    public void onSearchResults(LSDeviceInfo device) {
    }
}
