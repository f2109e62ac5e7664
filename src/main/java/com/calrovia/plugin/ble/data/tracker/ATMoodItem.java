/*
 * Holds one mood reading: a start time, a value and a duration.
 */
package com.calrovia.plugin.ble.data.tracker;

public class ATMoodItem {

    private long utc;
    /**
     * The constructor does not set this field, so it stays 0 until setDurationTime is called.
     */
    private int durationTime;

    private int value;

    /**
     * Initialize object.
     */
    public ATMoodItem(long utc, int value) {
        // Only time and value are taken here; the duration is supplied later.
        this.utc = utc;
        this.value = value;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public long getUtc() {
        return utc;
    }

    public int getValue() {
        return value;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATMoodItem{" +
                ", utc=" + utc +
                ", durationTime=" + durationTime +
                "; value=" + value +
                '}';
    }

}
