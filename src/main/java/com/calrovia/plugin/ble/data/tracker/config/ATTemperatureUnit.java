/*
 * Setting item for the temperature unit, built only from an int and encoded as tag, length 1,
 * unit. Unlike the other items here, it has no byte-array constructor.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;

/**
 * Temperature unit: 0 Celsius, 1 Fahrenheit. Value: unit (1).
 */
public class ATTemperatureUnit extends ATConfigItem {

    private int unit;

    public ATTemperatureUnit(int unit) {
        this.type = ATSettingTag.Temperature.getValue();
        this.unit = unit;
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // The unit is not range-checked, so any int is sent as its low byte.
        return new byte[]{(byte) type, 1, (byte) unit};
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "ATTemperatureUnit{" + "unit=" + unit + '}';
    }
}
