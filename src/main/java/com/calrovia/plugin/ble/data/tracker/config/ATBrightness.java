/*
 * Setting item for screen brightness. It is made from a level or from its value bytes, and it is
 * encoded as tag, length 1, level.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;

/**
 * Screen brightness level. Value: level (1).
 */
public class ATBrightness extends ATConfigItem {

    private int value;

    public ATBrightness(int value) {
        this.type = ATSettingTag.Brightness.getValue();
        this.value = value;
    }

    public ATBrightness(byte[] data) {
        this.type = ATSettingTag.Brightness.getValue();
        if (data != null && data.length > 0) {
            // Masked so bytes above 127 read as 128 to 255 rather than negative. Empty or null
            // data leaves the level at 0.
            value = data[0] & 0xFF;
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // A level over 255 is cut to its low byte, e.g. 300 sends 44.
        return new byte[]{(byte) type, 1, (byte) value};
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATBrightness{" + "value=" + value + '}';
    }
}
