/*
 * Holds one reminder window set through setters and turns it into the A5 bytes that
 * ATReminderSetting writes after its header, one item after another. toBytes splits the start and
 * end strings into hour and minute bytes with ATCavoSettingProfile and folds repeatDay into a byte
 * with ATWeekDay.toValue. It then appends the disturb window's bytes.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * One reminder window. A5 layout (toBytes): index (1), on (1), start hour, start minute, end hour,
 * end minute, cycle in minutes (2), remind mode (1), repeat days (1), vibration mode (1),
 * vibration time (1), strengths (1 each), then the disturb window (5 bytes, see ATDisturbItem).
 */
public class ATReminderItem {

    private int index;
    private boolean enable;
    private String startTime;
    private String endTime;
    /**
     * Sent as two bytes, so values up to 65535 minutes survive.
     */
    private int remindCycle;
    private int remindMode;
    private List<ATWeekDay> repeatDay;
    private ATVibrationMode vibrationMode;
    private int vibrationTime;
    private int vibrationStrength1;
    private int vibrationStrength2;
    /**
     * May be null; toBytes then sends five zero bytes in its place, keeping the item at its full
     * length.
     */
    private ATDisturbItem disturb;

    public ATDisturbItem getDisturb() {
        return disturb;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public int getRemindCycle() {
        return remindCycle;
    }

    public int getRemindMode() {
        return remindMode;
    }

    public List<ATWeekDay> getRepeatDay() {
        return repeatDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public ATVibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public int getVibrationStrength1() {
        return vibrationStrength1;
    }

    public int getVibrationStrength2() {
        return vibrationStrength2;
    }

    public int getVibrationTime() {
        return vibrationTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDisturb(ATDisturbItem disturb) {
        this.disturb = disturb;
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

    public void setRemindCycle(int remindCycle) {
        this.remindCycle = remindCycle;
    }

    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }

    public void setRepeatDay(List<ATWeekDay> repeatDay) {
        this.repeatDay = repeatDay;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setVibrationMode(ATVibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public void setVibrationStrength1(int vibrationStrength1) {
        this.vibrationStrength1 = vibrationStrength1;
    }

    public void setVibrationStrength2(int vibrationStrength2) {
        this.vibrationStrength2 = vibrationStrength2;
    }

    public void setVibrationTime(int vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    public byte[] toBytes() {
        // Fixed fields take 14 bytes and the disturb window 5, so 19 of the 20 bytes are used with
        // a five-byte disturb window.
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put((byte) index);
        buffer.put((byte) (enable ? 1 : 0));
        buffer.put((byte) ATCavoSettingProfile.captureHour(startTime));
        buffer.put((byte) ATCavoSettingProfile.captureMinute(startTime));
        buffer.put((byte) ATCavoSettingProfile.captureHour(endTime));
        buffer.put((byte) ATCavoSettingProfile.captureMinute(endTime));
        // Big-endian: a 90-minute cycle gives 0x00 0x5A.
        buffer.putShort((short) remindCycle);
        buffer.put((byte) remindMode);
        buffer.put((byte) ATWeekDay.toValue(repeatDay));
        // A missing vibration mode is sent as 0.
        buffer.put((byte) (vibrationMode == null ? 0 : vibrationMode.getValue()));
        buffer.put((byte) vibrationTime);
        // Strengths and vibration time are cut to one byte each; 300 would go out as 0x2C.
        buffer.put((byte) vibrationStrength1);
        buffer.put((byte) vibrationStrength2);
        // The disturb window comes last, starting at byte offset 14 of the item.
        buffer.put(disturb != null ? disturb.toBytes() : new byte[5]);
        // Returns only the written bytes, so the unused tail of the buffer is never sent.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public String toString() {
        return "ATReminderItem{" +
                "index=" + index +
                ", enable=" + enable +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", remindCycle=" + remindCycle +
                ", repeatDay=" + repeatDay +
                ", disturb=" + disturb +
                '}';
    }
}
