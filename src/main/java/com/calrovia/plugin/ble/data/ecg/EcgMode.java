/*
 * ECG operating modes with integer codes 0 to 2; getMode maps a code back to its mode.
 */
package com.calrovia.plugin.ble.data.ecg;

public enum EcgMode {

    Closed(0),
    Normal(1),
    Preview(2);

    private int value;

    EcgMode(int value) {
        this.value = value;
    }

    /**
     * An unknown code falls back to Closed, so 3 gives Closed.
     */
    public static EcgMode getMode(int value) {
        for (EcgMode ecgMode : values()) {
            if (ecgMode.getValue() == value) {
                return ecgMode;
            }
        }
        return Closed;
    }

    public int getValue() {
        return value;
    }
}
