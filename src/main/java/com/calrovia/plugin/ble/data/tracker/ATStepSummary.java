/*
 * Decodes step-activity packets into ATStepItem records, picking the layout by the first (command)
 * byte. parse resets steps and sets stepType to Hourly for command 87 and Summary otherwise.
 * Command 0x1b goes to parseRestingHeartRate, which also fills dataType, dataSize and flag; every
 * other command uses the 19-byte record loop in parse. Both paths convert the shared raw fields
 * the same way. On a decoding failure the trace is printed and the records already added stay in
 * steps.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATStepSummary extends ATDeviceData {

    private ATStepType stepType;

    /**
     * Record count from the third header byte; only command 0x1b sets it.
     */
    private int dataSize;

    private int dataType;

    /**
     * Flag of the last record read by parseRestingHeartRate; other commands leave it unchanged.
     */
    private int flag;

    private List<ATStepItem> steps;

    public ATStepSummary(byte[] data) {
        super(data);
    }

    /**
     * Layout: cmd, dataType and dataSize (one byte each), then dataSize records. Each record is 21
     * bytes, or 22 when bit 0 of its 2-byte flag is set and a heart-rate byte follows the battery
     * byte. It appends to steps, so parse must create that list first.
     */
    private void parseRestingHeartRate(byte[] data) {
        if (data == null) return;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        dataType = toUnsignedInt(buffer.get());
        dataSize = toUnsignedInt(buffer.get());
        byte[] others = new byte[data.length - 3];
        System.arraycopy(data, 3, others, 0, others.length);
        ByteBuffer byteBuffer = ByteBuffer.wrap(others).order(ByteOrder.BIG_ENDIAN);
        // hr is declared outside the loop and changes only when the flag bit is set. A record
        // without the bit repeats the previous record's rate, or 0 for the first.
        int hr = 0;
        // The do-while reads a record before testing, so a dataSize of 0 still decodes one record
        // (remainCount drops to -1).
        int remainCount = dataSize;
        do {
            flag = toUnsignedInt(byteBuffer.getShort());
            // The 3-byte step count goes into the last three slots of a zeroed 4-byte array and is
            // converted as a 4-byte big-endian value.
            byte[] count = new byte[4];
            byteBuffer.get(count, 1, 3);
            int step = byte2Uint32(count, ByteOrder.BIG_ENDIAN);
            int utc = byteBuffer.getInt();
            int ea = toUnsignedInt(byteBuffer.getShort());
            int calories = byteBuffer.getInt();
            int exerciseTime = toUnsignedInt(byteBuffer.getShort());
            int distance = toUnsignedInt(byteBuffer.getShort());
            int status = toUnsignedInt(byteBuffer.get());
            int battery = toUnsignedInt(byteBuffer.get());
            if ((flag & 0x01) == 0x01) {
                hr = toUnsignedInt(byteBuffer.get());
            }
            ATStepItem item = new ATStepItem();
            item.setCmd(this.cmd);
            item.setUtc(utc);
            item.setMeasureTime(formatUtcTime(utc));
            item.setStep(step);
            item.setCalories(ByteUtils.intToFloatValue(calories));
            item.setExerciseTime(exerciseTime);
            item.setExerciseAmount(ByteUtils.shortToFloatValue((short) ea));
            item.setDistance(distance);
            item.setStatus(status);
            // Battery is an unsigned byte in 0.01 steps above 1.6, e.g. raw 120 gives 2.8.
            item.setBatteryVoltage((float) (1.6 + battery * 0.01));
            item.setRestingHeartRate(hr);
            steps.add(item);
        } while (--remainCount > 0);
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDataType() {
        return dataType;
    }

    public int getFlag() {
        return flag;
    }

    public ATStepType getStepType() {
        return stepType;
    }

    public List<ATStepItem> getSteps() {
        return steps;
    }

    @Override
    public void parse(byte[] data) {
        // Null or empty input returns before steps is reset, so steps keeps its old value,
        // possibly null.
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            steps = new ArrayList<>();
            cmd = toUnsignedInt(data[0]);
            if (cmd == 87) {
                stepType = ATStepType.Hourly;
            } else {
                stepType = ATStepType.Summary;
            }
            if (cmd == 0x1b) {
                parseRestingHeartRate(data);
            } else {
                // Other commands drop the command byte. The rest holds 19-byte records: 3 step, 4
                // utc, 2 amount, 4 calories, 2 exercise time, 2 distance, 1 status and 1 battery.
                // index counts consumed bytes, so a 39-byte packet gives a 38-byte body and two
                // records. A body that is not a multiple of 19 underflows on the partial record
                // and keeps the full ones; a 1-byte packet yields none.
                int index = 0;
                byte[] buf = new byte[data.length - 1];
                System.arraycopy(data, 1, buf, 0, buf.length);
                ByteBuffer byteBuffer = ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN);
                do {
                    byte[] count = new byte[4];
                    byteBuffer.get(count, 1, 3);
                    int step = byte2Uint32(count, ByteOrder.BIG_ENDIAN);
                    int utc = byteBuffer.getInt();
                    int ea = toUnsignedInt(byteBuffer.getShort());
                    int calories = byteBuffer.getInt();
                    int exerciseTime = toUnsignedInt(byteBuffer.getShort());
                    int distance = toUnsignedInt(byteBuffer.getShort());
                    int status = toUnsignedInt(byteBuffer.get());
                    int battery = toUnsignedInt(byteBuffer.get());
                    index += 19;
                    ATStepItem item = new ATStepItem();
                    item.setCmd(this.cmd);
                    item.setUtc(utc);
                    item.setMeasureTime(formatUtcTime(utc));
                    item.setStep(step);
                    item.setCalories(ByteUtils.intToFloatValue(calories));
                    item.setExerciseTime(exerciseTime);
                    item.setExerciseAmount(ByteUtils.shortToFloatValue((short) ea));
                    item.setDistance(distance);
                    item.setStatus(status);
                    item.setBatteryVoltage((float) (1.6 + battery * 0.01));
                    steps.add(item);
                } while (buf.length - index > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setStepType(ATStepType stepType) {
        this.stepType = stepType;
    }

    public void setSteps(List<ATStepItem> steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        return "ATStepSummary{" +
                ", stepType=" + stepType +
                ", dataSize=" + dataSize +
                ", flag=" + flag +
                ", steps=" + steps +
                ", cmd=" + cmd +
                '}';
    }
}
