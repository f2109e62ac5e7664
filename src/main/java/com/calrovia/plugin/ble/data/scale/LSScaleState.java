package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

/**
 * Scale state after connecting; reset is set when the scale reports it is not registered.
 */
public class LSScaleState extends IDeviceData {

    private boolean reset;

    public LSScaleState(byte[] srcData) {
        this.srcData = srcData;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    @Override
    public String toString() {
        return "LSScaleState{" + "reset=" + reset + ", broadcastId='" + broadcastId + '\'' + '}';
    }
}
