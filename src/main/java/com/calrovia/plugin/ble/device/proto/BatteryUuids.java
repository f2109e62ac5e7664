/*
 * Holds the standard battery service and its battery-level characteristic as full UUIDs built by
 * BleUuids.uuid16.
 */
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 电池服务（SIG 0x180F）
 */
public final class BatteryUuids {

    private BatteryUuids() {
    }

    public static final UUID SERVICE = BleUuids.uuid16("180F");
    public static final UUID BATTERY_LEVEL = BleUuids.uuid16("2A19");
}
