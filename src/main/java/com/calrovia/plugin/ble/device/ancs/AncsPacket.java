package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.Arrays;

/**
 * 设备在消息服务上发来的一帧：command | msgId | 帧序号 | 帧数 | 数据。
 * 只有两字节的帧视为单帧且无数据。
 */
public class AncsPacket {

    private final boolean image;
    private final int command;
    private final int msgId;
    private final int index;
    private final int count;
    private final byte[] payload;

    public AncsPacket(byte[] data, boolean image) {
        this.image = image;
        byte[] bytes = data != null ? data : new byte[0];
        this.command = bytes.length > 0 ? bytes[0] & 0xFF : 0;
        this.msgId = bytes.length > 1 ? bytes[1] & 0xFF : 0;
        this.index = bytes.length > 3 ? bytes[2] & 0xFF : 1;
        this.count = bytes.length > 3 ? bytes[3] & 0xFF : 1;
        this.payload = bytes.length > 4 ? Arrays.copyOfRange(bytes, 4, bytes.length) : new byte[0];
    }

    public int getCommand() {
        return command;
    }

    public int getMsgId() {
        return msgId;
    }

    public boolean isComplete() {
        return index >= count;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * First data byte: the result of a push (0 accepted, 2 unsupported).
     */
    public int getStatus() {
        return payload.length > 0 ? payload[0] & 0xFF : 0;
    }

    /**
     * Second data byte: why a push was refused.
     */
    public int getReason() {
        return payload.length > 1 ? payload[1] & 0xFF : 0;
    }

    /**
     * First data byte of a call control: 1 answer, 2 mute, other hang up.
     */
    public int getControlValue() {
        return getStatus();
    }

    @Override
    public String toString() {
        return "AncsPacket{cmd=" + String.format("%02X", command) + ", msgId=" + msgId + ", frame=" + index + "/" + count
                + ", payload=" + ByteUtils.toHexString(payload) + ", image=" + image + '}';
    }
}
