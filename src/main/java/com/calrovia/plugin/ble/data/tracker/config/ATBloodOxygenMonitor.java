/*
 * Setting item for continuous blood oxygen measuring. It is built from an enable flag or decoded
 * from the item's value bytes, and it is encoded back as tag, length 2, enable, mode.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;

/**
 * Continuous blood oxygen measuring. Value: enable (1), mode (1).
 */
public class ATBloodOxygenMonitor extends ATConfigItem {

    private boolean enable;
    private int mode;

    public ATBloodOxygenMonitor(boolean enable) {
        this.type = ATSettingTag.BloodOxygen.getValue();
        this.enable = enable;
    }

    public ATBloodOxygenMonitor(byte[] data) {
        this.type = ATSettingTag.BloodOxygen.getValue();
        if (data != null && data.length > 0) {
            // Only exactly 1 counts as enabled; 0 or any other byte reads as off.
            enable = data[0] == 1;
            // A one-byte value leaves mode at 0.
            if (data.length > 1) {
                mode = data[1] & 0xFF;
            }
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // (byte) mode keeps only the low eight bits, e.g. mode 258 goes out as 2.
        return new byte[]{(byte) type, 2, (byte) (enable ? 1 : 0), (byte) mode};
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "ATBloodOxygenMonitor{" + "enable=" + enable + ", mode=" + mode + '}';
    }
}
