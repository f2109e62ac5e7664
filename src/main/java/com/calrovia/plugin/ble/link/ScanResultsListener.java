package com.calrovia.plugin.ble.link;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

/**
 * 扫描结果的监听
 */
public interface ScanResultsListener {

    void onScanResults(LSDeviceInfo device);

    /**
     * The scan could not start, or its scan time ended without reporting a target device.
     */
    void onScanFailure(int errorCode);
}
