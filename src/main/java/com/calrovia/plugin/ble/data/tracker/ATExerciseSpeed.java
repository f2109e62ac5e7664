package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Pace in seconds per km during an exercise (uploaded as its paces): the header of
 * ATExerciseValues, then dataSize values of 2 bytes each.
 */
public class ATExerciseSpeed extends ATExerciseValues {

    private List<Integer> speeds;

    public ATExerciseSpeed(byte[] data) {
        super(data);
    }

    public List<Integer> getSpeeds() {
        return speeds;
    }

    @Override
    protected void readValues(ByteBuffer buffer, int count) {
        speeds = new ArrayList<>();
        for (int i = 0; i < count && buffer.remaining() >= 2; i++) {
            speeds.add(toUnsignedInt(buffer.getShort()));
        }
    }

    @Override
    public String toString() {
        return "ATExerciseSpeed{" + "category=" + getCategory() + ", utc=" + getUtc() + ", offset=" + getOffset() + ", speeds=" + speeds + '}';
    }
}
