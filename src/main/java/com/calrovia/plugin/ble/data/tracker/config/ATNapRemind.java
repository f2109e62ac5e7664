/*
 * Plain holder for a nap reminder's enable flag and nap time. Unlike the other settings here, it
 * does not extend ATConfigItem and has no byte encoding or decoding.
 */
package com.calrovia.plugin.ble.data.tracker.config;

/**
 * 盹后提醒
 */
public class ATNapRemind  {
    private boolean enable;
    private int napTime;

    public int getNapTime() {
        return napTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNapTime(int napTime) {
        this.napTime = napTime;
    }

    @Override
    public String toString() {
        return "ATNapRemind{" +
                "enable=" + enable +
                ", napTime=" + napTime +
                '}';
    }
}
