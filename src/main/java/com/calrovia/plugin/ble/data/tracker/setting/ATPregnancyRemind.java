/*
 * Holds the pregnancy reminder switch and lead days as one config item, decodable from two value
 * bytes and encoded with its tag and length in front.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;

/**
 * Pregnancy reminder. Value: on (1), days in advance (1).
 */
public class ATPregnancyRemind extends ATConfigItem {

    private boolean enable;
    private int advanceDays;

    public ATPregnancyRemind() {
        this.type = ATSettingTag.Period2Reminder.getValue();
    }

    public ATPregnancyRemind(byte[] data) {
        // this() sets the tag first, so a decoded item keeps its type even when data is too short;
        // in that case it stays off with 0 days.
        this();
        if (data != null && data.length >= 2) {
            enable = data[0] == 1;
            advanceDays = data[1] & 0xFF;
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Tag, length 2, then the value: on with 7 days gives {type, 2, 1, 7}.
        return new byte[]{(byte) type, 2, (byte) (enable ? 1 : 0), (byte) advanceDays};
    }

    public int getAdvanceDays() {
        return advanceDays;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAdvanceDays(int advanceDays) {
        this.advanceDays = advanceDays;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATPregnancyRemind{" + "enable=" + enable + ", advanceDays=" + advanceDays + '}';
    }
}
