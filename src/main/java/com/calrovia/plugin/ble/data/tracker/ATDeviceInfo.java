/*
 * Holds the device's identity and versions, filled either by parsing a connect-time reply or by
 * copying an LSDeviceInfo plus a MAC. The byte path goes through the base constructor into parse,
 * which reads the command and bond bytes and then three length-prefixed texts in a fixed order
 * through readText. The copy path passes null to the base constructor, so parse returns at once
 * and the fields are set afterwards. softwareVersion and broadcastId are only set on that copy
 * path.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Device information after connecting. Layout: cmd (1), bonded (1, 1 = bonded), then model,
 * firmware version and hardware version, each as a length byte and UTF-8 text.
 */
public class ATDeviceInfo extends ATDeviceData {

    private String deviceMac;
    private String model;
    private String firmwareVersion;
    private String hardwareVersion;
    private String softwareVersion;
    private boolean stateOfBond;

    public ATDeviceInfo(byte[] data) {
        super(data);
    }

    /**
     * These assignments run after parse(null) has returned, so nothing overwrites them. A null
     * device leaves all fields except deviceMac at their defaults.
     */
    public ATDeviceInfo(LSDeviceInfo device, String deviceMac) {
        super(null);
        this.deviceMac = deviceMac;
        if (device != null) {
            this.model = device.getModelNumber();
            this.firmwareVersion = device.getFirmwareVersion();
            this.hardwareVersion = device.getHardwareVersion();
            this.softwareVersion = device.getSoftwareVersion();
            this.broadcastId = device.getBroadcastID();
        }
    }

    /**
     * Reads one length byte, then that many bytes as UTF-8, cut to what is left: a length of 10
     * with 4 bytes remaining reads 4. It returns null once the buffer is used up, so a reply that
     * stops after the bond byte leaves the three texts null.
     */
    private static String readText(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            return null;
        }
        byte[] text = new byte[Math.min(buffer.get() & 0xFF, buffer.remaining())];
        buffer.get(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getModel() {
        return model;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public boolean isStateOfBond() {
        return stateOfBond;
    }

    @Override
    public void parse(byte[] data) {
        // Two bytes are the least that holds cmd and the bond flag; null or shorter data leaves
        // every field unset.
        if (data == null || data.length < 2) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        cmd = toUnsignedInt(buffer.get());
        // Only the value 1 counts as bonded; any other byte reads as false.
        stateOfBond = buffer.get() == 1;
        model = readText(buffer);
        firmwareVersion = readText(buffer);
        hardwareVersion = readText(buffer);
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setStateOfBond(boolean stateOfBond) {
        this.stateOfBond = stateOfBond;
    }

    @Override
    public String toString() {
        return "ATDeviceInfo{" +
                "deviceMac='" + deviceMac + '\'' +
                ", model='" + model + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", stateOfBond=" + stateOfBond +
                '}';
    }
}
