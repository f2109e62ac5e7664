package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Calories in kcal (value x10) during an exercise: the header of ATExerciseValues, then
 * dataSize values of 2 bytes each.
 */
public class ATExerciseCalories extends ATExerciseValues {

    private List<Float> calories;

    public ATExerciseCalories(byte[] data) {
        super(data);
    }

    public List<Float> getCalories() {
        return calories;
    }

    @Override
    protected void readValues(ByteBuffer buffer, int count) {
        calories = new ArrayList<>();
        for (int i = 0; i < count && buffer.remaining() >= 2; i++) {
            calories.add(toUnsignedInt(buffer.getShort()) / 10f);
        }
    }

    @Override
    public String toString() {
        return "ATExerciseCalories{" + "category=" + getCategory() + ", utc=" + getUtc() + ", offset=" + getOffset() + ", calories=" + calories + '}';
    }
}
