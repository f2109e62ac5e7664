/*
 * Turns the device's dial install progress reply into an ATDialSyncStatus.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * Dial install progress from the device. Layout: cmd (1), status (1).
 */
public class ATDialSyncStatusData extends ATDeviceData {

    private ATDialSyncStatus status;

    public ATDialSyncStatusData(byte[] data) {
        super(data);
    }

    public ATDialSyncStatus getStatus() {
        return status;
    }

    @Override
    public void parse(byte[] data) {
        // Set before the length check so that null or short data yields Unknown rather than null;
        // an unmatched status byte also maps to Unknown.
        status = ATDialSyncStatus.Unknown;
        if (data == null || data.length < 2) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        status = ATDialSyncStatus.getStatus(toUnsignedInt(data[1]));
    }

    @Override
    public String toString() {
        return "ATDialSyncStatusData{" + "status=" + status + '}';
    }
}
