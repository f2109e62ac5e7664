/*
 * Decodes a block of heart rate samples: a header with the first sample's time, the spacing and
 * the count, followed by one byte per rate. parse runs from the base constructor, converts the
 * spacing to seconds and sets measureTime from utc. remainCount is stored as sent.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Heart rates taken one interval apart. Layout: cmd (1), type (1, 0 = all-day), utc (4),
 * interval in minutes (1), remainCount (2), dataSize (2), then dataSize one-byte rates.
 */
public class ATHeartRateData extends ATDeviceData {

    private int type;
    private long utc;
    private int offset;
    private int remainCount;
    private int dataSize;
    private List<Integer> heartRates;

    public ATHeartRateData(byte[] data) {
        super(data);
    }

    public int getDataSize() {
        return dataSize;
    }

    public List<Integer> getHeartRates() {
        return heartRates;
    }

    /**
     * Seconds between two rates.
     */
    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getType() {
        return type;
    }

    public long getUtc() {
        return utc;
    }

    @Override
    public void parse(byte[] data) {
        // Created before the length check, so heartRates is an empty list, not null, after parsing
        // null or short data.
        heartRates = new ArrayList<>();
        // 11 bytes is the header: 1 + 1 + 4 + 1 + 2 + 2.
        if (data == null || data.length < 11) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        type = toUnsignedInt(buffer.get());
        utc = buffer.getInt() & 0xFFFFFFFFL;
        measureTime = formatUtcTime(utc);
        // The interval arrives in minutes: 5 gives an offset of 300 seconds, so rate i lies at utc
        // + i * 300.
        offset = toUnsignedInt(buffer.get()) * 60;
        remainCount = toUnsignedInt(buffer.getShort());
        dataSize = toUnsignedInt(buffer.getShort());
        // Reads at most dataSize rates and stops at the end of data, so the list may be shorter
        // than dataSize.
        for (int i = 0; i < dataSize && buffer.hasRemaining(); i++) {
            heartRates.add(toUnsignedInt(buffer.get()));
        }
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setHeartRates(List<Integer> heartRates) {
        this.heartRates = heartRates;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATHeartRateData{" + "type=" + type + ", utc=" + utc + ", offset=" + offset + ", heartRates=" + heartRates + '}';
    }
}
