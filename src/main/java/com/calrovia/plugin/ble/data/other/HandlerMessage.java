/*
 * Pairs a device's MAC address with data of any type, for handing to the sync handler. Both fields
 * can be changed later through setters.
 */
package com.calrovia.plugin.ble.data.other;

/**
 * Data handed to the sync handler together with the device it came from.
 */
public class HandlerMessage {

    private String macAddress;
    /**
     * Untyped, so the receiver has to cast it to the type it expects.
     */
    private Object data;

    public HandlerMessage(String macAddress, Object data) {
        this.macAddress = macAddress;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        // The data part prints through the object's own toString.
        return "HandlerMessage{" + "macAddress='" + macAddress + '\'' + ", data=" + data + '}';
    }
}
