package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

/**
 * A custom data reply; the bytes are in srcData.
 */
public class BFResponse extends IDeviceData {

    @Override
    public String toString() {
        return "BFResponse{" + "cmd=" + cmd + '}';
    }
}
