/*
 * Callbacks keyed by MAC that report state changes, data from the device and connection failures,
 * each with the connection concerned.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * 连接状态与设备数据的监听
 */
public interface ConnectionStateListener {

    void onStateChanged(String mac, ConnectStateMapper state, GattConnection2 connection);

    void onCallbackData(String mac, GattConnection2 connection, Object data);

    void onConnectFailure(String mac, GattConnection2 connection);
}
