/*
 * Holds the standard current time service and its current-time characteristic, both built by
 * BleUuids.uuid16.
 */
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 时间服务（SIG 0x1805）
 */
public final class GattUuid {

    private GattUuid() {
    }

    public static final UUID SERVICE = BleUuids.uuid16("1805");
    public static final UUID CURRENT_TIME = BleUuids.uuid16("2A2B");
}
