/*
 * Decodes the summary of one finished exercise from a fixed-layout big-endian reply and exposes
 * each value through getters and setters. parse runs from the base constructor and reads every
 * fixed field in order. It scales the values sent as tenths or hundredths and sets measureTime
 * from the start time. A reply shorter than the fixed part leaves all fields unset, including the
 * zone list, which then stays null.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One finished exercise. Layout, big-endian: cmd (1), type (1), mode (1), start utc (4),
 * stop utc (4), time in seconds (4), steps (4), distance in m (4), calories x10 (4),
 * average and max heart rate (1 each), average pace in s/km (2), average and max speed x100 in
 * km/h (2 each), average and max step frequency (2 each), pauses (1), zone count (1), then one
 * heart rate zone share in percent per zone.
 */
public class ATExerciseData extends ATDeviceData {

    private ATExerciseType category;
    private int mode;
    private long startUtc;
    private long stopUtc;
    /**
     * Exercise time in seconds as the device sends it; it is read on its own and not derived from
     * stopUtc minus startUtc.
     */
    private int time;
    private int step;
    private int distance;
    private float calories;
    private int avgHeartRate;
    private int maxHeartRate;
    private int avgPace;
    private float avgSpeed;
    private float maxSpeed;
    private int avgStepFrequency;
    private int maxStepFrequency;
    private int pausesCount;
    /**
     * One share per heart rate zone, in the order the device sends them, stored as fractions of 1
     * rather than percent.
     */
    private List<Float> heartRateZoneTimeRatio;

    public ATExerciseData(byte[] data) {
        super(data);
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getAvgPace() {
        return avgPace;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public int getAvgStepFrequency() {
        return avgStepFrequency;
    }

    public float getCalories() {
        return calories;
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getDistance() {
        return distance;
    }

    public List<Float> getHeartRateZoneTimeRatio() {
        return heartRateZoneTimeRatio;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public int getMaxStepFrequency() {
        return maxStepFrequency;
    }

    public int getMode() {
        return mode;
    }

    public int getPausesCount() {
        return pausesCount;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public int getStep() {
        return step;
    }

    public long getStopUtc() {
        return stopUtc;
    }

    public int getTime() {
        return time;
    }

    @Override
    public void parse(byte[] data) {
        // 41 bytes is the fixed part: three single bytes, six 4-byte values, two heart rate bytes,
        // five 2-byte values, and the pause and zone count bytes (3 + 24 + 2 + 10 + 2).
        if (data == null || data.length < 41) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        // Unknown type bytes map to FreeMovement, so category is never null once parse gets past
        // the length check.
        category = ATExerciseType.getDataType(toUnsignedInt(buffer.get()));
        mode = toUnsignedInt(buffer.get());
        // Masked to unsigned so a time with the top bit set stays positive: 0xFFFFFFFF gives
        // 4294967295 instead of -1.
        startUtc = buffer.getInt() & 0xFFFFFFFFL;
        stopUtc = buffer.getInt() & 0xFFFFFFFFL;
        // measureTime is taken from the start time, not the stop time.
        measureTime = formatUtcTime(startUtc);
        // time, step and distance are read as signed ints without masking, unlike the utc fields.
        time = buffer.getInt();
        step = buffer.getInt();
        distance = buffer.getInt();
        // Sent as tenths of a kcal: 1234 becomes 123.4.
        calories = buffer.getInt() / 10f;
        avgHeartRate = toUnsignedInt(buffer.get());
        maxHeartRate = toUnsignedInt(buffer.get());
        // Pace is read as unsigned 16 bits, so it ranges from 0 to 65535 seconds per km.
        avgPace = toUnsignedInt(buffer.getShort());
        // Speeds arrive as hundredths of km/h: 1050 becomes 10.5.
        avgSpeed = toUnsignedInt(buffer.getShort()) / 100f;
        maxSpeed = toUnsignedInt(buffer.getShort()) / 100f;
        avgStepFrequency = toUnsignedInt(buffer.getShort());
        maxStepFrequency = toUnsignedInt(buffer.getShort());
        pausesCount = toUnsignedInt(buffer.get());
        // The zone count is followed only as far as bytes remain, so fewer shares than zones gives
        // a shorter list.
        int zones = toUnsignedInt(buffer.get());
        heartRateZoneTimeRatio = new ArrayList<>();
        for (int i = 0; i < zones && buffer.hasRemaining(); i++) {
            // Percent becomes a fraction: 25 gives 0.25.
            heartRateZoneTimeRatio.add(toUnsignedInt(buffer.get()) / 100f);
        }
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setAvgStepFrequency(int avgStepFrequency) {
        this.avgStepFrequency = avgStepFrequency;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setCategory(ATExerciseType category) {
        this.category = category;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setHeartRateZoneTimeRatio(List<Float> heartRateZoneTimeRatio) {
        this.heartRateZoneTimeRatio = heartRateZoneTimeRatio;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMaxStepFrequency(int maxStepFrequency) {
        this.maxStepFrequency = maxStepFrequency;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPausesCount(int pausesCount) {
        this.pausesCount = pausesCount;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStopUtc(long stopUtc) {
        this.stopUtc = stopUtc;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ATExerciseData{" +
                "category=" + category +
                ", mode=" + mode +
                ", startUtc=" + startUtc +
                ", stopUtc=" + stopUtc +
                ", time=" + time +
                ", step=" + step +
                ", distance=" + distance +
                ", calories=" + calories +
                ", avgHeartRate=" + avgHeartRate +
                ", maxHeartRate=" + maxHeartRate +
                ", avgSpeed=" + avgSpeed +
                '}';
    }
}
