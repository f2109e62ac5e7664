/*
 * Reads the three-byte header that tells how many buried point records follow. Input shorter than
 * three bytes is ignored, leaving cmd and count as they were.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Announces the buried point records to come. Layout: cmd (1), count (2).
 */
public class ATBuriedPointSummary extends ATDeviceData {

    private int count;

    public ATBuriedPointSummary(byte[] data) {
        super(data);
    }

    public int getCount() {
        return count;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 3) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        // Read as unsigned, so 0xFF 0xFF gives 65535 rather than -1.
        count = toUnsignedInt(buffer.getShort());
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "ATBuriedPointSummary{" + "count=" + count + '}';
    }
}
