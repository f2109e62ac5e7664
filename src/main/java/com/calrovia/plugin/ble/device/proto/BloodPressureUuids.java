/*
 * Collects the UUIDs a blood-pressure meter uses: the standard service with its feature and cuff
 * characteristics, and a private AA00 service whose characteristics run AA01 to AA05, all on the
 * Bluetooth base UUID.
 */
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 血压计：标准血压服务（SIG 0x1810）与私有扩展服务
 */
public final class BloodPressureUuids {

    private BloodPressureUuids() {
    }

    public static final UUID SERVICE = BleUuids.uuid16("1810");
    public static final UUID FEATURE = BleUuids.uuid16("2A49");
    public static final UUID CUFF = BleUuids.uuid16("2A36");
    /**
     * OtaFileValidator maps this service to BPMStart and the 1810 service to Standard.
     */
    public static final UUID BMPCustomService = BleUuids.uuid16("AA00");
    public static final UUID CUSTOM_BIND = BleUuids.uuid16("AA01");
    public static final UUID ADC = BleUuids.uuid16("AA02");
    public static final UUID ERROR = BleUuids.uuid16("AA03");
    public static final UUID BMPMeasurementErrorData = BleUuids.uuid16("AA04");
    public static final UUID BMPMeasurementTimeInterval = BleUuids.uuid16("AA05");
}
