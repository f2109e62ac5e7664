package com.calrovia.plugin.ble.data.tracker.m6;

/**
 * How many history records of one type the device is about to send.
 */
public class ATCavoHistoryItem {

    private int type;
    private int number;

    public ATCavoHistoryItem(int type, int number) {
        this.type = type;
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ATCavoHistoryItem{" + "type=" + type + ", number=" + number + '}';
    }
}
