/*
 * Parses one blood oxygen frame into a list of timed items. parse reads a fixed header, then
 * builds one item per two-byte record. Each item's time is derived from the frame's start time,
 * its index and the interval, and each item is given its formatted measure time. The header values
 * stay readable for the caller, for example remainCount to see whether more frames follow.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Blood oxygen readings. Layout: cmd (1), utc (4), interval in minutes (1), remainCount (2),
 * dataSize (2), then dataSize records of SpO2 (1) and heart rate (1), one interval apart; a single
 * reading is its own highest and lowest SpO2.
 */
public class ATBloodOxygenData extends ATDeviceData {

    private List<ATBloodOxygenItem> bloodOxygens;
    private int dataSize;
    private int remainCount;
    /**
     * Holds the record spacing in seconds: the minute byte times 60, so 5 becomes 300.
     */
    private int utcOffset;
    /**
     * parse never sets it; only setDataOffset does.
     */
    private int dataOffset;

    public ATBloodOxygenData(byte[] data) {
        super(data);
    }

    public List<ATBloodOxygenItem> getBloodOxygens() {
        return bloodOxygens;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getUtcOffset() {
        return utcOffset;
    }

    @Override
    public void parse(byte[] data) {
        // Created before the length check, so null or short input leaves an empty list rather than
        // null. The header fields keep their previous values in that case.
        bloodOxygens = new ArrayList<>();
        // 10 bytes is the header: cmd 1, utc 4, interval 1, remainCount 2, dataSize 2.
        if (data == null || data.length < 10) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        // Masking reads the 4-byte time as unsigned, so 0xFFFFFFFF gives 4294967295 rather than
        // -1.
        long utc = buffer.getInt() & 0xFFFFFFFFL;
        utcOffset = toUnsignedInt(buffer.get()) * 60;
        remainCount = toUnsignedInt(buffer.getShort());
        dataSize = toUnsignedInt(buffer.getShort());
        // Stops at dataSize or when fewer than two bytes remain, so a truncated frame yields fewer
        // items than dataSize says.
        for (int i = 0; i < dataSize && buffer.remaining() >= 2; i++) {
            ATBloodOxygenItem item = new ATBloodOxygenItem();
            // For example, with utc 1000 and a 5-minute interval, the third record (i = 2) gets
            // 1000 + 2 * 300 = 1600.
            item.setUtc(utc + (long) i * utcOffset);
            item.setMeasureTime(formatUtcTime(item.getUtc()));
            item.setBloodOxygen(toUnsignedInt(buffer.get()));
            item.setMaxSpo2(item.getBloodOxygen());
            item.setMinSpo2(item.getBloodOxygen());
            item.setHeartRate(toUnsignedInt(buffer.get()));
            bloodOxygens.add(item);
        }
    }

    public void setBloodOxygens(List<ATBloodOxygenItem> bloodOxygens) {
        this.bloodOxygens = bloodOxygens;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setUtcOffset(int utcOffset) {
        this.utcOffset = utcOffset;
    }

    @Override
    public String toString() {
        return "ATBloodOxygenData{" + "dataSize=" + dataSize + ", utcOffset=" + utcOffset + ", bloodOxygens=" + bloodOxygens + '}';
    }
}
