/*
 * Decodes an exercise state change sent by the watch. The four header bytes are always read, and
 * the time only if four more bytes follow.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The watch starting, pausing or ending an exercise. Layout: cmd (1), flag (1, 1 = waiting for
 * the phone's GPS), type (1), state (1), utc (4).
 */
public class ATExerciseNotify extends ATDeviceData {

    private int flag;
    private ATExerciseType category;
    private int state;
    private long utc;

    public ATExerciseNotify(byte[] data) {
        super(data);
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getFlag() {
        return flag;
    }

    public int getState() {
        return state;
    }

    public long getUtc() {
        return utc;
    }

    @Override
    public void parse(byte[] data) {
        // Four bytes cover cmd, flag, type and state; anything less leaves all fields unset and
        // category null.
        if (data == null || data.length < 4) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        flag = toUnsignedInt(buffer.get());
        category = ATExerciseType.getDataType(toUnsignedInt(buffer.get()));
        state = toUnsignedInt(buffer.get());
        // A four-byte reply is accepted without a time; utc then stays 0 and measureTime is not
        // set here.
        if (buffer.remaining() >= 4) {
            // Masked so the 32-bit time reads as unsigned and never as a negative number.
            utc = buffer.getInt() & 0xFFFFFFFFL;
            measureTime = formatUtcTime(utc);
        }
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATExerciseNotify{" + "flag=" + flag + ", category=" + category + ", state=" + state + ", utc=" + utc + '}';
    }
}
