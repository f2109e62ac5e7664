/*
 * Decodes a mood-tracker packet into timestamped mood items or battery samples, picking the record
 * layout from the type byte at offset 1. All three layouts share a five-byte header (command,
 * type, length, count, remainCount), and records start at offset 5. Types 1 and 2 rebuild only
 * items and type 3 only batteries, so the other list keeps whatever it held before parse.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class ATMoodSummary extends ATDeviceData {
    /**
     * parse only checks this header value against zero; the number of records read depends on the
     * array length.
     */
    private int count;
    private int remainCount;
    private int length;

    private List<ATMoodItem> items;

    private List<ATMoodBattery> batteries;

    public ATMoodSummary(byte[] data) {
        super(data);
    }

    public List<ATMoodBattery> getBatteries() {
        return batteries;
    }

    public int getCount() {
        return count;
    }

    public List<ATMoodItem> getItems() {
        return items;
    }

    public int getRemainCount() {
        return remainCount;
    }

    @Override
    public void parse(byte[] data) {
        // Null or empty input leaves every field as it was; a type other than 1, 2 or 3 sets only
        // cmd.
        if (data != null && data.length != 0) {
            int index = 0;
            this.cmd = toUnsignedInt(data[index++]);
            int type = toUnsignedInt(data[index++]);
            // Type 1 records are five bytes: a four-byte timestamp followed by one value byte.
            if (type == 1) {
                this.length = toUnsignedInt(data[index++]);
                this.count = toUnsignedInt(data[index++]);
                this.remainCount = toUnsignedInt(data[index++]);
                items = new ArrayList<>();
                if (count > 0) {
                    // Once count is positive, at least one record is decoded, and the loop goes on
                    // while five bytes remain: a 15-byte packet yields records at offsets 5 and 10
                    // and stops with index at 15.
                    do {
                        byte[] timeBytes = new byte[4];
                        System.arraycopy(data, index, timeBytes, 0, 4);
                        int value = toUnsignedInt(data[index + 4]);
                        long time = ByteUtils.bytesToLong(timeBytes);
                        ATMoodItem item = new ATMoodItem(time, value);
                        items.add(item);
                        index += 5;
                    } while ((data.length - index) >= 5);
                }
            } else if (type == 2) {
                // Type 2 records are seven bytes: a timestamp, a two-byte duration passed to
                // setDurationTime, then the value byte.
                this.length = toUnsignedInt(data[index++]);
                this.count = toUnsignedInt(data[index++]);
                this.remainCount = toUnsignedInt(data[index++]);
                items = new ArrayList<>();
                if (count > 0) {
                    do {
                        byte[] timeBytes = new byte[4];
                        System.arraycopy(data, index, timeBytes, 0, 4);
                        index += 4;
                        byte[] timeBytes2 = new byte[2];
                        System.arraycopy(data, index, timeBytes2, 0, 2);
                        index += 2;
                        int value = toUnsignedInt(data[index]);
                        long time = ByteUtils.bytesToLong(timeBytes);
                        ATMoodItem item = new ATMoodItem(time, value);
                        item.setDurationTime(ByteUtils.bytesToInt(timeBytes2));
                        items.add(item);
                        // The loop needs seven bytes left, so a 19-byte packet yields records at
                        // offsets 5 and 12 and stops at 19.
                        index += 1;
                    } while ((data.length - index) >= 7);
                }
            } else if (type == 3) {
                // Type 3 reuses the five-byte layout of type 1 but fills batteries.
                this.length = toUnsignedInt(data[index++]);
                this.count = toUnsignedInt(data[index++]);
                this.remainCount = toUnsignedInt(data[index++]);
                batteries = new ArrayList<>();
                if (count > 0) {
                    do {
                        byte[] timeBytes = new byte[4];
                        System.arraycopy(data, index, timeBytes, 0, 4);
                        int value = toUnsignedInt(data[index + 4]);
                        long time = ByteUtils.bytesToLong(timeBytes);
                        ATMoodBattery battery = new ATMoodBattery(time, value);
                        batteries.add(battery);
                        index += 5;
                    } while ((data.length - index) >= 5);
                }
            }
        }
    }

    public void setBatteries(List<ATMoodBattery> batteries) {
        this.batteries = batteries;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<ATMoodItem> items) {
        this.items = items;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    @Override
    public String toString() {
        return "ATMoodSummary{" +
                ", broadcastId='" + this.broadcastId + '\'' +
                ", deviceModel='" + this.deviceModel + '\'' +
                ", remainCount=" + remainCount +
                ", count=" + count +
                ", items=" + items +
                ", batteries=" + batteries +
                '}';
    }
}
