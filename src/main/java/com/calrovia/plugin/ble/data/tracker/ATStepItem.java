/*
 * Carries one step record with the other readings reported next to it: energy, exercise, distance,
 * battery, resting heart rate and several status codes. Nothing here parses or encodes. Each field
 * starts at zero or null and changes only through its setter, so a producer fills it and consumers
 * read it. toString prints only utc, measureTime, step, calories, exerciseTime, distance and
 * restingHeartRate, so logs omit the status, battery, offset, mode, sleep and intensity fields.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * Steps of one period, with what the device measured alongside.
 */
public class ATStepItem {

    /**
     * Holds whatever the builder passes to setCmd; unlike the ATDeviceData parsers, this class has
     * no parse to fill it.
     */
    private int cmd;
    /**
     * A long, so the unsigned 32-bit times that the parsers here produce by masking fit without
     * turning negative.
     */
    private long utc;
    /**
     * Kept apart from utc; setting one does not update the other, so a builder must keep the two
     * consistent itself.
     */
    private String measureTime;
    private int step;
    /**
     * calories, exerciseAmount and batteryVoltage are floats and keep fractional values; the other
     * readings are ints.
     */
    private float calories;
    private int exerciseTime;
    private float exerciseAmount;
    private int distance;
    private int status;
    private float batteryVoltage;
    private int restingHeartRate;
    private int offset;
    private int mode;
    private int sleepStatus;
    private int intensityLevel;

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public float getCalories() {
        return calories;
    }

    public int getCmd() {
        return cmd;
    }

    public int getDistance() {
        return distance;
    }

    public float getExerciseAmount() {
        return exerciseAmount;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public int getIntensityLevel() {
        return intensityLevel;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public int getMode() {
        return mode;
    }

    public int getOffset() {
        return offset;
    }

    public int getRestingHeartRate() {
        return restingHeartRate;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getStep() {
        return step;
    }

    public long getUtc() {
        return utc;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExerciseAmount(float exerciseAmount) {
        this.exerciseAmount = exerciseAmount;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRestingHeartRate(int restingHeartRate) {
        this.restingHeartRate = restingHeartRate;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATStepItem{" +
                "utc=" + utc +
                ", measureTime='" + measureTime + '\'' +
                ", step=" + step +
                ", calories=" + calories +
                ", exerciseTime=" + exerciseTime +
                ", distance=" + distance +
                ", restingHeartRate=" + restingHeartRate +
                '}';
    }
}
