/*
 * Holds a step target under setting type 46, built from a short or decoded from a big-endian
 * payload. It encodes the target as the type byte, a length byte of 2 and then the two-byte
 * target, trimmed from a 20-byte working buffer.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATWalkStep extends ATConfigItem {

    private int targetStep;

    public ATWalkStep(short step) {
        this.targetStep = step;
        this.type = 46;
    }

    /**
     * Only the first two bytes are read. A one-byte payload makes getShort throw; the exception is
     * caught and targetStep stays 0. Null or empty input leaves type unassigned as well.
     */
    public ATWalkStep(byte[] dataBytes) {
        if (dataBytes != null && dataBytes.length > 0) {
            this.type = 46;
            try {
                ByteBuffer buf = ByteBuffer.wrap(dataBytes).order(ByteOrder.BIG_ENDIAN);
                // The target is read unsigned, so decoded targets range from 0 to 65535.
                this.targetStep = ByteUtils.toUnsigned(buf.getShort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) this.type);
        byteBuffer.put((byte) 2);
        // The cast keeps the low 16 bits. A target of 10000 encodes as 0x27 0x10, and a short of
        // -1 passed to the constructor encodes as 0xFFFF, which decodes back as 65535.
        byteBuffer.putShort((short) this.targetStep);
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(short targetStep) {
        this.targetStep = targetStep;
    }

    @Override
    public String toString() {
        return "ATWalkStep{" +
                "targetStep=" + targetStep +
                '}';
    }
}
