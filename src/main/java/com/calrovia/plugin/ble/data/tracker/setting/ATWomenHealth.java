/*
 * Converts the women's health setting between its 7-byte device value and fields. The byte[]
 * constructor reads the on flag, period length, cycle length and last period start. encodeCmdBytes
 * writes them back behind the FemaleHealth tag and a length byte of 7.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;

import java.nio.ByteBuffer;

/**
 * Women's health tracking. Value: on (1), period length in days (1), cycle length in days (1),
 * start of the last period utc (4).
 */
public class ATWomenHealth extends ATConfigItem {

    private boolean enable;
    private int menstrualLen;
    private int menstrualCycle;
    private long lastMenstrualDate;

    public ATWomenHealth() {
        this.type = ATSettingTag.FemaleHealth.getValue();
    }

    public ATWomenHealth(byte[] data) {
        this();
        // Fewer than 7 bytes leave enable off and every number at zero.
        if (data != null && data.length >= 7) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // Only 1 means on.
            enable = buffer.get() == 1;
            menstrualLen = buffer.get() & 0xFF;
            menstrualCycle = buffer.get() & 0xFF;
            // Masking reads the 4 bytes as unsigned, so FF FF FF FF gives 4294967295 instead of
            // -1.
            lastMenstrualDate = buffer.getInt() & 0xFFFFFFFFL;
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // 9 bytes, big-endian. The int cast keeps the low 32 bits, so a value read by the
        // constructor is written back unchanged.
        return ByteBuffer.allocate(9).put((byte) type).put((byte) 7).put((byte) (enable ? 1 : 0))
                .put((byte) menstrualLen).put((byte) menstrualCycle).putInt((int) lastMenstrualDate).array();
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public long getLastMenstrualDate() {
        return lastMenstrualDate;
    }

    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    public int getMenstrualLen() {
        return menstrualLen;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLastMenstrualDate(long lastMenstrualDate) {
        this.lastMenstrualDate = lastMenstrualDate;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public void setMenstrualLen(int menstrualLen) {
        this.menstrualLen = menstrualLen;
    }

    @Override
    public String toString() {
        return "ATWomenHealth{" +
                "enable=" + enable +
                ", menstrualLen=" + menstrualLen +
                ", menstrualCycle=" + menstrualCycle +
                ", lastMenstrualDate=" + lastMenstrualDate +
                '}';
    }
}
