/*
 * Holds one sedentary reminder and converts it between the device's byte layout and fields. The
 * byte[] constructor parses a value of at least 9 bytes, and encodeCmdBytes writes the type, a
 * length byte and the same value back. An optional disturb window travels as 5 extra bytes, which
 * changes the length byte from 9 to 14. Repeat days pass through ATWeekDay's bit mask in both
 * directions.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode;

import java.util.Arrays;
import java.util.List;

/**
 * Sedentary reminder as read from the device. Value: index (1), on (1), start hour, start minute,
 * end hour, end minute, minutes without moving (2), repeat days (1), then the disturb window
 * when it has one (5, as ATDisturbMode's value).
 */
public class ATSedentaryItem extends ATConfigItem {

    private int index;
    private boolean enable;
    private String startTime;
    private String endTime;
    /**
     * Minutes without moving, carried as an unsigned big-endian 16-bit value, so 0 to 65535.
     */
    private int sedentaryTime;
    private List<ATWeekDay> repeatDay;
    /**
     * Null when the reminder has no disturb window; the encoded value then stays at 9 bytes.
     */
    private ATDisturbMode disturbMode;

    public ATSedentaryItem() {
        // Sets the first byte that encodeCmdBytes writes to the SedentaryReminder tag.
        this.type = ATSettingTag.SedentaryReminder.getValue();
    }

    public ATSedentaryItem(byte[] data) {
        this();
        // Null data or data shorter than 9 bytes leaves every field at its default, so the times,
        // repeat days and disturb mode stay null.
        if (data != null && data.length >= 9) {
            index = data[0] & 0xFF;
            // Only exactly 1 means on; any other byte reads as off.
            enable = data[1] == 1;
            // Hour 8 and minute 5 give "08:05".
            startTime = String.format("%02d:%02d", data[2] & 0xFF, data[3] & 0xFF);
            endTime = String.format("%02d:%02d", data[4] & 0xFF, data[5] & 0xFF);
            // Big-endian, e.g. 0x00 0x5A gives 90 and 0x01 0x2C gives 300.
            sedentaryTime = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
            repeatDay = ATWeekDay.toWeekDay(data[8] & 0xFF);
            // Bytes 9 to 13 go to ATDisturbMode only when all five are present, so 10 to 13 bytes
            // of data give no disturb mode.
            disturbMode = data.length >= 14 ? new ATDisturbMode(Arrays.copyOfRange(data, 9, 14)) : null;
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Two header bytes (tag, then value length 9), followed by the 9-byte value in the order
        // the byte[] constructor reads it.
        byte[] value = {(byte) type, 9, (byte) index, (byte) (enable ? 1 : 0), (byte) captureHour(startTime),
                (byte) captureMinute(startTime), (byte) captureHour(endTime), (byte) captureMinute(endTime),
                (byte) (sedentaryTime >> 8), (byte) sedentaryTime, (byte) ATWeekDay.toValue(repeatDay)};
        if (disturbMode == null) {
            return value;
        }
        // Grows the array by 5 and rewrites the length byte to 14. It then copies the disturb
        // mode's encoding, skipping its first two bytes, so only its 5-byte value is appended.
        byte[] bytes = Arrays.copyOf(value, value.length + 5);
        bytes[1] = 14;
        System.arraycopy(disturbMode.encodeCmdBytes(), 2, bytes, value.length, 5);
        return bytes;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public ATDisturbMode getDisturbMode() {
        return disturbMode;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public List<ATWeekDay> getRepeatDay() {
        return repeatDay;
    }

    public int getSedentaryTime() {
        return sedentaryTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDisturbMode(ATDisturbMode disturbMode) {
        this.disturbMode = disturbMode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRepeatDay(List<ATWeekDay> repeatDay) {
        this.repeatDay = repeatDay;
    }

    public void setSedentaryTime(int sedentaryTime) {
        this.sedentaryTime = sedentaryTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ATSedentaryItem{" +
                "index=" + index +
                ", enable=" + enable +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", sedentaryTime=" + sedentaryTime +
                ", repeatDay=" + repeatDay +
                ", disturbMode=" + disturbMode +
                '}';
    }
}
