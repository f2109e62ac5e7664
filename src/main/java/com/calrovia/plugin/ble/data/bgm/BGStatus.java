/*
 * Enumerates the status byte values a meter reports, and getStatus maps a raw byte to its
 * constant; any unmatched value, such as 0x00, becomes InsertStrip rather than null.
 */
package com.calrovia.plugin.ble.data.bgm;

public enum BGStatus {
    TestResult(0x10), InsertStrip(0x11), Collecting(0x22), Collected(0x33), Result(0x44), Alarm(0x55),
    PowerOff(0xdd);

    private int value;

    BGStatus(int value) {
        this.value = value;
    }

    public static BGStatus getStatus(int value) {
        for (BGStatus status : BGStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return InsertStrip;
    }

    public int getValue() {
        return value;
    }
}
