package com.calrovia.plugin.ble.device.proto.crypto;

import java.security.MessageDigest;

/**
 * Wi-Fi 配网的密钥：由 DH 协商出的共享密钥取 MD5 得到 16 字节的 AES 密钥
 */
public final class BlufiKeyUtil {

    private BlufiKeyUtil() {
    }

    /**
     * Null when there is no shared secret yet.
     */
    public static byte[] deriveAesKey(byte[] sharedSecret) {
        if (sharedSecret == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("MD5").digest(sharedSecret);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
