/*
 * Holds one stress value with the utc time it was taken. It is a plain holder without parsing, and
 * both fields are 0 until their setters run.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * One stress reading.
 */
public class ATStressTestItem {

    private long utc;
    private int value;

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
        return "ATStressTestItem{" + "utc=" + utc + ", value=" + value + '}';
    }
}
