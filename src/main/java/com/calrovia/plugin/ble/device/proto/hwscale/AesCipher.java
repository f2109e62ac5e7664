/*
 * Static AES helpers that build a new javax.crypto Cipher on each call and run it once over the
 * whole input. On any exception they print the stack trace and return null. The
 * key-and-transformation methods share one private runner that takes no IV. The two CTR methods
 * supply an IV, either passed in or read from the first 16 bytes of the payload.
 */
package com.calrovia.plugin.ble.device.proto.hwscale;

import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 静态的 AES 加解密：按给定的变换与密钥一次性处理数据；失败时返回 null
 */
public final class AesCipher {

    private AesCipher() {
    }

    /**
     * Encrypts with the SDK key, the first 16 bytes of BaseProtoDeviceHandler.AES_KEY.
     */
    public static byte[] encryptEcb(byte[] data, String transformation) {
        // Arrays.copyOf cuts the UTF-8 bytes to 16, or pads them with zeros when the string is
        // shorter, so the key handed on is 16 bytes (AES-128).
        return encryptWithKey(data, transformation, Arrays.copyOf(BaseProtoDeviceHandler.AES_KEY.getBytes(StandardCharsets.UTF_8), 16));
    }

    public static byte[] encryptWithKey(byte[] data, String transformation, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, transformation, key);
    }

    public static byte[] decryptWithKey(byte[] data, String transformation, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, transformation, key);
    }

    /**
     * AES/CTR of the data under the key, starting from the 16-byte IV.
     */
    public static byte[] ctrEncrypt(byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // Nothing is checked first: a null or wrongly sized key or IV throws in the
            // constructor or in init, and the catch below turns that into null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES/CTR decryption of a payload whose first 16 bytes are the IV.
     */
    public static byte[] decryptWithIvPrefix(byte[] payload, byte[] key) {
        if (payload == null || payload.length < 16 || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // The IV is the first 16 bytes and the ciphertext is the rest, so a payload of exactly
            // 16 bytes decrypts to an empty array; CTR has no padding, so the output is as long as
            // the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(payload, 16)));
            return cipher.doFinal(Arrays.copyOfRange(payload, 16, payload.length));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] run(int mode, byte[] data, String transformation, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // Only the key is passed to init, so the mode and padding named in the transformation
            // are used exactly as given.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
