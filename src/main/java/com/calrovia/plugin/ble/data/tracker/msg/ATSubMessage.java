/*
 * Wraps one element of a custom message for sending. The caller sets the data bytes after
 * construction, and toBytes puts the element's one-byte value and a two-byte little-endian length
 * in front of them.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One element of a custom message. Encoded as element type (1), length (2, little-endian), data.
 */
public class ATSubMessage {

    private ATMsgElement element;
    private byte[] msgBytes;

    public ATSubMessage(ATMsgElement element) {
        this.element = element;
    }

    public ATMsgElement getElement() {
        return element;
    }

    public byte[] getMsgBytes() {
        return msgBytes;
    }

    public void setMsgBytes(byte[] msgBytes) {
        this.msgBytes = msgBytes;
    }

    /**
     * Null when there is no data.
     */
    public byte[] toBytes() {
        if (msgBytes == null || msgBytes.length == 0) {
            return null;
        }
        // The buffer is three header bytes plus the data, so 5 data bytes give 8 bytes: value,
        // 0x05, 0x00, then the data. The length is cast to a short, so only its low 16 bits are
        // written.
        ByteBuffer buffer = ByteBuffer.allocate(3 + msgBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) element.getValue());
        buffer.putShort((short) msgBytes.length);
        buffer.put(msgBytes);
        return buffer.array();
    }

    @Override
    public String toString() {
        return "ATSubMessage{" + "element=" + element + ", length=" + (msgBytes == null ? 0 : msgBytes.length) + '}';
    }
}
