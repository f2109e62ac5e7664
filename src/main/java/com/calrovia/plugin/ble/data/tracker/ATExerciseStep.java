/*
 * Decodes one big-endian exercise-step record. The parse method reads a fixed header: command,
 * exercise type, mode, start time, step interval and two counts. It then turns the bytes after
 * that header into 16-bit step values. Parsing works on the bytes kept by the ATDeviceData base
 * class. An exception stops parsing part way and leaves the fields read so far set. The setters
 * let callers fill or override the same fields without parsing.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * <p/>
 * Exercise steps data model.
 * <p/>
 */

public class ATExerciseStep extends ATDeviceData {

    private ATExerciseType category; // exercise type
    private int mode;
    private long utc; // utc time of start exercise
    /**
     * After parse this holds the raw interval byte times 5, so a byte of 12 gives 60.
     */
    private int offset; // time offset per step
    private int remainCount; // remaining data count
    private int dataSize; // current data size (number of steps)
    private int[] steps; // step number for current offset

    public ATExerciseStep(byte[] srcData) {
        super(srcData);
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getMode() {
        return mode;
    }

    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int[] getSteps() {
        return steps;
    }

    public long getUtc() {
        return utc;
    }

    @Override
    public void parse(byte[] srcData) {
        // The method reads the inherited srcData field and not its argument. If the stored bytes
        // are null or empty, every field keeps its current value.
        if (this.srcData != null && this.srcData.length > 0) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(this.srcData).order(ByteOrder.BIG_ENDIAN);
                // cmd
                cmd = toUnsignedInt(buffer.get());
                // exercise type
                category = ATExerciseType.getDataType(toUnsignedInt(buffer.get()));
                // mode
                mode = toUnsignedInt(buffer.get());
                // start utc
                utc = buffer.getInt();
                // measureTime comes from the start time read just above, so this line must stay
                // after the getInt.
                measureTime = formatUtcTime(utc);
                // offset per step
                offset = toUnsignedInt(buffer.get()) * 5;
                // remaining data count
                remainCount = toUnsignedInt(buffer.getShort());
                // current data size
                dataSize = toUnsignedInt(buffer.getShort());
                // data of steps
                int beginPosition = buffer.position();
                // The header takes 12 bytes (1+1+1+4+1+2+2), so step data starts at position 12
                // and everything after it is copied out.
                byte[] subBytes = new byte[this.srcData.length - beginPosition];
                System.arraycopy(this.srcData, beginPosition, subBytes, 0, subBytes.length);
                // The array size comes from the dataSize header, not from the byte count. With 6
                // trailing bytes, index takes 0, 2 and 4 and fills steps[0] to steps[2]. Pairs
                // beyond dataSize, or an odd trailing byte, throw inside the catch and end the
                // loop there.
                steps = new int[dataSize];
                int index = 0;
                // A do-while runs once even with no bytes after the header, so an empty step
                // payload throws on the first copy.
                do {
                    byte[] byteSteps = new byte[2];
                    System.arraycopy(subBytes, index, byteSteps, 0, 2);
                    steps[index / 2] = byte2Uint16(byteSteps, ByteOrder.BIG_ENDIAN);
                    index = index + 2;
                } while ((subBytes.length - index) > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCategory(ATExerciseType category) {
        this.category = category;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSteps(int[] steps) {
        this.steps = steps;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATExerciseStep{" +
                "category=" + category +
                ", mode=" + mode +
                ", utc=" + utc +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", steps=" + Arrays.toString(steps) +
                '}';
    }

}
