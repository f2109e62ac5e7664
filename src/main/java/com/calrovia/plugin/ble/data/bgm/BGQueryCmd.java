/*
 * Enumerates the four query commands, each paired with the integer code that BGQuerySetting.getCmd
 * reports.
 */
package com.calrovia.plugin.ble.data.bgm;

public enum BGQueryCmd {
    SN(0x7755), Unit(0xaa55), Version(0x6655), HistoricalData(0xdd55);

    private int value;

    BGQueryCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
