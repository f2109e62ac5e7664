package com.calrovia.plugin.ble.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 按 16 位字求和的校验
 */
public final class ChecksumUtils {

    private ChecksumUtils() {
    }

    /**
     * Sums the data as 16-bit words in the given order (an odd last byte counts alone) and keeps
     * the low byte.
     */
    public static int calculate(byte[] data, ByteOrder order) {
        if (data == null) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(order);
        int sum = 0;
        while (buffer.remaining() >= 2) {
            sum += buffer.getShort() & 0xFFFF;
        }
        if (buffer.hasRemaining()) {
            sum += buffer.get() & 0xFF;
        }
        return sum & 0xFF;
    }
}
