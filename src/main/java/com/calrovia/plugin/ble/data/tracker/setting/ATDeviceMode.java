package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Working modes a device can be in besides normal use; value is the mode as held in
 * LSDeviceInfo.
 */
public enum ATDeviceMode {
    Undefined("00"),
    FactoryMode("01");

    private final String value;

    ATDeviceMode(String value) {
        this.value = value;
    }

    /**
     * A mode with no constant gives Undefined.
     */
    public static ATDeviceMode getMode(String value) {
        for (ATDeviceMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return Undefined;
    }

    public String getValue() {
        return value;
    }
}
