package com.calrovia.plugin.ble.data.other;

/**
 * Why a scan runs: to find devices for pairing, or to find known devices to sync.
 */
public enum ScanMode {
    DeviceSearch,
    DeviceSync
}
