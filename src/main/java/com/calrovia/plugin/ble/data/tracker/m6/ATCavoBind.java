/*
 * Builds the bind frame sent to the device: one command byte, a two-byte big-endian length, then
 * the payload. Only the Request and Login commands carry a payload, which is the user ID placed in
 * a fixed 32-byte field; every other command yields a bare three-byte header with length 0.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;

/**
 * 绑定消息
 */
public class ATCavoBind extends ATCavoData {
    private static final int MAX_LEN = 32;

    /**
     * 用户ID
     */
    private String userId;

    public ATCavoBind(ATCavoBindCmd cmd, String userId) {
        this.userId = userId;
        this.cmd = cmd.getValue();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public byte[] toBytes() {
        if (cmd != ATCavoBindCmd.Login.getValue() && cmd != ATCavoBindCmd.Request.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put((byte) cmd);
            buffer.putShort((short) 0);
            return buffer.array();
        }
        if (userId == null || userId.length() == 0) return null;
        byte[] packet = new byte[MAX_LEN];
        byte[] userBit = ByteUtils.hexStringToBytes(userId);
        // The field is zero-filled and cut at MAX_LEN, so the frame is always 35 bytes: an ID
        // decoding to 4 bytes fills bytes 0 to 3 and leaves 28 zeros.
        System.arraycopy(userBit, 0, packet, 0, userBit.length > MAX_LEN ? MAX_LEN : userBit.length);
        int length = packet.length;
        ByteBuffer buffer = ByteBuffer.allocate(length + 3);
        buffer.put((byte) cmd);
        buffer.putShort((short) MAX_LEN);
        buffer.put(packet);
        return buffer.array();
    }

    @Override
    public String toString() {
        return "ATUserMessage{" +
                ", cmd=" + cmd +
                ", userId='" + userId + '\'' +
                '}';
    }
}
