/*
 * Holds the monitor's measurement schedule and display settings and converts them to and from a
 * 12-byte little-endian record. The byte constructor reads the fields in a fixed order: nap
 * duration (2 bytes), nap start hour and minute, night duration (2 bytes), night start hour and
 * minute, night and day intervals, display state, and an auto-upload byte. getData writes them
 * back in the same order, so the two must change together, and getCmd supplies the command code
 * that goes with the encoded record.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 血压计时间间隔配置，12字节
 */
public class BPMTimeInterval extends IDeviceData {

    private int napDuration;//午休区间，单位：分钟（2字节）

    private int napStartHour;//午休开始的小时时间

    private int napStartMin;//午休开始的分钟时间


    private int nightDuration;//夜间时长（2字节）

    private int nightStartHour;//夜间开始小时

    private int nightStartMinute;//夜间开始分钟

    private int nightIntervalMin;//夜间区间，单位：分钟
    private int dayIntervalMin;//白天区间，单位：分钟

    private BPMDisplayState displayState;//血压计数据显示方式
    private boolean autoSendData;//是否自动上传数据
    /**
     * Leaves displayState null, so set it before calling getData.
     */
    public BPMTimeInterval() {
    }
    public BPMTimeInterval(byte[] data) {
        // Null input or anything shorter than 12 bytes is ignored, and all fields keep their
        // defaults, including a null displayState.
        if (data != null && data.length >= 12) {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // Read as a signed short, so a raw value of 0x8000 or above comes out negative,
            // whereas nightDuration below is widened to the range 0 to 65535.
            napDuration = buffer.getShort();
            napStartHour = ByteUtils.toUnsignedByte(buffer.get());
            napStartMin = ByteUtils.toUnsignedByte(buffer.get());
            nightDuration = ByteUtils.toUnsignedShort(buffer.getShort());
            nightStartHour = ByteUtils.toUnsignedByte(buffer.get());
            nightStartMinute = ByteUtils.toUnsignedByte(buffer.get());
            nightIntervalMin = ByteUtils.toUnsignedByte(buffer.get());
            dayIntervalMin = ByteUtils.toUnsignedByte(buffer.get());
            displayState = BPMDisplayState.getDisplayState(ByteUtils.toUnsignedByte(buffer.get()));
            // Only a raw byte of exactly 1 gives true; 0 and every other value give false.
            autoSendData=ByteUtils.toUnsignedByte(buffer.get())==1?true:false;
        }
    }

    @Override
    public int getCmd() {
        return 35329;
    }

    public byte[] getData() {
        // 20 bytes are allocated, but only the 12 bytes actually written are returned, by copying
        // up to the current position.
        ByteBuffer buffer=ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        // The narrowing casts keep only the low bits: napDuration 90 is written as 5A 00 in
        // little-endian order, and a value above 65535 would wrap.
        buffer.putShort((short) napDuration);
        buffer.put((byte) napStartHour);
        buffer.put((byte) napStartMin);
        buffer.putShort((short) nightDuration);
        buffer.put((byte) nightStartHour);
        buffer.put((byte) nightStartMinute);
        buffer.put((byte) nightIntervalMin);
        buffer.put((byte) dayIntervalMin);
        // Throws NullPointerException if displayState was never set, for example after the
        // no-argument constructor.
        buffer.put((byte) displayState.getStatus());
        buffer.put((byte) (autoSendData ? 1 : 0));
        return Arrays.copyOf(buffer.array(),buffer.position());
    }

    public int getDayIntervalMin() {
        return dayIntervalMin;
    }

    public BPMDisplayState getDisplayState() {
        return displayState;
    }

    public int getNapDuration() {
        return napDuration;
    }

    public int getNapStartHour() {
        return napStartHour;
    }

    public int getNapStartMin() {
        return napStartMin;
    }

    public int getNightDuration() {
        return nightDuration;
    }

    public int getNightIntervalMin() {
        return nightIntervalMin;
    }

    public int getNightStartHour() {
        return nightStartHour;
    }

    public int getNightStartMinute() {
        return nightStartMinute;
    }

    public boolean isAutoSendData() {
        return autoSendData;
    }

    public void setAutoSendData(boolean autoSendData) {
        this.autoSendData = autoSendData;
    }

    public void setDayIntervalMin(int dayIntervalMin) {
        this.dayIntervalMin = dayIntervalMin;
    }

    public void setDisplayState(BPMDisplayState displayState) {
        this.displayState = displayState;
    }

    public void setNapDuration(int napDuration) {
        this.napDuration = napDuration;
    }

    public void setNapStartHour(int napStartHour) {
        this.napStartHour = napStartHour;
    }

    public void setNapStartMin(int napStartMin) {
        this.napStartMin = napStartMin;
    }

    public void setNightDuration(int nightDuration) {
        this.nightDuration = nightDuration;
    }

    public void setNightIntervalMin(int nightIntervalMin) {
        this.nightIntervalMin = nightIntervalMin;
    }

    public void setNightStartHour(int nightStartHour) {
        this.nightStartHour = nightStartHour;
    }

    public void setNightStartMinute(int nightStartMinute) {
        this.nightStartMinute = nightStartMinute;
    }

    @Override
    public String toString() {
        return "MeasurementTimeInterval [napDuration=" + napDuration + ", napStartHour=" + napStartHour
                + ", napStartMin=" + napStartMin + ", nightDuration=" + nightDuration + ", nightStartHour="
                + nightStartHour + ", nightStartMinute=" + nightStartMinute + ", nightIntervalMin=" + nightIntervalMin
                + ", dayIntervalMin=" + dayIntervalMin + ", displayState=" + displayState
                + ", autoSendData=" + autoSendData + "]";
    }


}
