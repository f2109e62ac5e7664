/*
 * Holds a scan on/off switch and two durations for the manager. The constructor sets only enable,
 * so scanTime and pausesTime start at 0 until their setters are called. No checks are made on the
 * values.
 */
package com.calrovia.plugin.ble.data;

/**
 * Scan timing for the manager, in milliseconds: scan for scanTime, then pause for pausesTime.
 */
public class LSScanIntervalConfig {

    private boolean enable;
    private long scanTime;
    private long pausesTime;

    public LSScanIntervalConfig(boolean enable) {
        this.enable = enable;
    }

    public long getPausesTime() {
        return pausesTime;
    }

    public long getScanTime() {
        return scanTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPausesTime(long pausesTime) {
        this.pausesTime = pausesTime;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }
}
