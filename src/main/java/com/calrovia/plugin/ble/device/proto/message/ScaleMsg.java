/*
 * Base for every message. Given raw bytes, it reads a big-endian 2-byte command, copies the rest
 * into content and hands that to the subclass decode. Given null, it leaves cmd for the subclass
 * to set for encoding.
 */
package com.calrovia.plugin.ble.device.proto.message;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public abstract class ScaleMsg implements ContentDecoder {
    protected int cmd;
    protected byte[] content;

    protected byte[] rawData;

    public ScaleMsg(byte[] rawData) {
        this.rawData = rawData;
        // decode runs here, before the subclass constructor body, so subclass fields it sets must
        // have no initializers or they would be reset afterwards. A 1-byte array throws
        // BufferUnderflowException.
        if (this.rawData != null && (this.rawData.length >0)) {
            ByteBuffer buffer = ByteBuffer.wrap(this.rawData).order(ByteOrder.BIG_ENDIAN);
            cmd = toUnsigned(buffer.getShort());
            content = new byte[ this.rawData.length - 2];
            buffer.get(content, 0, content.length);
            System.out.println("decode byte:"+ByteUtils.formatBytes(content));
            decode(content);
        }
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static int toUnsigned(short b) {
        return b & 0xFFFF;
    }
    public int getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return "A6ScaleMsg{" +
                "cmd=" + cmd +
                ", content=" + Arrays.toString(content) +
                '}';
    }
}
