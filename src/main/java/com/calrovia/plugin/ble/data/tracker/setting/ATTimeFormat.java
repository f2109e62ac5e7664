/*
 * Clock formats with the byte each sends to the device: 0 for 24 hour, 1 for 12 hour.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATTimeFormat {
    H24(0x00),
    H12(0x01);

    private final int command;

    ATTimeFormat(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
