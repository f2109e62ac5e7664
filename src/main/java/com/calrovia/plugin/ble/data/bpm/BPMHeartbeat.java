/*
 * Parses a 20-byte little-endian heartbeat packet into a serial number, MAC text, battery level,
 * signal strength and a measure time. The measure time goes into the inherited measureTime field.
 * All fields are read in fixed order from one ByteBuffer, so each read depends on the earlier ones
 * having consumed their bytes.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BPMHeartbeat extends IDeviceData {
    private String deviceSN;
    private String deviceMac;
    private int battery;
    private int bleRssi;

    public BPMHeartbeat(byte[] data) {
        this.srcData = data;
        if (data != null && data.length > 0) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            byte[] temp = new byte[6];
            bb.get(temp, 0, 6);
            deviceSN = ByteUtils.bytesToString(temp);

            temp = new byte[6];
            bb.get(temp, 0, 6);
            deviceMac = ByteUtils.bytesToString(temp);

            battery = toUnsignedInt(bb.get());
            // The byte holds a magnitude and is negated here, so a byte of 60 gives -60.
            bleRssi = -toUnsignedInt(bb.get());

            temp = new byte[6];
            bb.get(temp, 0, 6);
            // A packet shorter than 20 bytes makes a get throw BufferUnderflowException, and this
            // constructor does not catch it.
            measureTime = formatTime(temp);
        }
    }

    /**
     * Reads six unsigned bytes: year offset from 2000, then month, day, hour, minute and second.
     * Bytes 24, 3, 5, 14, 7, 9 give "2024-03-05 14:07:09". Any other length returns the text
     * "null", not a null reference.
     */
    private String formatTime(byte[] data) {
        if (data != null && data.length == 6) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int year = toUnsignedInt(bb.get()) + 2000;
            int month = toUnsignedInt(bb.get());
            int day = toUnsignedInt(bb.get());
            int hour = toUnsignedInt(bb.get());
            int min = toUnsignedInt(bb.get());
            int second = toUnsignedInt(bb.get());

            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, min, second));
            String formatedTime = sb.toString();
            return formatedTime;
        }
        return "null";
    }

    public int getBattery() {
        return battery;
    }

    public int getBleRssi() {
        return bleRssi;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBleRssi(int bleRssi) {
        this.bleRssi = bleRssi;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    @Override
    public String toString() {
        return "BPMHeartbeat{" +
                ", deviceSn='" + deviceSN + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", battery=" + battery +
                ", bleRssi=" + bleRssi +
                ", measureTime=" + measureTime +
                '}';
    }

}
