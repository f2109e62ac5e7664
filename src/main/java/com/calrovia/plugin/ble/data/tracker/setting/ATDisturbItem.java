/*
 * Holds an on flag with start and end times as text, and encodes them in two ways. toBytes writes
 * one byte per field for the A5 protocol. formatNoDisturbSetting packs the same values into three
 * bytes inside an ATCavoSetting. Both get hours and minutes from ATCavoSettingProfile.captureHour
 * and captureMinute.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;

/**
 * A do-not-disturb window attached to a reminder.
 */
public class ATDisturbItem {

    private boolean enable;
    private String startTime;
    private String endTime;

    public ATDisturbItem() {
    }

    public ATDisturbItem(boolean enable, String startTime, String endTime) {
        this.enable = enable;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The Cavo quiet mode setting: 0x47, length 3, then on (1 bit), start hour (5), start minute
     * (6), end hour (5) and end minute (6) packed as ATCavoSettingProfile.parseNoDistrubSetting
     * reads them.
     */
    public ATCavoSetting formatNoDisturbSetting() {
        int startHour = ATCavoSettingProfile.captureHour(startTime);
        int startMin = ATCavoSettingProfile.captureMinute(startTime);
        int endHour = ATCavoSettingProfile.captureHour(endTime);
        int endMin = ATCavoSettingProfile.captureMinute(endTime);
        // Bit 7 of b1 stays 0. The start minute spans b1 and b2, and the end hour spans b2 and b3.
        // Trace for on, 22:30 to 07:15: b1 = 0x40 | (22 << 1) | (30 >> 5) = 0x6C; b2 = (30 << 3) |
        // (7 >> 2) = 0xF1; b3 = (3 << 6) | 15 = 0xCF.
        int b1 = (enable ? 0x40 : 0) | ((startHour & 0x1F) << 1) | ((startMin & 0x3F) >> 5);
        int b2 = ((startMin & 0x1F) << 3) | ((endHour >> 2) & 0x7);
        int b3 = ((endHour & 0x3) << 6) | (endMin & 0x3F);
        // After the command byte comes a two-byte length of 3, which counts only the packed bytes.
        byte[] payload = {(byte) ATCavoConfigCmd.SetQuietMode.getValue(), 0, 3, (byte) b1, (byte) b2, (byte) b3};
        return new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), payload);
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * A5 bytes: on (1), start hour, start minute, end hour, end minute.
     */
    public byte[] toBytes() {
        // Unlike the Cavo form, values are not masked, so each goes out as its own full byte. For
        // off, 22:30 to 07:15 the bytes are 00 16 1E 07 0F.
        return new byte[]{(byte) (enable ? 1 : 0), (byte) ATCavoSettingProfile.captureHour(startTime),
                (byte) ATCavoSettingProfile.captureMinute(startTime), (byte) ATCavoSettingProfile.captureHour(endTime),
                (byte) ATCavoSettingProfile.captureMinute(endTime)};
    }

    @Override
    public String toString() {
        return "ATDisturbItem{" + "enable=" + enable + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + '}';
    }
}
