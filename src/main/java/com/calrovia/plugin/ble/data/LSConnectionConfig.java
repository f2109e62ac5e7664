package com.calrovia.plugin.ble.data;

/**
 * Connection settings for the manager; an interval of 0 keeps the system default.
 */
public class LSConnectionConfig {

    private int connectionInterval;

    public LSConnectionConfig(int connectionInterval) {
        this.connectionInterval = connectionInterval;
    }

    public int getConnectionInterval() {
        return connectionInterval;
    }

    public void setConnectionInterval(int connectionInterval) {
        this.connectionInterval = connectionInterval;
    }
}
