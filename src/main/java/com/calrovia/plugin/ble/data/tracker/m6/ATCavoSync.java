/*
 * Builds a bare data-sync request of three bytes: the command taken from the given ATCavoDataCmd
 * and a zero two-byte length, with no payload.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import java.nio.ByteBuffer;

public class ATCavoSync extends ATCavoData {

    public ATCavoSync(ATCavoDataCmd cmd) {
        this.cmd = cmd.getValue();
    }

    @Override
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(1 + 2);
        buffer.put((byte) this.cmd);
        buffer.putShort((short) 0);
        return buffer.array();
    }

    @Override
    public String toString() {
        return "ATCavoSync{," +
                " cmd=" + cmd +
                '}';
    }
}
