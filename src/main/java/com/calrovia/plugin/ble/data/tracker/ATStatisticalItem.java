/*
 * Pairs a utc timestamp with a sedentary-time count. It is a plain holder with no parsing, and
 * both fields stay 0 until their setters run.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * Sedentary minutes counted from utc.
 */
public class ATStatisticalItem {

    private long utc;
    private int sedentaryTime;

    public int getSedentaryTime() {
        return sedentaryTime;
    }

    public long getUtc() {
        return utc;
    }

    public void setSedentaryTime(int sedentaryTime) {
        this.sedentaryTime = sedentaryTime;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATStatisticalItem{" + "utc=" + utc + ", sedentaryTime=" + sedentaryTime + '}';
    }
}
