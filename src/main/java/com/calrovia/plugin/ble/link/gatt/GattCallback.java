/*
 * Events a connection receives: GATT state changes, discovered services wrapped as a
 * GattConnection, failures, state notices and data for its caller.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * 连接对象（GattConnection2）接收 GATT 层与处理器事件的接口
 */
public interface GattCallback {

    void onGattStateChanged(String address, BluetoothGatt gatt, ConnectStateMapper state);

    void connectWithService(String deviceMac, BluetoothGatt gatt, GattConnection connection);

    void onConnectionFailed();

    void notifyStateChanged(String deviceMac, ConnectStateMapper state);

    void invokeCallback(Object callbackData);
}
