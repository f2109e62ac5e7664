/*
 * Encodes the watch's camera shutter switch as two bytes, 0x7A followed by 1 for on or 0 for off;
 * there is no parsing side.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Camera shutter on the watch on or off. A5 layout: cmd 0x7A, on (1).
 */
public class ATTakePicturesSetting extends LSDeviceSyncSetting {

    private boolean enable;

    @Override
    public byte[] encodeCmdBytes() {
        // No constructor sets cmd, so calling getCmd here also stores 0x7A in it.
        return new byte[]{(byte) getCmd(), (byte) (enable ? 1 : 0)};
    }

    @Override
    public int getCmd() {
        this.cmd = 0x7A;
        return this.cmd;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATTakePicturesSetting{" + "enable=" + enable + '}';
    }
}
