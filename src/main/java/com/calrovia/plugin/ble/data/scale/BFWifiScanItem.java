/*
 * Holds one scanned network. The fields start at 0 and null and are filled through setters by
 * whatever parses the scan. type and rssi are stored raw, with no range checks.
 */
package com.calrovia.plugin.ble.data.scale;

/**
 * One network from a Wi-Fi scan.
 */
public class BFWifiScanItem {

    private int type;
    private int rssi;
    private String ssid;

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getType() {
        return type;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BFWifiScanItem{" + "type=" + type + ", rssi=" + rssi + ", ssid='" + ssid + '\'' + '}';
    }
}
