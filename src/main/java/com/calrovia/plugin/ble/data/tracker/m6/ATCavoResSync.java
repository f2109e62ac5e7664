/*
 * Encodes a resource sync request as command 0x3F, a two-byte length of 1 and the chosen resource
 * type byte.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import java.nio.ByteBuffer;

public class ATCavoResSync extends ATCavoData {
    private ATCavoRes resType;

    public ATCavoResSync(ATCavoRes resType) {
        this.resType = resType;
        this.cmd = 0x3F;
    }

    public ATCavoRes getResType() {
        return resType;
    }

    public void setResType(ATCavoRes resType) {
        this.resType = resType;
    }

    @Override
    public byte[] toBytes() {
        // With no type there is nothing to encode, so null is returned, and an ATCavoSetting built
        // from this object then yields no command bytes.
        if (this.resType == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(1 + 2 + 1);
        buffer.put((byte) this.cmd);
        buffer.putShort((short) 1);
        // WatchFace, for example, encodes as 3F 00 01 04.
        buffer.put((byte) this.resType.getValue());
        return buffer.array();
    }

    @Override
    public String toString() {
        return "ATCavoResSync{" +
                ",resType=" + resType +
                '}';
    }
}
