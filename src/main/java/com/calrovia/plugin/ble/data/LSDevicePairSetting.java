/*
 * Carries the inputs for a pairing step: the pair command, the target MAC, a device info object, a
 * free-form payload and a flag to stop reconnecting whatever the outcome. It extends IDeviceData
 * and is filled either through setters or the MAC constructor; nothing is checked or derived, so
 * each field is exactly what was last set.
 */
package com.calrovia.plugin.ble.data;

/**
 * 配对设置需要的数据
 */

public class LSDevicePairSetting extends IDeviceData {
    /**
     * 配对命令
     */
    private LSPairCommand pairCmd;
    /**
     * 设备mac
     */
    private String deviceMac;
    /**
     * 用于交换携带的数据
     */
    private Object obj;
    /**
     * 不管配对是否成功，都不连接了
     */
    private boolean cancelReconnect;

    public void setDevice(LSDeviceInfo device) {
        this.device = device;
    }

    public LSDeviceInfo getDevice() {
        return device;
    }

    private LSDeviceInfo device;

    public Object getObj() {
        return obj;
    }

    public LSPairCommand getPairCmd() {
        return pairCmd;
    }

    /**
     * Leaves every reference field null and cancelReconnect false.
     */
    public LSDevicePairSetting() {
    }

    /**
     * Sets only the MAC; pairCmd, device and obj stay null until set.
     */
    public LSDevicePairSetting(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    /**
     * Same text as toString but without the device object, giving a shorter log line.
     */
    public String logString() {
        return "LSDevicePairSetting{" +
                "deviceMac='" + deviceMac + '\'' +
                ", pairCmd=" + pairCmd +
                ", obj=" + obj +
                '}';
    }

    public boolean isCancelReconnect() {
        return cancelReconnect;
    }

    public void setCancelReconnect(boolean cancelReconnect) {
        this.cancelReconnect = cancelReconnect;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setPairCmd(LSPairCommand pairCmd) {
        this.pairCmd = pairCmd;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "LSDevicePairSetting{" +
                "deviceMac='" + deviceMac + '\'' +
                ", pairCmd=" + pairCmd +
                ", obj=" + obj +
                ", device=" + device +
                '}';
    }
}
