/*
 * Builds the set-platform request, a small payload whose only variable part is one byte taken from
 * value.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import java.nio.ByteBuffer;

public class ATCavoPlatform extends ATCavoData {
    private int value = 2;

    public ATCavoPlatform() {
        this.cmd = ATCavoConfigCmd.SetPlatform.getValue();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public byte[] toBytes() {
        // Only the low 8 bits of value are sent, followed by a zero byte; with the default 2 the
        // output is cmd, 00 02, 02 00.
        byte[] vs = new byte[]{(byte) value, 0};
        ByteBuffer buffer = ByteBuffer.allocate(2 + 1 + 2);
        buffer.put((byte) this.cmd);
        buffer.putShort((short) 2);
        buffer.put(vs);
        return buffer.array();
    }

    @Override
    public String toString() {
        return "ATCavoPlatform{" +
                "value=" + value +
                '}';
    }
}
