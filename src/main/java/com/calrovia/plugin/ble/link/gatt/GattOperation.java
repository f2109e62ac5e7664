/*
 * Holds one entry of the GATT operation queue: an action and the service and characteristic UUIDs
 * it targets, fixed at construction, plus a write packet or a requested MTU set afterwards for the
 * actions that need them. IBGattHandler builds these and GattOperationQueue holds them until the
 * handler starts them one at a time.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.utils.BleUtils;

import java.util.UUID;

/**
 * GATT 操作队列中的一项：一次读、写、通知开关、MTU 请求，或批量操作完成的标记
 */
public class GattOperation {

    private final CharacteristicAction action;
    private final UUID service;
    private final UUID characteristic;
    private GattPacket packet;
    /**
     * Zero until setMtu is called; toString prints it only when positive, and IBGattHandler sets
     * it only on RequestMtu operations.
     */
    private int mtu;

    public GattOperation(CharacteristicAction action, UUID service, UUID characteristic) {
        this.action = action;
        this.service = service;
        this.characteristic = characteristic;
    }

    public CharacteristicAction getAction() {
        return action;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    public GattPacket getPacket() {
        return packet;
    }

    public void setPacket(GattPacket packet) {
        this.packet = packet;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    @Override
    public String toString() {
        return "GattOperation{action=" + action + ", service=" + BleUtils.formatUuid(service)
                + ", characteristic=" + BleUtils.formatUuid(characteristic)
                + (packet != null ? ", packet=" + packet : "") + (mtu > 0 ? ", mtu=" + mtu : "") + '}';
    }
}
