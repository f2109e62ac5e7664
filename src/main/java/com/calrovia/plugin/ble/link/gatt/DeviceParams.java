/*
 * Abstract device description given to GattConnection2, which upper-cases the MAC and logs the
 * advertisement data and the working mode.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * device params
 */
public abstract class DeviceParams {

    /**
     * 广播数据
     */
    public abstract String getAdvertisementData();

    /**
     * device mac
     */
    public abstract String getDeviceMac();

    /**
     * 设备的连接间隔
     */
    public abstract int getConnectionInterval();

    public abstract String getWorkingMode();

}
