package com.calrovia.plugin.ble.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of everything a device reports: the raw bytes, the command they came with, the measure
 * time and the ids the data is tagged with.
 */
public abstract class IDeviceData {

    protected int cmd;
    protected byte[] srcData;
    protected String measureTime;
    protected String broadcastId;
    protected String deviceModel;

    /**
     * Seconds since the epoch as local "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatUtcTime(long utc) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(utc * 1000L));
    }

    public static String formatUtc(long utc) {
        return formatUtcTime(utc);
    }

    public static String utcToString(long utc) {
        return formatUtcTime(utc);
    }

    /**
     * The device sends its time as an unsigned 32-bit count of seconds.
     */
    public static long formatVendorUtc(int utc) {
        return utc & 0xFFFFFFFFL;
    }

    protected static int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    protected static int toUnsignedInt(short value) {
        return value & 0xFFFF;
    }

    protected static String intArrayToString(List<Integer> items) {
        return items == null ? "null" : items.toString();
    }

    protected static String floatArrayToString(List<Float> items) {
        return items == null ? "null" : items.toString();
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public int getCmd() {
        return cmd;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }
}
