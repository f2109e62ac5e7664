/*
 * Reassembles one ECG frame from BLE notification chunks: the parsing constructor reads an 8-byte
 * little-endian header (tag, sample-rate code, 4-byte id, 2-byte total length) from the first
 * chunk, and appendPayload feeds later chunks into a buffer until the declared length is reached.
 * A frame that fits its first chunk is finished at once, a longer frame waits for more chunks, and
 * bytes beyond the frame end are kept in overflowData and exposed by getOverflowData. On
 * completion verifyChecksum splits off the trailing checksum byte, keeps the rest as payload, and
 * compares it with a checksum recomputed over the rebuilt header plus payload, setting valid.
 */
package com.calrovia.plugin.ble.device.proto.ecg;

import android.util.Log;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ECG 数据包
 */

public class EcgPacket extends IDeviceData {

    /**
     * Global switch shared by every instance; when false, verifyChecksum skips the comparison and
     * returns true, so every packet is accepted.
     */
    public static boolean CHECKSUM_ENABLE = true;

    /**
     * Returned by getDeviceCode until setDeviceCode replaces it; parsing never changes it.
     */
    private String deviceCode = "000000000000C02209250001";

    private int tag; // 标签
    private SampleRate type; // 采样率
    private int id; // 数据编号
    private int len; // 数据长度
    /**
     * Set by verifyChecksum to the received payload without its trailing checksum byte, or
     * directly by setPayload.
     */
    private byte[] payload;
    private int checkSum; // 校验和
    /**
     * Only updated while CHECKSUM_ENABLE is true; otherwise it keeps its previous value.
     */
    private int computedChecksum; // 计算的校验和
    private int payloadSize; // 数据大小

    private int battery; // 电量百分比
    private boolean batteryFlag;

    private boolean valid; // 校验合法
    private boolean historyData; // 历史数据
    private boolean completed; // 数据完整;false.未结束、true.已结束

    /**
     * True after the no-arg constructor, false after the parsing one; changed only through
     * setEnabled.
     */
    private AtomicBoolean enabled;
    private boolean pending;

    /**
     * Holds a split frame's payload with capacity payloadSize; it stays null when the first chunk
     * was complete, too short or carried extra bytes.
     */
    private ByteBuffer payloadBuffer;
    private ArrayList<byte[]> packets;

    /**
     * Bytes past this frame's end, cut from either the first chunk or the chunk that completed the
     * frame; a later cut replaces an earlier one.
     */
    private byte[] overflowData;
    private String statusInfo;
    private String remark;

    public EcgPacket() {
        packets = new ArrayList<>();
        enabled = new AtomicBoolean(true);
    }

    /**
     * A null or under-8-byte srcData leaves every header field at its default and payloadBuffer
     * null, so appendPayload then returns false.
     */
    public EcgPacket(byte[] srcData, boolean isHistoryData) {
        this.srcData = srcData;
        this.historyData = isHistoryData;
        this.packets = new ArrayList<>();
        enabled = new AtomicBoolean(false);
        parseHeader();
    }

    // 【解析头部，然后解析载荷】
    private void parseHeader() {
        if (srcData == null || (srcData.length < 8)) return;
        // The first chunk is recorded whole even when part of it later becomes overflowData.
        packets.add(srcData);

        ByteBuffer valueBufferd = ByteBuffer.wrap(srcData).order(ByteOrder.LITTLE_ENDIAN);
        tag = toUnsignedInt(valueBufferd.get());
        SampleRate sampleRate = SampleRate.fromCode(toUnsignedInt(valueBufferd.get())); // 根据编码获取采样率
        this.type = sampleRate;
        id = valueBufferd.getInt();
        len = toUnsignedInt(valueBufferd.getShort()); // 无符号short.int【消息长度2】
        // payloadSize counts the trailing checksum byte too, e.g. len=20 gives 12 bytes: 11 data
        // bytes plus the checksum.
        payloadSize = len - 8; // 数据载荷的长度【消息长度减去8字节包头】
        // A len below 8 cannot cover its own header, so parsing stops with completed and valid
        // still false.
        if (payloadSize < 0) {
            valueBufferd.clear();
            return;
        }
        byte[] payload = null;
        int srcPayloadLen = srcData.length - 8; // 帧-头部的所有数据
        payload = new byte[srcPayloadLen];
        // The chunk is exactly one frame, so the payload is read whole and checked at once.
        if (len == srcData.length) { // 一行数据报中，头8字节后的所有数据就是payload的总字节数
            valueBufferd.get(payload, 0, payload.length);
            completed = true;
            payloadBuffer = null; // 最开始的payloadBuffer为null
            valid = verifyChecksum(payload);
        } else {
            // The chunk is shorter than the frame, e.g. len=100 with 40 bytes received:
            // payloadSize is 92, 32 bytes are buffered and appendPayload must supply the remaining
            // 60.
            if (srcPayloadLen <= payloadSize) { // 内容数据长度 <= 消息显示的长度
                if (len > 0) {
                    valueBufferd.get(payload, 0, payload.length); // 因为是黏包状态，所以获取所有数据
                    completed = false;
                    payloadBuffer = ByteBuffer.allocate(payloadSize);
                    payloadBuffer.put(payload);
                }
            } else {// 内容数据长度 > 消息显示的长度 【说明有两帧数据合并了，需要拆分】
                // The chunk holds more than one frame, e.g. len=20 with 30 bytes received: 12
                // payload bytes are read and the 10 bytes after them go to overflowData.
                payload = new byte[payloadSize]; // 获取消息中的载荷长度
                valueBufferd.get(payload, 0, payload.length); // 读取对应载荷长度
                int overflowSize = (srcData.length - len); // 超出的长度
                if (overflowSize > 0) { // 【Mark：有其他包的数据切下来】记录剩余的数据[多余数据]
                    overflowData = new byte[overflowSize];
                    valueBufferd.get(overflowData, 0, overflowData.length);
                }
                completed = true;
                payloadBuffer = null;
                valid = verifyChecksum(payload);
            }
        }
        valueBufferd.clear();
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBatteryFlag(boolean batteryFlag) {
        this.batteryFlag = batteryFlag;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public boolean isBatteryFlag() {
        return batteryFlag;
    }

    public int getBattery() {
        return battery;
    }

    public void setPayloadSize(int payloadSize) {
        this.payloadSize = payloadSize;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    // 【数据载荷分帧存储】
    public boolean appendPayload(byte[] data) {
        // Only a packet whose first chunk was shorter than its frame has a buffer; every other
        // packet rejects further chunks.
        if (payloadBuffer == null) return false;
        int curPosition = payloadBuffer.position();
        try {
            if (data != null && data.length != 0) {
                // Each non-empty chunk is recorded whole, including any part later split off as
                // overflow.
                packets.add(data);
                if (data.length + payloadBuffer.position() <= payloadSize) {
                    if ((curPosition + data.length) <= payloadSize) { // 总数不超过 payloadSize
                        payloadBuffer.put(data);
                    }
                } else { // 数据超出 payloadSize
                    // The chunk is cut at the frame end, e.g. payloadSize=92 with 80 bytes
                    // buffered and a 20-byte chunk: 12 bytes complete the frame and 8 become
                    // overflowData.
                    int dataLen = data.length; // 数据载荷长度
                    int allowedLen = payloadSize - payloadBuffer.position(); // 剩余可用字节数
                    byte[] tmp = new byte[allowedLen];
                    System.arraycopy(data, 0, tmp, 0, allowedLen);

                    int overflowSize = (data.length - allowedLen);
                    if (overflowSize > 0) { // 记录剩余的数据[多余数据]
                        overflowData = new byte[overflowSize];
                        System.arraycopy(data, allowedLen, overflowData, 0, overflowData.length);
                    }
                    payloadBuffer.put(tmp);
                    statusInfo = "Payload.Size=" + payloadSize + "; Data.Size=" + dataLen + "; Last.Size=" + allowedLen;
                    data = tmp;
                }

                // Verification runs on exactly the buffered bytes, whose last byte is the
                // checksum.
                if (payloadBuffer.position() == payloadSize) {
                    completed = true; // 标记 ecg 数据完成
                    valid = verifyChecksum(Arrays.copyOf(payloadBuffer.array(), payloadBuffer.position()));
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LS-SP","EcgPacket.Exception=" + ByteUtils.formatBytes(Arrays.copyOf(payloadBuffer.array(),
                    payloadBuffer.position()))+ "; Append=" + ByteUtils.formatBytes(data) + "; pos=" + curPosition + "; payloadSize=" + payloadSize);
            return false;
        }
        return true;
    }


    public int getComputedChecksum() {
        return computedChecksum;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setType(SampleRate type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPackets(ArrayList<byte[]> packets) {
        this.packets = packets;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    /**
     * Null or empty input returns false without touching any field; otherwise the last byte
     * becomes checkSum and the rest becomes payload before the switch is consulted, so getPayload
     * excludes the checksum even when checks are off.
     */
    public boolean verifyChecksum(byte[] payload) {
        if (payload == null || payload.length == 0) return false;
        checkSum = toUnsignedInt(payload[payload.length - 1]);
        this.payload = new byte[payload.length - 1];
        System.arraycopy(payload, 0, this.payload, 0, this.payload.length);
        if (!CHECKSUM_ENABLE) return true;
        // The header is rebuilt from the current fields rather than from srcData, so setters
        // called before verification change the result; len is narrowed back to 16 bits.
        ByteBuffer valueBufferd = ByteBuffer.allocate(8 + this.payload.length).order(ByteOrder.LITTLE_ENDIAN);
        valueBufferd.put((byte) tag);
        valueBufferd.put((byte) type.getCode());
        valueBufferd.putInt(id);
        valueBufferd.putShort((short) len);
        valueBufferd.put(this.payload, 0, this.payload.length);
        // Only the low 8 bits of the computed sum are compared with the one-byte checkSum.
        computedChecksum = (ByteUtils.computeChecksum(valueBufferd.array()) & 0xFF);
        boolean valid = (computedChecksum == checkSum);
        return valid;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isPending() {
        return pending;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setHistoryData(boolean historyData) {
        this.historyData = historyData;
    }

    public boolean isValid() {
        return valid;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }


    public byte[] getOverflowData() {
        return overflowData;
    }

    public ArrayList<byte[]> getPackets() {
        return packets;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public boolean isHistoryData() {
        return historyData;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getPayloadSize() {
        return payloadSize;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getTag() {
        return tag;
    }

    public SampleRate getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getLen() {
        return len;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getCheckSum() {
        return checkSum;
    }

    public void clearBuffer() {
        // clear only resets position to 0 and the limit to capacity; the bytes stay, completed and
        // valid are untouched, and the next appendPayload writes from the buffer start.
        if (payloadBuffer != null) {
            payloadBuffer.clear();
        }
    }



    @Override
    public String toString() {
        // Payload bytes, packets and overflowData are left out of this summary.
        return "EcgPacket{" +
                ", tag=" + tag +
                ", type=" + type +
                ", id=" + id +
                ", len=" + len +
                ", checkSum=" + checkSum +
                ", completed=" + completed +
                ", payloadSize=" + payloadSize +
                ", isHistoryData=" + historyData +
                ", isValid=" + valid +
                ", battery=" + battery + "[" + (batteryFlag ? "T" : "F") + "]" +
                '}';
    }
}
