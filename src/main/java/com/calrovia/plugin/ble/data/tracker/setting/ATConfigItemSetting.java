/*
 * Holds config items, either given for sending or parsed from a config answer. The list
 * constructor targets the Settings command. The byte constructor walks tag-length-value items and
 * turns each known tag into an ATConfigItem through toConfigItem. encodeCmdBytes takes one of two
 * paths: on Cavo trackers (isNewTracker) it hands the items to ATCavoSettingProfile, and otherwise
 * it joins each item's own encoding behind a command byte and an item count.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.config.ATBloodOxygenMonitor;
import com.calrovia.plugin.ble.data.tracker.config.ATBrightness;
import com.calrovia.plugin.ble.data.tracker.config.ATBrightnessTime;
import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode;
import com.calrovia.plugin.ble.data.tracker.config.ATExerciseInfo;
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateAlert;
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateDetection;
import com.calrovia.plugin.ble.data.tracker.config.ATLanguageInfo;
import com.calrovia.plugin.ble.data.tracker.config.ATMessageSwitches;
import com.calrovia.plugin.ble.data.tracker.config.ATReminderSwitch;
import com.calrovia.plugin.ble.data.tracker.config.ATSleepPlan;
import com.calrovia.plugin.ble.data.tracker.config.ATSleepRemind;
import com.calrovia.plugin.ble.data.tracker.config.ATSystemPairMsg;
import com.calrovia.plugin.ble.data.tracker.config.ATTemperatureUnit;
import com.calrovia.plugin.ble.data.tracker.config.ATWearingState;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of config items. A5 layout: cmd (1), item count (1), then each item as tag (1),
 * length (1), value. The device answers a config query with the same bytes after its command
 * and type. On Cavo trackers the first item goes out as its Cavo setting.
 */
public class ATConfigItemSetting extends LSDeviceSyncSetting {

    private List<ATConfigItem> items;

    /**
     * The command is fixed at the Settings value (0x65). The list reference is stored as given.
     */
    public ATConfigItemSetting(List<ATConfigItem> items) {
        this.cmd = ATConfigQueryCmd.Settings.getValue();
        this.items = items;
    }

    /**
     * Reads the count and items that follow the config type; items with an unknown tag are
     * skipped. System pair state and wearing state carry a bare value instead.
     */
    public ATConfigItemSetting(ATConfigQueryCmd item, byte[] data) {
        // Here cmd takes the value of the config that was queried, so getCmd reports which config
        // the data describes.
        this.cmd = item.getValue();
        this.items = new ArrayList<>();
        // Null or empty data leaves an empty list, never a null one.
        if (data == null || data.length == 0) {
            return;
        }
        if (item == ATConfigQueryCmd.SystemPairState) {
            items.add(new ATSystemPairMsg(data));
            return;
        }
        if (item == ATConfigQueryCmd.WearingState) {
            items.add(new ATWearingState(data));
            return;
        }
        // Reading starts at index 1, past the count byte. The count is not checked; items are read
        // until fewer than two bytes remain.
        int pos = 1;
        while (pos + 2 <= data.length) {
            int tag = data[pos] & 0xFF;
            // A length that runs past the end is clipped to the bytes that remain, so a truncated
            // last item still parses. With 6 bytes and a tag at pos 3 that claims 5, length
            // becomes 6 - 3 - 2 = 1.
            int length = Math.min(data[pos + 1] & 0xFF, data.length - pos - 2);
            byte[] value = Arrays.copyOfRange(data, pos + 2, pos + 2 + length);
            // pos grows by at least 2 on every pass, so the loop ends even when items have zero
            // length.
            pos += 2 + length;
            ATConfigItem configItem = toConfigItem(tag, value);
            if (configItem != null) {
                items.add(configItem);
            }
        }
    }

    /**
     * Maps a tag to its item class. Several tags share a class, and some classes also receive the
     * tag so they can tell those tags apart. A tag with no case here gives null, and the
     * constructor drops it.
     */
    private static ATConfigItem toConfigItem(int tag, byte[] value) {
        switch (ATSettingTag.getTag(tag)) {
            // An empty value gives unit 0, so nothing is read past the array.
            case Temperature: return new ATTemperatureUnit(value.length > 0 ? value[0] & 0xFF : 0);
            case Brightness: return new ATBrightness(value);
            case NoDisturb: return new ATDisturbMode(value);
            case HeartRateWarning: case SportHrWarning: return new ATHeartRateAlert(tag, value);
            case SedentaryReminder: return new ATSedentaryItem(value);
            case Language: return new ATLanguageInfo(value);
            case BloodOxygen: return new ATBloodOxygenMonitor(value);
            case Remind: return new ATMessageSwitches(value);
            case Music: case HeartRateEnable: case TemperatureControl: case TakePictureControl:
                return new ATReminderSwitch(tag, value);
            case DrinkRemind: return new ATDrinkItem(value);
            case FemaleHealth: return new ATWomenHealth(value);
            case PeriodReminder: return new ATMenstrualRemind(value);
            case Period2Reminder: return new ATPregnancyRemind(value);
            case SleepPlan: return new ATSleepPlan(value);
            case SleepRemind: return new ATSleepRemind(value);
            case HeartRateDetection: return new ATHeartRateDetection(value);
            case BrightnessTime: return new ATBrightnessTime(value);
            case ExerciseMode: return new ATExerciseInfo(tag, value);
            default: return null;
        }
    }

    @Override
    public byte[] encodeCmdBytes() {
        // A null or empty list gives null instead of bytes. So does a list that
        // ATCavoSettingProfile.toSetting turns into null.
        if (isNewTracker()) {
            ATCavoSetting setting = items == null || items.isEmpty() ? null : ATCavoSettingProfile.toSetting(items);
            if (setting == null) {
                return null;
            }
            // The device MAC is passed down before encoding, and the Cavo setting's msgKey
            // replaces this setting's own.
            setting.setDeviceMac(deviceMac);
            msgKey = setting.getMsgKey();
            return setting.encodeCmdBytes();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int count = 0;
        // items must not be null on this path. Items that encode to null or to no bytes are left
        // out of both the body and the count. count adds countOfItem, so one object may stand for
        // more than one item.
        for (ATConfigItem item : items) {
            byte[] bytes = item.encodeCmdBytes();
            if (bytes != null && bytes.length > 0) {
                body.write(bytes, 0, bytes.length);
                count += item.countOfItem();
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cmd);
        // The count is written as one byte, so only its low 8 bits reach the device.
        out.write(count);
        byte[] bytes = body.toByteArray();
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public List<ATConfigItem> getItems() {
        return items;
    }

    public void setItems(List<ATConfigItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ATConfigItemSetting{" + "cmd=" + cmd + ", items=" + items + '}';
    }
}
