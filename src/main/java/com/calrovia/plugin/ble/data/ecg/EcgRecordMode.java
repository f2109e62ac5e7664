/*
 * ECG recording modes with integer codes; Undefined uses 0xff (255) and the others use 0 to 2.
 */
package com.calrovia.plugin.ble.data.ecg;

public enum EcgRecordMode {

    Undefined(0xff),
    Guardianship(0),
    Preview(1),
    Single(2);

    private int value;

    EcgRecordMode(int value) {
        this.value = value;
    }

    /**
     * Codes must match exactly; anything else, such as 3 or -1, yields Undefined.
     */
    public static EcgRecordMode getMode(int value) {
        for (EcgRecordMode ecgMode : values()) {
            if (ecgMode.getValue() == value) {
                return ecgMode;
            }
        }
        return Undefined;
    }

    public int getValue() {
        return value;
    }
}
