/*
 * Carries a start offset and an end offset for a delete-data command and serializes them as that
 * command's payload.
 */
package com.calrovia.plugin.ble.data.ecg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 数据删除控制指令
 */
public class BTEcgRemoveControl {

    /**
     * 起始偏移
     */
    private int startOffset;
    /**
     * 终止偏移
     */
    private int endOffset;

    public int getEndOffset() {
        return endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * 转换为字节数据
     */
    public byte[] toBytes() {
        // Writes both offsets as little-endian 32-bit ints and trims the result to 8 bytes;
        // startOffset 1 and endOffset 256 give 01 00 00 00 00 01 00 00.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(startOffset);
        buffer.putInt(endOffset);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public String toString() {
        return "BTEcgDataControl{" +
                ", startOffset=" + startOffset +
                ", endOffset=" + endOffset +
                '}';
    }
}
