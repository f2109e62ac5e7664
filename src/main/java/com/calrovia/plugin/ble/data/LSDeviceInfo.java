/*
 * Holds one device's mutable record: scan fields such as name, MAC, broadcast ID, RSSI and
 * advertisement data, device information and pairing fields, and per-device sync flags. It extends
 * DeviceParams and answers its four overridden getters from its own fields, so DeviceParams
 * callers see exactly what the setters wrote. Setters store values as given, with no checks. Only
 * getEncryptKey and toFirmwareNumber derive values; both are recomputed on every call from
 * macAddress and firmwareVersion, and nothing is cached. The three string methods give short,
 * version-focused and fuller text views.
 */
package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.data.tracker.ATBurnCodeData;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.link.gatt.DeviceParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A device known to the manager: what the scan found, what pairing and the device information
 * service filled in, and how it is to be synced.
 */
public class LSDeviceInfo extends DeviceParams {

    private String deviceName;
    /**
     * Returned unchanged by getDeviceMac; getEncryptKey strips colons and uppercases it first, so
     * "aa:bb:cc" and "AABBCC" yield the same key.
     */
    private String macAddress;
    private String broadcastID;
    private String deviceType;
    private String protocolType;
    private int rssi;
    private String manufactureData;
    private String advertisementData;
    /**
     * Handed out unchanged through the overridden getConnectionInterval; there is no range check.
     */
    private int connectionInterval;
    private boolean otaMode;
    private int pairMode;
    private boolean syncAllData;
    private boolean syncConfig;
    private boolean delayDisconnect;
    private boolean systemPairConfirm;

    private String modelNumber;
    private String manufactureName;
    /**
     * Free text; toFirmwareNumber reads only the digits in it.
     */
    private String firmwareVersion;
    private String hardwareVersion;
    private String softwareVersion;
    private String systemId;
    private String deviceId;
    private String deviceSn;
    private String password;
    private int battery;
    private boolean charging;
    private int registerStatus;
    private int deviceUserNumber;
    /**
     * Working mode of the device; getWorkingMode reads the same value.
     */
    private String deviceMode;

    private ATUserInfo userInfo;
    private ATBurnCodeData burnCodeData;

    @Override
    public String getAdvertisementData() {
        return advertisementData;
    }

    @Override
    public int getConnectionInterval() {
        return connectionInterval;
    }

    /**
     * DeviceParams gets its MAC from macAddress, so setMacAddress changes what this returns.
     */
    @Override
    public String getDeviceMac() {
        return macAddress;
    }

    @Override
    public String getWorkingMode() {
        return deviceMode;
    }

    public int getBattery() {
        return battery;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public ATBurnCodeData getBurnCodeData() {
        return burnCodeData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDeviceUserNumber() {
        return deviceUserNumber;
    }

    /**
     * The per-device key is the MD5 of the shared key followed by the MAC without colons; null
     * without a shared key or a MAC.
     */
    public byte[] getEncryptKey(String aesKey) {
        // An empty shared key counts as missing, just like null, and the MAC is checked only for
        // null, so an empty MAC still produces a key.
        if (aesKey == null || aesKey.length() == 0 || macAddress == null) {
            return null;
        }
        try {
            // Colons are removed before uppercasing, so shared key "k" with MAC "aa:bb" hashes the
            // text "kAABB".
            String source = aesKey + macAddress.replace(":", "").toUpperCase();
            // The text is hashed as UTF-8 bytes; an MD5 digest is always 16 bytes.
            return MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getManufactureData() {
        return manufactureData;
    }

    public String getManufactureName() {
        return manufactureName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public int getPairMode() {
        return pairMode;
    }

    public String getPassword() {
        return password;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSystemId() {
        return systemId;
    }

    public ATUserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isDelayDisconnect() {
        return delayDisconnect;
    }

    public boolean isOtaMode() {
        return otaMode;
    }

    public boolean isSyncAllData() {
        return syncAllData;
    }

    public boolean isSyncConfig() {
        return syncConfig;
    }

    public boolean isSystemPairConfirm() {
        return systemPairConfirm;
    }

    public void setAdvertisementData(String advertisementData) {
        this.advertisementData = advertisementData;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

    public void setBurnCodeData(ATBurnCodeData burnCodeData) {
        this.burnCodeData = burnCodeData;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    /**
     * Not validated; the value is passed on unchanged through getConnectionInterval.
     */
    public void setConnectionInterval(int connectionInterval) {
        this.connectionInterval = connectionInterval;
    }

    public void setDelayDisconnect(boolean delayDisconnect) {
        this.delayDisconnect = delayDisconnect;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUserNumber(int deviceUserNumber) {
        this.deviceUserNumber = deviceUserNumber;
    }

    /**
     * toFirmwareNumber is recomputed from this value on every call, so a new version takes effect
     * right away.
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * Changing the MAC also changes the key getEncryptKey derives and the value getDeviceMac
     * returns.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setManufactureData(String manufactureData) {
        this.manufactureData = manufactureData;
    }

    public void setManufactureName(String manufactureName) {
        this.manufactureName = manufactureName;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setOtaMode(boolean otaMode) {
        this.otaMode = otaMode;
    }

    public void setPairMode(int pairMode) {
        this.pairMode = pairMode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setSyncAllData(boolean syncAllData) {
        this.syncAllData = syncAllData;
    }

    public void setSyncConfig(boolean syncConfig) {
        this.syncConfig = syncConfig;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setSystemPairConfirm(boolean systemPairConfirm) {
        this.systemPairConfirm = systemPairConfirm;
    }

    public void setUserInfo(ATUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The digits of the firmware version as a number, e.g. "T030" gives 30; 0 without digits.
     */
    public int toFirmwareNumber() {
        // A null version also gives 0, just as "T000" does, so a result of 0 cannot tell a missing
        // version from a real zero.
        if (firmwareVersion == null) {
            return 0;
        }
        // Every non-digit is dropped, not only a prefix, so digits on both sides of letters are
        // joined: "V1.2.3" gives 123.
        String digits = firmwareVersion.replaceAll("[^0-9]", "");
        // A version with no digits, such as "ABC", ends here with 0.
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Identity fields only: no versions, battery or name, for short log lines.
     */
    public String getDeviceSimplifyInfo() {
        return "{mac=" + macAddress + ", broadcastId=" + broadcastID + ", type=" + deviceType
                + ", protocol=" + protocolType + ", model=" + modelNumber + "}";
    }

    /**
     * Versions and power state, without name, broadcast ID or type.
     */
    public String toInfo() {
        return "LSDeviceInfo{mac=" + macAddress + ", model=" + modelNumber + ", firmware=" + firmwareVersion
                + ", hardware=" + hardwareVersion + ", software=" + softwareVersion + ", battery=" + battery
                + ", charging=" + charging + '}';
    }

    @Override
    public String toString() {
        // Leaves out the password, user info, burn code data and battery; a null field prints as
        // the text null inside the quotes, for example deviceName='null'.
        return "LSDeviceInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", broadcastID='" + broadcastID + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", rssi=" + rssi +
                ", modelNumber='" + modelNumber + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", pairMode=" + pairMode +
                ", otaMode=" + otaMode +
                '}';
    }
}
