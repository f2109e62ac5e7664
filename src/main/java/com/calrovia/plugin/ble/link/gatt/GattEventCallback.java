/*
 * Reports an operation that timed out, or one that finished with a success flag.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * GattOperationQueue 的事件回调
 */
public interface GattEventCallback {

    void onTimeout(GattOperation operation);

    void onResult(GattOperation operation, boolean success);
}
