package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Reads a characteristic (named by its short id, e.g. "2A19" for the battery level) instead of
 * writing a command.
 */
public class ATReadSetting extends LSDeviceSyncSetting {

    private String readName;

    public ATReadSetting(String readName) {
        this.readName = readName;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[0];
    }

    @Override
    public int getCmd() {
        this.cmd = 0x86;
        return this.cmd;
    }

    public String getReadName() {
        return readName;
    }

    @Override
    public String toString() {
        return "ATReadSetting{" + "readName='" + readName + '\'' + '}';
    }
}
