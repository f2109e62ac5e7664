/*
 * Vibration patterns with the byte each sends to the device; only Continuous, 0x01, exists.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATVibrationMode {
    Continuous(0x01);

    private final int value;

    ATVibrationMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
