/*
 * Builds a configuration frame of command byte, two-byte big-endian length and an optional
 * one-byte value; the value -1, set by the constructor, means no value is sent.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import java.nio.ByteBuffer;

public class ATCavoConfig extends ATCavoData {
    private int value;

    public ATCavoConfig(ATCavoConfigCmd cmd) {
        this.cmd = cmd.getValue();
        this.value = -1;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * 配置消息格式
     * <p>
     * Cmd(1 byte)+ length(2 byte) + value(1 byte)
     */
    @Override
    public byte[] toBytes() {
        byte[] data = null;
        int length = 0;
        // -1 marks no payload, giving a three-byte frame with length 0; any other value sends only
        // its low byte, so 300 becomes 0x2C.
        if (value != -1) {
            data = new byte[1];
            data[0] = (byte) value;
            length += 1;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length + 3);
        buffer.put((byte) cmd);
        buffer.putShort((short) length);
        if (length > 0) {
            buffer.put(data);
        }
        return buffer.array();
    }

    @Override
    public String toString() {
        return "ATCavoConfig{" +
                ", cmd=" + cmd +
                ", value=" + value +
                '}';
    }
}
