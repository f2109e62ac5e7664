/*
 * Holds the device's history summary: parse splits the payload into ATCavoHistoryItem records and
 * totals their counts into history. checkHistory then reports whether records remain to pull, true
 * only while syncEnd is false and history is positive. checkSummary compares a fresh summary
 * payload with the stored one.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATCavoHistorySummary extends ATDeviceData {
    private List<ATCavoHistoryItem> items;
    private int history;
    private boolean syncEnd;

    public ATCavoHistorySummary(byte[] srcData) {
        super(srcData);
    }

    public boolean checkHistory() {
        //同步数据
        return !syncEnd && history > 0;
    }

    /**
     * Compares through hex strings ignoring case; false whenever either side is null or empty or
     * the lengths differ.
     */
    public boolean checkSummary(byte[] srcData) {
        if (srcData == null || srcData.length == 0) return false;
        if (this.srcData == null || this.srcData.length == 0) return false;
        if (this.srcData.length != srcData.length) return false;
        String summary = ByteUtils.bytesToHexString(srcData);
        String src = ByteUtils.bytesToHexString(this.srcData);
        return summary.equalsIgnoreCase(src);
    }

    public int getHistory() {
        return history;
    }

    public List<ATCavoHistoryItem> getItems() {
        return items;
    }

    public boolean isSyncEnd() {
        return syncEnd;
    }

    /**
     * 历史数据解析
     * <p>
     * type(1 byte)+ number(2 byte)
     *
     * @param data
     */
    @Override
    public void parse(byte[] data) {
        if (data != null && data.length > 0) {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            items = new ArrayList<>();
            // Each record is three bytes, a type then a big-endian count: 01 00 05 02 00 03 gives
            // items (1,5) and (2,3) and adds 8 to history. A length that is not a multiple of 3
            // throws BufferUnderflowException.
            do {
                int type = toUnsignedInt(buffer.get());
                int number = toUnsignedInt(buffer.getShort());
                ATCavoHistoryItem item = new ATCavoHistoryItem(type, number);
                items.add(item);
                history += number;
            } while (buffer.position() < data.length);
        }
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setItems(List<ATCavoHistoryItem> items) {
        this.items = items;
    }

    public void setSyncEnd(boolean syncEnd) {
        this.syncEnd = syncEnd;
    }


    @Override
    public String toString() {
        return "ATCavoHistory{" +
                ", items=" + items +
                ", history=" + history +
                '}';
    }
}
