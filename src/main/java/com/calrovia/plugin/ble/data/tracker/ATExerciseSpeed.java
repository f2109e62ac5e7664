package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Pace in seconds per km during an exercise (uploaded as its paces). Layout as ATExerciseStep:
 * cmd (1), type (1), mode (1), start utc (4), interval in 5 s steps (1), remainCount (2),
 * dataSize (2), then dataSize values of 2 bytes each.
 */
public class ATExerciseSpeed extends ATDeviceData {

    private ATExerciseType category;
    private int mode;
    private long utc;
    private int offset;
    private int remainCount;
    private int dataSize;
    private List<Integer> speeds;

    public ATExerciseSpeed(byte[] data) {
        super(data);
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getDataSize() {
        return dataSize;
    }

    public List<Integer> getSpeeds() {
        return speeds;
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
        speeds = new ArrayList<>();
        if (data == null || data.length < 12) {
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
        for (int i = 0; i < dataSize && buffer.remaining() >= 2; i++) {
            speeds.add(toUnsignedInt(buffer.getShort()));
        }
    }

    @Override
    public String toString() {
        return "ATExerciseSpeed{" + "category=" + category + ", utc=" + utc + ", offset=" + offset + ", speeds=" + speeds + '}';
    }
}
