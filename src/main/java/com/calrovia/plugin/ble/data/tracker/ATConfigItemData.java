/*
 * Decodes a configuration query reply into the queried item and a setting object built from its
 * payload. parse reads a command byte and a type byte, maps the type to an ATConfigQueryCmd, and
 * copies every remaining byte into a payload array. It passes that payload to the setting class
 * matching the item, and stores the setting only after its construction succeeds. Items without a
 * branch return early, and exceptions are printed and swallowed, so in both cases setting keeps
 * its previous value.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.config.ATExerciseInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATExerciseSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATFlashSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageReminder;
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentarySetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATUserInfoSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATConfigItemData extends ATDeviceData {

    /// <summary>
    /// 请求的类型
    /// </summary>
    private ATConfigQueryCmd item;

    /// <summary>
    /// 请求的参数
    /// </summary>
    private LSDeviceSyncSetting setting;

    public ATConfigItemData(byte[] data) {
        super(data);
    }

    public ATConfigQueryCmd getItem() {
        return item;
    }


    public LSDeviceSyncSetting getSetting() {
        return setting;
    }

    @Override
    public void parse(byte[] srcBytes) {
        if (srcBytes == null || srcBytes.length <= 0) return;
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(srcBytes).order(ByteOrder.BIG_ENDIAN);
            cmd = toUnsignedInt(byteBuffer.get());
            //field1 : 1 bytes; field3: variable bytes
            int nSetTypeVal = toUnsignedInt(byteBuffer.get());
            LSDeviceSyncSetting nSettingValue = null;
            // item is stored before the payload is decoded. After an unmatched type or a failed
            // setting constructor, item therefore describes this packet while setting may still
            // belong to an earlier one.
            item = ATConfigQueryCmd.getConfigQueryItem(nSetTypeVal);
            // The payload is everything after the first two bytes, and it is empty for a 2-byte
            // packet; that empty array is still passed to the setting constructor.
            int nRestBufferLength = srcBytes.length - byteBuffer.position();
            byte[] nSetValueBytes = new byte[nRestBufferLength];
            byteBuffer.get(nSetValueBytes, 0, nSetValueBytes.length);
            if (this.item == ATConfigQueryCmd.Flash) {
                nSettingValue = new ATFlashSetting(nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.UserInfo) {
                nSettingValue = new ATUserInfoSetting(nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.SedentaryRemind) {
                nSettingValue = new ATSedentarySetting(nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.IncomingCallRemind) {
                nSettingValue = new ATMessageReminder(nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.VibrationIntensity) {
                // VibrationIntensity, DisplayBrightness, Settings, SystemPairState, ClockSwitch
                // and WearingState all go to the generic ATConfigItemSetting, which receives the
                // item itself along with the payload.
                nSettingValue = new ATConfigItemSetting(this.item, nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.DisplayBrightness) {
                nSettingValue = new ATConfigItemSetting(this.item, nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.AlarmClock || this.item == ATConfigQueryCmd.EventClock) {
                //闹钟
                nSettingValue = new ATEventClockSetting(item.getValue(), nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.Settings) {
                nSettingValue = new ATConfigItemSetting(this.item, nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.SystemPairState) {
                nSettingValue = new ATConfigItemSetting(this.item, nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.ExerciseInfo) {
                // ATExerciseInfo parses the payload, and only its exercise item list reaches
                // ATExerciseSetting; the info object itself is not kept.
                ATExerciseInfo exerciseInfo = new ATExerciseInfo(nSetValueBytes);
                nSettingValue = new ATExerciseSetting(exerciseInfo.getExerciseItems());
            } else if (this.item == ATConfigQueryCmd.ClockSwitch) {
                nSettingValue = new ATConfigItemSetting(this.item, nSetValueBytes);
            } else if (this.item == ATConfigQueryCmd.WearingState) {
                nSettingValue = new ATConfigItemSetting(this.item, nSetValueBytes);
            } else {
                return;
            }
            this.setting = nSettingValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItem(ATConfigQueryCmd item) {
        this.item = item;
    }

    public void setSetting(LSDeviceSyncSetting setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        return "ATConfigItemData{" +
                "item=" + item +
                ", setting=" + setting +
                '}';
    }
}
