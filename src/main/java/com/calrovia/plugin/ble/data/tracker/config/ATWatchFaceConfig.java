/*
 * Lists watch-face content kinds along with their numeric codes.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum ATWatchFaceConfig {
    Unknown(0),
    RealtimeData(1),
    DataChart(2),
    Application(3),
    ;

    private int value;

    ATWatchFaceConfig(int value) {
        this.value = value;
    }

    /**
     * Scans all constants in order, and any code that matches none of them, such as 7, maps to
     * Unknown instead of null.
     */
    public static ATWatchFaceConfig getConfigType(int value) {
        ATWatchFaceConfig[] types = values();
        for (ATWatchFaceConfig type : types) {
            if (type.getValue() == value) return type;
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
