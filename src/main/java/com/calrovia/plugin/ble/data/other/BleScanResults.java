/*
 * Mutable holder for one Bluetooth scan hit: the device, its name and address, the raw scan
 * record, the signal strength, the advertisement data as text, the local name and a timestamp.
 * Every field except the timestamp starts unset and is filled through the setters.
 */
package com.calrovia.plugin.ble.data.other;

import android.bluetooth.BluetoothDevice;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class BleScanResults {
    private BluetoothDevice device;
    private String name;
    private String address;
    private byte[] scanRecord;
    private int rssi;
    private String advData;
    private String localName;
    private long broadcastTime;

    /**
     * The broadcast time defaults to the wall-clock milliseconds at construction, so an object
     * created after the scan carries that later time unless setBroadcastTime overwrites it.
     */
    public BleScanResults() {
        setBroadcastTime(System.currentTimeMillis());
    }

    public String getAddress() {
        return address;
    }

    public String getAdvData() {
        return advData;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getLocalName() {
        return localName;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdvData(String advData) {
        this.advData = advData;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * The array is kept by reference and not copied, so any later change the caller makes to it
     * also shows here and through getScanRecord.
     */
    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public String toString() {
        // Only device, name, address, scan record and rssi are printed; advData, localName and
        // broadcastTime are left out.
        return "BleScanResults [device=" + device + ", name=" + name + ", address=" + address + ", scanRecord=" + ByteUtils.bytesToHex(scanRecord) + ", rssi=" + rssi + "]";
    }
}
