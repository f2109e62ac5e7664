/*
 * Encodes the music control switch given at construction as the two-byte A5 command: cmd, then 1
 * or 0.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Music control on the watch on or off. A5 layout: cmd 0x76, on (1).
 */
public class ATMusicControlSetting extends LSDeviceSyncSetting {

    private boolean enable;

    public ATMusicControlSetting(boolean enable) {
        this.enable = enable;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[]{(byte) getCmd(), (byte) (enable ? 1 : 0)};
    }

    @Override
    public int getCmd() {
        // cmd holds 0x76 only after getCmd has run; encodeCmdBytes calls it to write the first
        // byte.
        this.cmd = 0x76;
        return this.cmd;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public String toString() {
        return "ATMusicControlSetting{" + "enable=" + enable + '}';
    }
}
