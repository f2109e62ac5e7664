/*
 * Parses one charge record: start and end times with the battery levels at each. The start time
 * also becomes the item's measure time.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One charge. Layout: cmd (1), start utc (4), end utc (4), battery at start (1), at end (1).
 */
public class ATChargeRecordData extends ATDeviceData {

    private long startUtc;
    private long endUtc;
    private int startBattery;
    private int endBattery;

    public ATChargeRecordData(byte[] data) {
        super(data);
    }

    public int getEndBattery() {
        return endBattery;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public int getStartBattery() {
        return startBattery;
    }

    public long getStartUtc() {
        return startUtc;
    }

    @Override
    public void parse(byte[] data) {
        // 11 bytes is the full layout (1 + 4 + 4 + 1 + 1). Anything shorter leaves every field at
        // its previous value.
        if (data == null || data.length < 11) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        // Both times are masked to read unsigned, so values above 0x7FFFFFFF stay positive.
        startUtc = buffer.getInt() & 0xFFFFFFFFL;
        endUtc = buffer.getInt() & 0xFFFFFFFFL;
        startBattery = toUnsignedInt(buffer.get());
        endBattery = toUnsignedInt(buffer.get());
        // Only the start time is formatted; endUtc stays a raw number.
        measureTime = formatUtcTime(startUtc);
    }

    @Override
    public String toString() {
        return "ATChargeRecordData{" + "startUtc=" + startUtc + ", endUtc=" + endUtc + ", startBattery=" + startBattery + ", endBattery=" + endBattery + '}';
    }
}
