package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.data.other.DeviceTypeConstants;

/**
 * Device kinds; value is the two-digit type code kept in LSDeviceInfo.
 */
public enum LSDeviceType {
    Unknown(DeviceTypeConstants.UNKNOW),
    ActivityTracker(DeviceTypeConstants.PEDOMETER),
    BloodPressureMeter(DeviceTypeConstants.SPHYGMOMAN_METER);

    private final String value;

    LSDeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
