package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An exercise record of values over time, with the header ATExerciseStep has: cmd (1), type (1),
 * mode (1), start utc (4), interval in 5 s steps (1), remainCount (2), dataSize (2); the subclass
 * reads the dataSize values that follow.
 */
public abstract class ATExerciseValues extends ATDeviceData {

    private ATExerciseType category;
    private int mode;
    private long utc;
    private int offset;
    private int remainCount;
    private int dataSize;

    protected ATExerciseValues(byte[] data) {
        super(data);
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getMode() {
        return mode;
    }

    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public long getUtc() {
        return utc;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 12) {
            readValues(ByteBuffer.allocate(0), 0);
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        category = ATExerciseType.getDataType(toUnsignedInt(buffer.get()));
        mode = toUnsignedInt(buffer.get());
        utc = buffer.getInt() & 0xFFFFFFFFL;
        measureTime = formatUtcTime(utc);
        offset = toUnsignedInt(buffer.get()) * 5;
        remainCount = toUnsignedInt(buffer.getShort());
        dataSize = toUnsignedInt(buffer.getShort());
        readValues(buffer, dataSize);
    }

    /** Reads up to [count] values from the buffer, as far as it holds whole ones. */
    protected abstract void readValues(ByteBuffer buffer, int count);
}
