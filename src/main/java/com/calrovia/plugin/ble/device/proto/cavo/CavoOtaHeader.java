/*
 * Parses a twelve-byte OTA header and builds outgoing request frames. Each builder passes a small
 * body to encodeFrame, which adds a type byte and a zero byte and wraps the result in a new
 * M6Packet. The packet's sequence number is saved in packetSeq, so packetSeq reflects only the
 * most recently built frame.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoRes;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoResSync;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class CavoOtaHeader extends ATDeviceData {
    public CavoOtaHeader(byte[] data) {
        super(data);
    }

    /**
     * The frame payload is payload.length + 2 bytes: the type byte, a zero byte, then the body
     * unchanged. The buffer is sized exactly, so array() carries no trailing bytes.
     */
    private byte[] encodeFrame(byte[] payload, int type) {
        M6Packet packet = new M6Packet();
        packetSeq = packet.getSeqNum();

        ByteBuffer buffer = ByteBuffer.allocate(payload.length+2).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)type);
        buffer.put((byte)0);
        buffer.put(payload);
        packet.setPayload(buffer.array());

        return packet.toBytes();
    }

    public int getPacketSeq() {
        return packetSeq;
    }

    public void setPacketSeq(int packetSeq) {
        this.packetSeq = packetSeq;
    }

    /**
     * This array is for callers only; encodeFrame and parse neither read nor write it.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    private int offset;
    private int signature;
    private int version;
    private int checksum;
    private int length;
    private int otaType;
    private int reserved;
    private byte[] payload;

    private int packetSeq;

    public int getVersion() {
        return version;
    }

    public int getOtaType() {
        return otaType;
    }

    public byte[] buildWatchFaceSync() {
        ATCavoResSync sync = new ATCavoResSync(ATCavoRes.WatchFace);
        return encodeFrame(sync.toBytes(), 0x6);
    }

    public byte[] buildStatusRequest() {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)0x40);
        short value = 0;
        buffer.putShort(value);
        // The 4-byte buffer holds only 3 bytes, 0x40 and a zero short, so it is cut to position().
        // The frame payload becomes 06 00 40 00 00.
        return encodeFrame(Arrays.copyOf(buffer.array(), buffer.position()), 0x6);
    }

    public byte[] buildConnectionParamRequest() {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)0x1a);
        short value = 0;
        buffer.putShort(value);
        // This uses the same 3-byte layout as the status request, with 0x1a first and frame type
        // 0x7, giving 07 00 1a 00 00.
        return encodeFrame(Arrays.copyOf(buffer.array(), buffer.position()), 0x7);
    }

    @Override
    public void parse(byte[] rawData) {
        // Null or empty input leaves every field unchanged. Otherwise five two-byte fields and
        // then two single bytes are read in order. Two-byte fields are little-endian, so bytes 34
        // 12 decode to 0x1234.
        if(rawData != null && rawData.length > 0){
            ByteBuffer buffer = ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN);
            offset = toUnsignedInt(buffer.getShort());
            signature = toUnsignedInt(buffer.getShort());
            version = toUnsignedInt(buffer.getShort());
            checksum = toUnsignedInt(buffer.getShort());
            length = toUnsignedInt(buffer.getShort());
            otaType = toUnsignedInt(buffer.get());
            reserved = toUnsignedInt(buffer.get());
        }
    }

    @Override
    public String toString() {
        return "CavoOtaHeader{" +
                ", offset=" + offset +
                ", signature=" + signature +
                ", version=" + version +
                ", checksum=" + checksum +
                ", length=" + length +
                ", otaType=" + otaType +
                ", packetSeq=" + packetSeq +
                '}';
    }
}
