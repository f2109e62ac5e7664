/*
 * Holds one payload and either cuts it into write-sized segments or wraps it in a four-byte header
 * frame. Text and image splitting take the same path, and the response flag is only stored and
 * read back.
 */
package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 把消息切成适合写入的段；或把应答数据组成一帧（header | 0 | 1 | 1 | 数据）
 */
public class AncsPacketSplitter {

    private final byte[] data;
    private final boolean response;
    private int header;

    public AncsPacketSplitter(byte[] data) {
        this(data, false);
    }

    public AncsPacketSplitter(byte[] data, boolean response) {
        this.data = data;
        this.response = response;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    /**
     * Messages carry their own lengths, so they are cut into plain segments; null when there is
     * nothing to send.
     */
    public List<byte[]> splitTextPackets(int mtu) {
        if (data == null || data.length == 0) {
            return null;
        }
        // A zero or negative mtu falls back to 20 as the block size passed to
        // ByteUtils.splitBlocks.
        return new ArrayList<>(ByteUtils.splitBlocks(data, mtu > 0 ? mtu : 20));
    }

    public List<byte[]> splitImagePackets(int mtu) {
        return splitTextPackets(mtu);
    }

    public byte[] build() {
        byte[] body = data != null ? data : new byte[0];
        ByteBuffer buffer = ByteBuffer.allocate(4 + body.length);
        // Only the low byte of header is kept, so 300 becomes 44. With header 0x21 and data {0xAA}
        // the frame is {0x21, 0, 1, 1, 0xAA}, and null data gives just the four header bytes.
        buffer.put((byte) header);
        buffer.put((byte) 0);
        buffer.put((byte) 1);
        buffer.put((byte) 1);
        buffer.put(body);
        return buffer.array();
    }

    public boolean isResponse() {
        return response;
    }
}
