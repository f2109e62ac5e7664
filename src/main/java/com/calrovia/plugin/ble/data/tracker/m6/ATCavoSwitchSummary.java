/*
 * Decodes a device's switch list from a byte array of id/value pairs into ATReminderSwitch items,
 * and can tell whether another raw array holds the same bytes.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.config.ATReminderSwitch;
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATCavoSwitchSummary extends ATDeviceData {
    private List<ATReminderSwitch> items;

    public ATCavoSwitchSummary(byte[] src) {
        super(src);
    }

    /**
     * Ids 0 and 1 keep the raw value; ids 2, 4, 5, 6 and 9 become true only for value 1; any other
     * id returns null and is dropped by parse.
     */
    private ATReminderSwitch formatSwitch(int id, int value) {
        if (id == 0) {
            return new ATReminderSwitch(ATSettingTag.TimeFormat, value);
        } else if (id == 1) {
            return new ATReminderSwitch(ATSettingTag.Language, value);
        } else if (id == 2) {
            return new ATReminderSwitch(ATSettingTag.HeartRateEnable, (value == 1));
        } else if (id == 4) {
            return new ATReminderSwitch(ATSettingTag.BloodOxygen, (value == 1));
        } else if (id == 5) {
            return new ATReminderSwitch(ATSettingTag.Temperature, (value == 1));
        } else if (id == 6) {
            return new ATReminderSwitch(ATSettingTag.TemperatureCompensation, (value == 1));
        } else if (id == 9) {
            return new ATReminderSwitch(ATSettingTag.BrightScreen, (value == 1));
        }
        return null;
    }

    /**
     * Compares the raw arrays through their hex strings, ignoring case; a null or empty array on
     * either side gives false, even when both are empty.
     */
    public boolean compare(byte[] d) {
        if (d == null || d.length == 0 || this.srcData == null || this.srcData.length == 0) {
            return false;
        }
        String d1 = ByteUtils.toHexString(this.srcData);
        String d2 = ByteUtils.toHexString(d);
        return d1.equalsIgnoreCase(d2);
    }

    public List<ATReminderSwitch> getItems() {
        return items;
    }

    /**
     * Empty or null input leaves items untouched; otherwise items is replaced by a fresh list.
     */
    @Override
    public void parse(byte[] src) {
        if (src == null || src.length == 0) {
            return;
        }
        System.err.println("");
        items = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(src).order(ByteOrder.BIG_ENDIAN);
        // The first pair is read before the length check, so a one-byte array throws
        // BufferUnderflowException, and a trailing odd byte is ignored. For 00 01 03 05 09 00 the
        // items are TimeFormat 1 and BrightScreen false, with id 3 skipped.
        do {
            int id = toUnsignedInt(buffer.get());
            int bit = toUnsignedInt(buffer.get());
            ATReminderSwitch itemSwitch = formatSwitch(id, bit);
            if (null != itemSwitch) {
                items.add(itemSwitch);
            }
        } while ((buffer.position() + 2) <= src.length);
    }

    public void setItems(List<ATReminderSwitch> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ATCavoSwitchSummary{" +
                "items=" + items +
                '}';
    }
}
