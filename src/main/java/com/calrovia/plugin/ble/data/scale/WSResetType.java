package com.calrovia.plugin.ble.data.scale;

/**
 * What a scale clear removes: all data, one user's data, or the Wi-Fi configuration.
 */
public enum WSResetType {
    AllData(0x01),
    UserData(0x02),
    WifiConfig(0x03);

    private final int value;

    WSResetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
