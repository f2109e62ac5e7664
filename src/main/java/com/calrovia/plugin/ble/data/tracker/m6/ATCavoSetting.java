/*
 * Wraps a command code and its payload into an M6Packet for sending, and keys the pending message
 * by that packet's sequence number and the device address. Each working constructor creates a new
 * packet and records its sequence number once. encodeCmdBytes later builds the packet payload and
 * returns the packet's bytes, while getMsgKey pairs the stored seqNum with the inherited
 * deviceMac.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.cavo.M6Packet;
import com.calrovia.plugin.ble.utils.BleUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATCavoSetting extends LSDeviceSyncSetting {
    private M6Packet packet;
    private int seqNum;
    private byte[] payload;
    private boolean isConfirm;

    public ATCavoSetting(int cmd, byte[] payload) {
        this.cmd = cmd;
        this.payload = payload;
        this.packet = new M6Packet();
        this.seqNum = packet.getSeqNum();
    }

    /**
     * Only ResetDataSync is handled: it is sent under the Exercise command with the three-byte
     * payload FA 00 00, trimmed from the 20-byte buffer by copying up to its position. Any other
     * command leaves payload and packet null, so encodeCmdBytes returns null.
     */
    public ATCavoSetting(ATCavoControlCmd cmd) {
        if (ATCavoControlCmd.ResetDataSync == cmd) {
            this.cmd = ATCavoControlCmd.Exercise.getValue();
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) 0xFA);
            buffer.putShort((short) 0);
            this.payload = Arrays.copyOf(buffer.array(), buffer.position());
            this.packet = new M6Packet();
            this.seqNum = packet.getSeqNum();

        }
    }

    /**
     * The payload is taken from data.toBytes() once, here; later changes to data are not seen, and
     * a null result makes encodeCmdBytes return null.
     */
    public ATCavoSetting(ATCavoControlCmd cmd, ATCavoData data) {
        this.cmd = cmd.getValue();
        this.payload = data.toBytes();
        this.packet = new M6Packet();
        this.seqNum = packet.getSeqNum();
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (payload == null || payload.length == 0) {
            return null;
        }
        // The packet payload is cmd, 0, then the payload, so a 3-byte payload yields 5 bytes; each
        // call replaces the packet's payload.
        ByteBuffer buffer = ByteBuffer.allocate(2 + payload.length).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd()).put((byte) 0).put(payload);
        packet.setPayload(buffer.array());
        return packet.toBytes();
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    @Override
    public String getMsgKey() {
        // Without a device address no key can be formed, so null is returned.
        if (null != this.deviceMac && this.deviceMac.length() > 0) {
            return BleUtils.getMsgKey(this.seqNum, this.deviceMac);
        }
        return null;
    }

    public M6Packet getPacket() {
        return packet;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public void setPacket(M6Packet packet) {
        this.packet = packet;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    @Override
    public String toString() {
        return "ATCavoSetting{," +
                " seqNum=" + seqNum +
                '}';
    }
}
