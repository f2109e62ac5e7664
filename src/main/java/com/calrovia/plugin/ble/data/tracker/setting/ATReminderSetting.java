package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Sedentary, drink or sleep reminders. A5 layout: cmd (1), reminder type (1), on (1), count (1),
 * then each ATReminderItem. On Cavo trackers the reminder itself goes out first (built from this
 * setting by the protocol), and after its ack encodeCmdBytes sends the first item's disturb
 * window; packetSeq and packetKey keep track of the two steps. Once packetKey is set, getMsgKey
 * gives the key of the disturb frame so its ack can be matched.
 */
public class ATReminderSetting extends LSDeviceSyncSetting {

    private ATEventReminderType reminderType;
    private boolean enable;
    private List<ATReminderItem> items;
    private int packetSeq;
    private String packetKey;
    private String frameKey;

    public ATReminderSetting(ATEventReminderType reminderType, boolean enable, List<ATReminderItem> items) {
        this.reminderType = reminderType;
        this.enable = enable;
        this.items = items;
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            if (items == null || items.isEmpty() || items.get(0).getDisturb() == null) {
                return null;
            }
            ATCavoSetting setting = items.get(0).getDisturb().formatNoDisturbSetting();
            setting.setDeviceMac(deviceMac);
            frameKey = setting.getMsgKey();
            return setting.encodeCmdBytes();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(getCmd());
        out.write(reminderType.getValue());
        out.write(enable ? 1 : 0);
        out.write(items == null ? 0 : items.size());
        if (items != null) {
            for (ATReminderItem item : items) {
                byte[] bytes = item.toBytes();
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }

    @Override
    public int getCmd() {
        this.cmd = 0x7E;
        return this.cmd;
    }

    @Override
    public String getMsgKey() {
        return packetKey != null && frameKey != null ? frameKey : super.getMsgKey();
    }

    public List<ATReminderItem> getItems() {
        return items;
    }

    public String getPacketKey() {
        return packetKey;
    }

    public int getPacketSeq() {
        return packetSeq;
    }

    public ATEventReminderType getReminderType() {
        return reminderType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setItems(List<ATReminderItem> items) {
        this.items = items;
    }

    public void setPacketKey(String packetKey) {
        this.packetKey = packetKey;
    }

    public void setPacketSeq(int packetSeq) {
        this.packetSeq = packetSeq;
    }

    public void setReminderType(ATEventReminderType reminderType) {
        this.reminderType = reminderType;
    }

    @Override
    public String toString() {
        return "ATReminderSetting{" + "reminderType=" + reminderType + ", enable=" + enable + ", items=" + items + '}';
    }
}
