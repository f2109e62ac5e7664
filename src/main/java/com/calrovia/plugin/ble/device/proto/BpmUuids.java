/*
 * Re-exports three BloodPressureUuids constants under a second class name, so both classes refer
 * to the same UUID objects.
 */
package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 血压计升级时用到的服务
 */
public final class BpmUuids {

    private BpmUuids() {
    }

    public static final UUID SERVICE = BloodPressureUuids.SERVICE;
    public static final UUID FEATURE = BloodPressureUuids.FEATURE;
    public static final UUID BMPMeasurementTimeInterval = BloodPressureUuids.BMPMeasurementTimeInterval;
}
