package com.calrovia.plugin.ble.data;

/**
 * A setting that asks the device for data or config; the answer arrives as device data.
 */
public abstract class LSDataQueryRequest extends LSDeviceSyncSetting {
}
