/*
 * Builds a goal command from a type, an on flag and a value held as a float; the int constructor
 * only widens its value into the float one. encodeCmdBytes rounds the value to a whole number and
 * writes it as a big-endian int, in either the Cavo layout or the A5 layout.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;

import java.nio.ByteBuffer;

/**
 * A daily goal. A5 layout: cmd 0x72, goal type (1), on (1), goal (4, whole units). On Cavo
 * trackers only the step and calorie goals exist: command, length 4, goal (4).
 */
public class ATEncourageGoalSetting extends LSDeviceSyncSetting {

    private ATEncourageType type;
    private boolean enable;
    private float value;

    public ATEncourageGoalSetting(ATEncourageType type, boolean enable, float value) {
        this.type = type;
        this.enable = enable;
        this.value = value;
    }

    public ATEncourageGoalSetting(ATEncourageType type, boolean enable, int value) {
        this(type, enable, (float) value);
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            // Exercise time and standing time goals have no Cavo command, so they encode to null.
            // The on flag is not sent on this path.
            ATCavoConfigCmd goalCmd = type == ATEncourageType.Step ? ATCavoConfigCmd.SetStepGoal
                    : type == ATEncourageType.Calories ? ATCavoConfigCmd.SetCalorieGoal : null;
            if (goalCmd == null) {
                return null;
            }
            // ByteBuffer is big-endian by default. A step goal of 8000 puts 00 00 1F 40 after the
            // command byte and the length 00 04.
            byte[] payload = ByteBuffer.allocate(7).put((byte) goalCmd.getValue()).putShort((short) 4).putInt(Math.round(value)).array();
            return encodeCavo(ATCavoControlCmd.Setting.getValue(), payload);
        }
        // Math.round(2.5f) gives 3. An enabled calorie goal of 350.6 is sent as 72 02 01 00 00 01
        // 5F.
        return ByteBuffer.allocate(7).put((byte) getCmd()).put((byte) type.getValue()).put((byte) (enable ? 1 : 0))
                .putInt(Math.round(value)).array();
    }

    @Override
    public int getCmd() {
        this.cmd = 0x72;
        return this.cmd;
    }

    public ATEncourageType getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public String toString() {
        return "ATEncourageGoalSetting{" + "type=" + type + ", enable=" + enable + ", value=" + value + '}';
    }
}
