/*
 * Holds one stand-time record: a UTC value and a list of integer items, with time set to the
 * list's size when the record is constructed.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.util.List;

public class ATStandTimeItem {

    private int time;
    private List<Integer> items;
    private long utc;

    public ATStandTimeItem(long utc, List<Integer> itemList) {
        this.utc = utc;
        this.items = itemList;
        // time is counted once here, so a later setItems does not update it. A null itemList
        // throws at this call.
        this.time = itemList.size();
    }

    public List<Integer> getItems() {
        return items;
    }

    public int getTime() {
        return time;
    }

    public long getUtc() {
        return utc;
    }

    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATStandTimeItem{" +
                "utc=" + utc +
                ", time=" + time +
                ", items=" + items +
                '}';
    }
}
