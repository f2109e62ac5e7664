package com.calrovia.plugin.ble.data;

/**
 * What the Bluetooth manager is doing.
 */
public enum LSManagerStatus {
    Free,
    Scanning,
    Pairing,
    Syncing
}
