/*
 * Builds the command that writes a device's type, id and manufacture data. encodeCmdBytes writes
 * the command byte from getCmd, then one type-length-value item for each field that is set. Text
 * fields go out as UTF-8, and the manufacture data is first parsed from hex pairs into raw bytes.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the identity a device is produced with. Layout as ATBurnCodeData reads it: cmd 0x62,
 * then type-length-value items 1 device type (text), 2 device id (text), 3 manufacture data
 * (hex text sent as bytes).
 */
public class ATBurnCodeSetting extends LSDeviceSyncSetting {

    private String deviceType;
    private String deviceId;
    private String manufactureData;

    /**
     * Writes type, length and value. A null value writes nothing, so unset fields are left out.
     * Values longer than 255 bytes are cut to their first 255 because the length takes one byte.
     */
    private static void putItem(ByteArrayOutputStream out, int type, byte[] value) {
        if (value == null) {
            return;
        }
        int length = Math.min(value.length, 0xFF);
        out.write(type);
        out.write(length);
        out.write(value, 0, length);
    }

    /**
     * Parses pairs of hex digits, so "0A1B" gives {0x0A, 0x1B}. A trailing odd digit is dropped
     * because the array holds length / 2 bytes. A non-hex pair makes Integer.parseInt throw
     * NumberFormatException. Null gives null, which putItem skips.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(getCmd());
        putItem(out, 1, deviceType == null ? null : deviceType.getBytes(StandardCharsets.UTF_8));
        putItem(out, 2, deviceId == null ? null : deviceId.getBytes(StandardCharsets.UTF_8));
        putItem(out, 3, hexToBytes(manufactureData));
        return out.toByteArray();
    }

    @Override
    public int getCmd() {
        // getCmd stores 0x62 in the inherited cmd field as well as returning it, so cmd is set
        // only once this has run.
        this.cmd = 0x62;
        return this.cmd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getManufactureData() {
        return manufactureData;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setManufactureData(String manufactureData) {
        this.manufactureData = manufactureData;
    }

    @Override
    public String toString() {
        return "ATBurnCodeSetting{" + "deviceType='" + deviceType + '\'' + ", deviceId='" + deviceId + '\'' + '}';
    }
}
