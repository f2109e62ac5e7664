package com.calrovia.plugin.ble.data;

/**
 * Turns the SDK log on or off.
 */
public class LSLoggerConfig {

    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
