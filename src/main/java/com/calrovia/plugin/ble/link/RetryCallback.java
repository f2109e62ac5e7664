package com.calrovia.plugin.ble.link;

/**
 * 蓝牙状态与重试的回调；实现者只需覆盖关心的方法
 */
public interface RetryCallback {

    /**
     * The raw BluetoothAdapter state, e.g. BluetoothAdapter.STATE_ON.
     */
    default void onStatusChanged(int state) {
    }

    /**
     * Bluetooth came back on; count is how many times it has done so.
     */
    default void onRetry(int count) {
    }
}
