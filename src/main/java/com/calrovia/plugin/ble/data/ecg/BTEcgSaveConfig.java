/*
 * Holds the payload of the start/stop waveform-saving command in both directions. toBytes builds
 * the 15-byte outgoing payload: mode, record time and start time text. The byte-array constructor
 * reads the same layout from a device reply. The decoded time text is kept in time, while toBytes
 * takes its text from startTime.
 */
package com.calrovia.plugin.ble.data.ecg;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 启动，停止保存波形
 */
public class BTEcgSaveConfig {

    /**
     * 模式
     */
    private EcgMode mode;

    /**
     * 记录时间
     */
    private int recordTime;

    private long startTime;

    /**
     * 设备返回的时间文本
     */
    private String time;

    public BTEcgSaveConfig() {
        this.mode = EcgMode.Normal;
    }

    /**
     * Needs at least 15 bytes: a mode byte, an unsigned record time byte (0 to 255), then 13 bytes
     * of time text. Shorter input leaves every field unset, including mode, and any bytes past 15
     * are ignored.
     */
    public BTEcgSaveConfig(byte[] data) {
        if (data == null || data.length < 15) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        this.mode = EcgMode.getMode(ByteUtils.toUnsignedInt(buffer.get()));
        this.recordTime = ByteUtils.toUnsignedInt(buffer.get());
        byte[] bytes = new byte[13];
        buffer.get(bytes, 0, bytes.length);
        this.time = ByteUtils.bytesToText(bytes);
    }

    public EcgMode getMode() {
        return mode;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }

    public void setMode(EcgMode mode) {
        this.mode = mode;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public byte[] toBytes() {
        // A zero startTime is replaced with the current time and kept, so later calls reuse it.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) mode.getValue());
        // Only the low 8 bits of recordTime are sent.
        buffer.put((byte) recordTime);
        byte[] bytes = new byte[13];
        // startTime goes out as decimal digit text in a 13-byte field: a 13-digit millisecond time
        // fills it exactly, shorter text is zero-padded and longer text is cut.
        byte[] timeBytes = String.format("%d", startTime).getBytes();
        System.arraycopy(timeBytes, 0, bytes, 0, (timeBytes.length > bytes.length) ? bytes.length : timeBytes.length);
        buffer.put(bytes, 0, bytes.length);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public String toString() {
        return "BTEcgSaveConfig{" +
                ", mode=" + mode +
                ", recordTime=" + recordTime +
                ", startTime='" + startTime + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
