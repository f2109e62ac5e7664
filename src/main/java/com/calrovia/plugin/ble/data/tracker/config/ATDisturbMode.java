/*
 * Setting item for a do-not-disturb window that keeps the start and end as "HH:mm" text. The byte
 * constructor turns four hour and minute bytes into that text. encodeCmdBytes splits the text back
 * into bytes through captureHour and captureMinute, giving tag, length 5 and five value bytes.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;

/**
 * Do-not-disturb window. Value: on (1), start hour, start minute, end hour, end minute.
 */
public class ATDisturbMode extends ATConfigItem {

    private boolean status;
    private String startTime;
    private String endTime;

    public ATDisturbMode() {
        this.type = ATSettingTag.NoDisturb.getValue();
    }

    public ATDisturbMode(byte[] data) {
        this();
        // Fewer than five bytes leaves status false and both times null.
        if (data != null && data.length >= 5) {
            status = data[0] == 1;
            // E.g. bytes 22 and 5 give "22:05", since %02d pads single digits with a zero.
            startTime = String.format("%02d:%02d", data[1] & 0xFF, data[2] & 0xFF);
            endTime = String.format("%02d:%02d", data[3] & 0xFF, data[4] & 0xFF);
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // A null start or end time sends hour 0, as captureHour returns 0 for null.
        return new byte[]{(byte) type, 5, (byte) (status ? 1 : 0), (byte) captureHour(startTime),
                (byte) captureMinute(startTime), (byte) captureHour(endTime), (byte) captureMinute(endTime)};
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isStatus() {
        return status;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ATDisturbMode{" + "status=" + status + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + '}';
    }
}
