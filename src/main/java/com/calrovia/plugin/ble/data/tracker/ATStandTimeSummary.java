/*
 * Decodes a stand-time packet into ATStandTimeItem records, each a day's utc with the list of hour
 * bytes that followed it. Records have variable length, so the reader walks the big-endian buffer
 * one record at a time and guards each read against running out of bytes.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.config.ATStandTimeItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Hours with standing, per day. Layout: cmd (1), count (1), then count records of day utc (4),
 * hour count n (1) and n hour bytes (0-23).
 */
public class ATStandTimeSummary extends ATDeviceData {

    private List<ATStandTimeItem> items;

    public ATStandTimeSummary(byte[] data) {
        super(data);
    }

    public List<ATStandTimeItem> getItems() {
        return items;
    }

    @Override
    public void parse(byte[] data) {
        // Reset first, so null or short input gives an empty list, never null.
        items = new ArrayList<>();
        if (data == null || data.length < 2) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        int count = toUnsignedInt(buffer.get());
        // Five bytes cover only the utc and the hour count. The hour bytes themselves are checked
        // one by one in the inner loop.
        for (int i = 0; i < count && buffer.remaining() >= 5; i++) {
            long utc = buffer.getInt() & 0xFFFFFFFFL;
            int hours = toUnsignedInt(buffer.get());
            List<Integer> hourList = new ArrayList<>();
            // Stops early at the end of data, e.g. an hour count of 3 with 2 bytes left gives a
            // two-hour list, and the outer loop then ends since fewer than 5 bytes remain.
            for (int h = 0; h < hours && buffer.hasRemaining(); h++) {
                hourList.add(toUnsignedInt(buffer.get()));
            }
            // A day is added even when its hour list is empty or cut short.
            items.add(new ATStandTimeItem(utc, hourList));
        }
    }

    public void setItems(List<ATStandTimeItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ATStandTimeSummary{" + "items=" + items + '}';
    }
}
