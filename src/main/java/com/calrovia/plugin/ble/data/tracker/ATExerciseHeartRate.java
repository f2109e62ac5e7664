/*
 * Reads the per-sample heart rate bytes of an exercise record; ATExerciseValues.parse reads the
 * shared header and then calls readValues with dataSize.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate during an exercise: the header of ATExerciseValues, then dataSize values of
 * 1 byte each.
 */
public class ATExerciseHeartRate extends ATExerciseValues {

    /**
     * No initializer here: readValues sets this field during the super constructor, and an
     * initializer would then reset it.
     */
    private List<Integer> heartRates;

    public ATExerciseHeartRate(byte[] data) {
        super(data);
    }

    public List<Integer> getHeartRates() {
        return heartRates;
    }

    @Override
    protected void readValues(ByteBuffer buffer, int count) {
        // Also reached with an empty buffer when the data is short, so the list ends up empty
        // rather than null.
        heartRates = new ArrayList<>();
        for (int i = 0; i < count && buffer.remaining() >= 1; i++) {
            heartRates.add(toUnsignedInt(buffer.get()));
        }
    }

    @Override
    public String toString() {
        return "ATExerciseHeartRate{" + "category=" + getCategory() + ", utc=" + getUtc() + ", offset=" + getOffset() + ", heartRates=" + heartRates + '}';
    }
}
