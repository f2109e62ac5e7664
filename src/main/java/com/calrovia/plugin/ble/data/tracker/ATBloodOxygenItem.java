/*
 * Holds one blood-oxygen record as plain mutable fields: a UTC timestamp, the oxygen reading with
 * its maximum and minimum, a heart rate, a type code and a measurement-time string. Every getter
 * and setter reads or writes its field directly, with no checks or conversion.
 */
package com.calrovia.plugin.ble.data.tracker;

public class ATBloodOxygenItem {
    private long utc;
    private int bloodOxygen;
    private int heartRate;
    private int type;
    private int maxSpo2;
    private int minSpo2;
    private String measureTime;

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getMaxSpo2() {
        return maxSpo2;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public int getMinSpo2() {
        return minSpo2;
    }

    public int getType() {
        return type;
    }

    public long getUtc() {
        return utc;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setMaxSpo2(int maxSpo2) {
        this.maxSpo2 = maxSpo2;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setMinSpo2(int minSpo2) {
        this.minSpo2 = minSpo2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        // The text form lists every field except measureTime, so a measurement time set on the
        // record never shows up in logs built from toString.
        return "ATBloodOxygenItem{, utc=" + utc + ", bloodOxygen=" + bloodOxygen + ", heartRate=" + heartRate + ", " +
                "type=" + type + ", maxSpo2=" + maxSpo2 + ", minSpo2=" + minSpo2 + '}';
    }
}
