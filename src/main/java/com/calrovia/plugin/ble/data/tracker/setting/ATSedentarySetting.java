/*
 * Parses the device's list of sedentary reminders into ATSedentaryItem objects and encodes the
 * list back as cmd, count and each item's value. The items list is created in the constructor, so
 * null or empty data gives an empty list rather than null.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sedentary reminders as the device reports them. Layout after the command: count (1), then
 * count ATSedentaryItem values of 9 bytes.
 */
public class ATSedentarySetting extends LSDeviceSyncSetting {

    private List<ATSedentaryItem> items;

    public ATSedentarySetting(byte[] data) {
        this.cmd = ATConfigQueryCmd.SedentaryRemind.getValue();
        this.items = new ArrayList<>();
        if (data == null || data.length == 0) {
            return;
        }
        int count = data[0] & 0xFF;
        // Stops at count or at the last full 9-byte slot, whichever comes first. With count 3 and
        // 20 bytes, two items are read: their slots end at 10 and 19, and a third would end at 28.
        for (int i = 0; i < count && 1 + (i + 1) * 9 <= data.length; i++) {
            items.add(new ATSedentaryItem(Arrays.copyOfRange(data, 1 + i * 9, 1 + (i + 1) * 9)));
        }
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cmd);
        out.write(items.size());
        for (ATSedentaryItem item : items) {
            byte[] bytes = item.encodeCmdBytes();
            // Drops each item's two-byte tag and length header, leaving 9 bytes, or 14 when the
            // item has a disturb mode.
            out.write(bytes, 2, bytes.length - 2);
        }
        return out.toByteArray();
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public List<ATSedentaryItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "ATSedentarySetting{" + "items=" + items + '}';
    }
}
