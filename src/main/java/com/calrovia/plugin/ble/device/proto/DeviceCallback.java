/*
 * Delivers GATT events to a plugin through three empty hooks that subclasses override. The final
 * methods onDataReceived, onCharacteristicChange and onWriteDone only forward to those hooks, so
 * callers may use either name and a subclass cannot change the forwarding.
 */
package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.link.gatt.GattPacket;

import java.util.UUID;

/**
 * 升级或文件传输插件接收 GATT 事件的回调；子类只覆盖需要的方法
 */
public abstract class DeviceCallback {

    public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] data) {
    }

    public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] data, GattPacket packet) {
    }

    /**
     * Unlike the other two hooks, this one has no final alias, and it receives the gatt object and
     * status directly.
     */
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    public final void onDataReceived(UUID service, UUID characteristic, byte[] data) {
        onCharacteristicChanged(service, characteristic, data);
    }

    public final void onCharacteristicChange(UUID service, UUID characteristic, byte[] data) {
        onCharacteristicChanged(service, characteristic, data);
    }

    public final void onWriteDone(UUID service, UUID characteristic, byte[] data, GattPacket packet) {
        onCharacteristicWrite(service, characteristic, data, packet);
    }
}
