/*
 * Two checks over byte arrays, a 16-bit CRC and a 16-bit additive checksum, plus a pass-through to
 * ByteUtils.encodeBytes.
 */
package com.calrovia.plugin.ble.utils;

/**
 * 字节数组的校验与编码
 */
public final class ByteArrayUtils {

    private ByteArrayUtils() {
    }

    /**
     * CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF); null gives the start value.
     */
    public static int calculateCrc(byte[] data) {
        int crc = 0xFFFF;
        if (data != null) {
            for (byte b : data) {
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) {
                    // Shifts the top bit out and XORs in the polynomial when that bit was set.
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
                // Bits shifted above bit 15 are cut after each byte; only bit 15 is tested, so
                // they do not change the result.
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    /**
     * 16-bit sum of the first length bytes.
     */
    public static short checksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length && i < data.length; i++) {
            sum += data[i] & 0xFF;
        }
        // The cast keeps the low 16 bits, e.g. 200 bytes of 0xFF sum to 51000 and give -14536.
        return (short) sum;
    }

    public static byte[] encodeBytes(byte[] data) {
        return ByteUtils.encodeBytes(data);
    }
}
