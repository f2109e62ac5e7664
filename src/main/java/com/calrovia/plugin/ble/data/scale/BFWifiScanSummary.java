/*
 * Wraps the list of scanned networks as device data. The list reference is stored and returned as
 * given, so changes made through getItems show in this object.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.util.List;

public class BFWifiScanSummary extends IDeviceData {

    private List<BFWifiScanItem> items;

    public BFWifiScanSummary(List<BFWifiScanItem> items) {
        this.items = items;
    }

    public List<BFWifiScanItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "BFWifiScanSummary{" + "items=" + items + '}';
    }
}
