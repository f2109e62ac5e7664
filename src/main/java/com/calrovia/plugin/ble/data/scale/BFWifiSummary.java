/*
 * Holds the Wi-Fi state reported by a device, filled field by field through setters with no
 * parsing or checks here. Every value keeps the default of 0, false or null until it is set.
 * Callers read the station fields and the soft AP fields separately, and invalidData tells them
 * whether to trust the rest.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

/**
 * Wi-Fi state reported by the device: op mode, station link and soft AP settings.
 */
public class BFWifiSummary extends IDeviceData {

    /**
     * A raw code, stored as given; no mapping to named modes is done here.
     */
    private int opMode;
    private int staConnectionStatus;
    private int softAPConnectionCount;
    /**
     * Set only through setInvalidData by whoever fills the object. Nothing here checks the other
     * fields against it, and they stay readable whatever its value.
     */
    private boolean invalidData;
    private String staBSSID;
    private String staSSID;
    /**
     * Stored and returned as given. toString leaves it out, along with the soft AP password, the
     * BSSID, the security, the channel and the maximum connection count.
     */
    private String staPassword;
    private String softAPSSID;
    private String softAPPassword;
    /**
     * Read and written only through its getter and setter. Nothing compares it with
     * softAPConnectionCount.
     */
    private int softAPMaxConnectionCount;
    private int softAPSecrity;
    /**
     * A raw channel number; no range check is made.
     */
    private int softAPChannel;

    public int getOpMode() {
        return opMode;
    }

    public int getSoftAPChannel() {
        return softAPChannel;
    }

    public int getSoftAPConnectionCount() {
        return softAPConnectionCount;
    }

    public int getSoftAPMaxConnectionCount() {
        return softAPMaxConnectionCount;
    }

    public String getSoftAPPassword() {
        return softAPPassword;
    }

    public String getSoftAPSSID() {
        return softAPSSID;
    }

    public int getSoftAPSecrity() {
        return softAPSecrity;
    }

    public String getStaBSSID() {
        return staBSSID;
    }

    public int getStaConnectionStatus() {
        return staConnectionStatus;
    }

    public String getStaPassword() {
        return staPassword;
    }

    public String getStaSSID() {
        return staSSID;
    }

    public boolean isInvalidData() {
        return invalidData;
    }

    public void setInvalidData(boolean invalidData) {
        this.invalidData = invalidData;
    }

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public void setSoftAPChannel(int softAPChannel) {
        this.softAPChannel = softAPChannel;
    }

    public void setSoftAPConnectionCount(int softAPConnectionCount) {
        this.softAPConnectionCount = softAPConnectionCount;
    }

    public void setSoftAPMaxConnectionCount(int softAPMaxConnectionCount) {
        this.softAPMaxConnectionCount = softAPMaxConnectionCount;
    }

    public void setSoftAPPassword(String softAPPassword) {
        this.softAPPassword = softAPPassword;
    }

    public void setSoftAPSSID(String softAPSSID) {
        this.softAPSSID = softAPSSID;
    }

    public void setSoftAPSecrity(int softAPSecrity) {
        this.softAPSecrity = softAPSecrity;
    }

    public void setStaBSSID(String staBSSID) {
        this.staBSSID = staBSSID;
    }

    public void setStaConnectionStatus(int staConnectionStatus) {
        this.staConnectionStatus = staConnectionStatus;
    }

    public void setStaPassword(String staPassword) {
        this.staPassword = staPassword;
    }

    public void setStaSSID(String staSSID) {
        this.staSSID = staSSID;
    }

    @Override
    public String toString() {
        // Prints only mode, status, count, both SSIDs and the invalid flag, so log output does not
        // show the passwords kept above.
        return "BFWifiSummary{" +
                "opMode=" + opMode +
                ", staConnectionStatus=" + staConnectionStatus +
                ", softAPConnectionCount=" + softAPConnectionCount +
                ", staSSID='" + staSSID + '\'' +
                ", softAPSSID='" + softAPSSID + '\'' +
                ", invalidData=" + invalidData +
                '}';
    }
}
