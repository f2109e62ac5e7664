/*
 * Holds an integer error code as device data. The code is set once in the constructor, has no
 * setter, and is kept raw with no mapping.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

public class BFErrorInfo extends IDeviceData {

    private int errorCode;

    public BFErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "BFErrorInfo{" + "errorCode=" + errorCode + '}';
    }
}
