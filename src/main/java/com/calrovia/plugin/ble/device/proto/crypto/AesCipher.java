/*
 * Holds one AES key, a transformation and an optional IV. These are turned into an encrypt cipher
 * and a decrypt cipher, built once in the constructor and reused on every call. Errors are printed
 * and reported as null, both when a cipher cannot be created and when encryption or decryption
 * fails.
 */
package com.calrovia.plugin.ble.device.proto.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private final byte[] key;
    private final byte[] iv;
    private final String transformation;

    /**
     * Each stays null if creation failed, for example on an unsupported transformation or a key of
     * invalid length.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesCipher(byte[] key, String transformation, byte[] iv) {
        this.key = key;
        this.iv = iv;
        this.transformation = transformation;

        //init cipher
        encryptCipher = createEncryptCipher();
        decryptCipher = createDecryptCipher();
    }

    private Cipher createEncryptCipher() {
        try {
            Cipher cipher = Cipher.getInstance(this.transformation);
            SecretKeySpec spec = new SecretKeySpec(this.key, "AES");
            // Without an IV, the cipher is initialized from the key alone. With one, the same IV
            // applies on every later call, because doFinal returns the cipher to its initialized
            // state.
            if(this.iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, spec);
            } else {
                final IvParameterSpec ivSpec = new IvParameterSpec(this.iv);
                cipher.init(Cipher.ENCRYPT_MODE, spec, ivSpec);
            }

            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Cipher createDecryptCipher() {
        try {
            Cipher cipher = Cipher.getInstance(this.transformation);
            SecretKeySpec spec = new SecretKeySpec(this.key, "AES");
            if(this.iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, spec);
            } else {
                final IvParameterSpec ivSpec = new IvParameterSpec(this.iv);
                cipher.init(Cipher.DECRYPT_MODE, spec, ivSpec);
            }

            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] encrypt(byte[] data) {
        try {
            // The whole array is processed in one doFinal. Padding or block-size errors, such as a
            // 20-byte input under a no-padding transformation, return null instead of throwing.
            return encryptCipher.doFinal(data);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] decrypt(byte[] data) {
        try {
            // A wrong key or corrupted ciphertext often appears here as BadPaddingException and
            // gives null.
            return decryptCipher.doFinal(data);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }
}
