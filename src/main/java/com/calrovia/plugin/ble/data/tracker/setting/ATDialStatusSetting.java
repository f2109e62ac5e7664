/*
 * Sends command byte 0xB9 followed by the status passed to the constructor. Only the low 8 bits of
 * status are sent.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Tells the device where a dial install stands. A5 layout: cmd 0xB9, ATDialSyncStatus value (1).
 */
public class ATDialStatusSetting extends LSDeviceSyncSetting {

    private int status;

    public ATDialStatusSetting(int status) {
        this.status = status;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[]{(byte) getCmd(), (byte) status};
    }

    @Override
    public int getCmd() {
        // getCmd also stores 0xB9 in the inherited cmd field.
        this.cmd = 0xB9;
        return this.cmd;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ATDialStatusSetting{" + "status=" + status + '}';
    }
}
