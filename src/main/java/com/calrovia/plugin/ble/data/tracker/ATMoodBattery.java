/*
 * Holds a time and a mood value given directly to the constructor rather than decoded from bytes.
 */
package com.calrovia.plugin.ble.data.tracker;

public class ATMoodBattery extends ATDeviceData {

    private long utc;
    private int value;

    public ATMoodBattery(long utc, int value) {
        // No raw bytes back this object, so the base class gets null and parse is left empty.
        super(null);
        this.utc = utc;
        this.value = value;
    }

    public long getUtc() {
        return utc;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void parse(byte[] srcData) {
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATMoodBattery{" +
                ", utc=" + utc +
                ", value=" + value +
                '}';
    }

}
