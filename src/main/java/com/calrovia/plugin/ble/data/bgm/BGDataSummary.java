/*
 * Carries a batch of blood-glucose readings as one device-data object, pairing the list with a
 * separate count. The count is stored as given and never derived from the list, so the setters can
 * leave the two out of step.
 */
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.util.List;

public class BGDataSummary extends IDeviceData {

    private int size;
    private List<BloodGlucose> items;

    public BGDataSummary(int size, List<BloodGlucose> items) {
        this.size = size;
        this.items = items;
    }

    public List<BloodGlucose> getItems() {
        return items;
    }

    public int getSize() {
        return size;
    }

    public void setItems(List<BloodGlucose> items) {
        this.items = items;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "BGDataSummary{" +
                ", size=" + size +
                ", items=" + items +
                '}';
    }
}
