package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.IPacketEncoder;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;

/**
 * One device setting inside an ATConfigItemSetting. type is its ATSettingTag value; on the wire
 * an item is tag (1), length (1), value.
 */
public abstract class ATConfigItem implements IPacketEncoder {

    protected int type;
    protected String model;

    /**
     * How many setting entries encodeCmdBytes writes.
     */
    public abstract int countOfItem();

    /**
     * Hour of "HH:mm"; 0 for null or text without a colon.
     */
    protected int captureHour(String time) {
        return ATCavoSettingProfile.captureHour(time);
    }

    protected int captureMinute(String time) {
        return ATCavoSettingProfile.captureMinute(time);
    }

    public String getModel() {
        return model;
    }

    public int getType() {
        return type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setType(int type) {
        this.type = type;
    }
}
