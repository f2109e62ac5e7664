package com.calrovia.plugin.ble.device.proto.hwscale;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 体脂秤握手的密钥材料：authTag 由设备 MAC 派生；设备的认证码经 HMAC-SHA256 得到 32 字节的
 * decryptResult，并与随机数 nonce 一起回给设备；sessionBuffer 与 sessionIv 为随后协商的会话密钥。
 */
public class HandshakeSession {

    public byte[] authTag;
    public byte[] sessionBuffer;
    public byte[] decryptResult;
    private byte[] nonce;
    private byte[] sessionIv;

    /**
     * The auth tag is the first 16 bytes of SHA-256 of the MAC without colons.
     */
    public void init(String deviceKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(deviceKey.getBytes(StandardCharsets.UTF_8));
            authTag = Arrays.copyOf(digest, 16);
        } catch (Exception e) {
            e.printStackTrace();
            authTag = new byte[16];
        }
        nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        decryptResult = new byte[32];
    }

    /**
     * decryptResult becomes HMAC-SHA256 of the device's auth key under the auth tag.
     */
    public void decryptResponse(byte[] authKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(authTag, "HmacSHA256"));
            decryptResult = mac.doFinal(authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh nonce for the reply.
     */
    public void encryptRequest(byte[] authKey) {
        new SecureRandom().nextBytes(nonce);
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] getSessionIv() {
        return sessionIv;
    }

    public void setSessionIv(byte[] sessionIv) {
        this.sessionIv = sessionIv;
    }
}
