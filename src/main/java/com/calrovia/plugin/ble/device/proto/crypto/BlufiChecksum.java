/*
 * Computes a CRC-16 with polynomial 0x1021, high bit first. The running value is inverted on entry
 * and exit, so a result can be passed back in to continue over more data.
 */
package com.calrovia.plugin.ble.device.proto.crypto;

/**
 * Wi-Fi 配网帧的校验：CRC-16/CCITT（多项式 0x1021），输入输出取反，可分段累加
 */
public final class BlufiChecksum {

    private BlufiChecksum() {
    }

    /**
     * Continues the CRC from an earlier result; start from 0.
     */
    public static int crc16(int crc, byte[] data) {
        // Undoes the previous result's final inversion; starting from 0 gives an initial register
        // of 0xFFFF.
        int value = ~crc & 0xFFFF;
        if (data != null) {
            for (byte b : data) {
                value ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) {
                    value = (value & 0x8000) != 0 ? (value << 1) ^ 0x1021 : value << 1;
                }
                // The shifts push bits past 16, so each byte ends with a mask.
                value &= 0xFFFF;
            }
        }
        return ~value & 0xFFFF;
    }
}
