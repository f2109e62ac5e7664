/*
 * Plain holder for one heart-rate value and its time, with no byte parsing.
 */
package com.calrovia.plugin.ble.data.tracker;

public class ATHeartRate {

    private long utc;
    private int value;

    /**
     * Returns the same field as getValue.
     */
    public int getHeartRate() {
        return value;
    }

    public long getUtc() {
        return utc;
    }

    public int getValue() {
        return value;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATHeartRate{" +
                ", utc=" + utc +
                ", value=" + value +
                '}';
    }

}
