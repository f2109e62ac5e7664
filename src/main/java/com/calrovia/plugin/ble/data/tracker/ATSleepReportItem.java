/*
 * Holds one sleep phase with its state code, start and end times, duration and a dateKey. toBytes
 * packs it into a fixed 12-byte big-endian form; dateKey is kept only in memory and is never
 * written.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATSleepReportItem {
    /**
     * Matches the bytes toBytes writes: 1 + 1 + 4 + 4 + 2.
     */
    public static final int LEN_OF_ITEM = 12;
    private int duration;
    private long endTime;
    private long startTime;
    private int state;

    private long dateKey;

    public ATSleepReportItem() {
    }

    public ATSleepReportItem(int state) {
        this.state = state;
    }

    public long getDateKey() {
        return dateKey;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public void setDateKey(long dateKey) {
        this.dateKey = dateKey;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    //sleepType一个字节，保留1个字节，开始时间4个字节，结束时间4个字节，总时长2个字节，共12个字节
    public byte[] toBytes() {
        // Each cast keeps only the low bits, so a duration of 70000 is written as 4464, and a
        // state above 255 loses its high bits.
        ByteBuffer buffer = ByteBuffer.allocate(LEN_OF_ITEM).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) this.state);
        buffer.put((byte) 0);
        buffer.putInt((int) getStartTime());
        buffer.putInt((int) getEndTime());
        buffer.putShort((short) getDuration());
        // Position is 12 after the writes, so the copy equals the whole backing array.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public String toString() {
        // The raw state is printed in brackets because getSleepState maps any unknown code to
        // Awake.
        return "ATSleepReportItem{" +
                ", state=" + ATSleepState.getSleepState(this.state) + "[" + this.state + "]" +
                ", startTime=" + this.startTime +
                ", endTime=" + this.endTime +
                ", duration=" + this.duration +
                ", dateKey=" + this.dateKey +
                '}';
    }
}
