/*
 * Encodes a list of exercise types into one command packet for the device: a command byte, a count
 * byte, then one byte per type in list order. A null or empty list yields null rather than a
 * packet.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.ATExerciseType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class ATExerciseSetting extends LSDeviceSyncSetting {

    private List<ATExerciseType> types;

    public ATExerciseSetting(List<ATExerciseType> types) {
        this.types = types;
    }

    @Override
    public int getCmd() {
        // getCmd stores the code in the inherited cmd field before returning it, so cmd is only
        // filled once getCmd or encodeCmdBytes has run, and toString shows whatever it holds at
        // that point.
        this.cmd = 0x6c;
        return this.cmd;
    }

    public List<ATExerciseType> getTypes() {
        return types;
    }

    public void setTypes(List<ATExerciseType> types) {
        this.types = types;
    }

    @Override
    public byte[] encodeCmdBytes() {

        if(types==null || types.size()==0)
            return null;

        // Capacity is exactly two header bytes plus one per type, so three types give 5 bytes.
        // Both the count and each type value are cast to a byte, so a count above 255 wraps.
        ByteBuffer buffer = ByteBuffer.allocate(2 + types.size()).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)getCmd());
        buffer.put((byte)types.size());
        for (ATExerciseType value:types) {
            buffer.put((byte)value.getValue());
        }
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public String toString() {
        return "ATExerciseSetting{" +
                "types=" + types +
                ", cmd=" + cmd +
                ", deviceModel='" + deviceModel + '\'' +
                '}';
    }
}
