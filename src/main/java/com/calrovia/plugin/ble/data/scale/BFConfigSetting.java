/*
 * Builds the outgoing provisioning frames for one command from the settings stored on it. The
 * constructor fixes the type byte in the inherited cmd and, for NegSecurity only, creates a
 * Diffie-Hellman key pair. Setters then choose checksum, encryption, AES key, MTU, payload and
 * starting sequence number. Each frame reads these when it is built, so they must be set before
 * encoding. encodeCmdBytes yields the first frame, and getSecurityKeyBytes yields the frames that
 * carry p, g and the public value. Both go through buildFrame and share seqNum.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.blufi.BlufiFrameControl;
import com.calrovia.plugin.ble.device.proto.blufi.BlufiPacketParser;
import com.calrovia.plugin.ble.device.proto.crypto.AesCipher;
import com.calrovia.plugin.ble.device.proto.crypto.BlufiChecksum;
import com.calrovia.plugin.ble.device.proto.crypto.DhKeyExchange;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One Wi-Fi provisioning frame: type, frame control, sequence, length, data, then the crc16 (low
 * byte first) when checksums are on. The data is encrypted with AES/CFB when encryption is on.
 * For NegSecurity the frame announces the length of the key data that getSecurityKeyBytes sends.
 * Data longer than one frame is split into frames of blufiMTU bytes; all but the last are marked
 * as fragments and start with the remaining length (2 bytes, little-endian). Each frame takes
 * the next sequence number.
 */
public class BFConfigSetting extends LSDeviceSyncSetting {

    // RFC 2409 1024-bit MODP group, generator 2
    private static final BigInteger DH_P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
                    + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
                    + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger DH_G = BigInteger.valueOf(2);

    private BFConfigCmd configCmd;
    /**
     * Used only when getSecurityKeyBytes splits key data; a value of zero or less falls back to
     * 20.
     */
    private int blufiMTU;
    /**
     * If encrypted is set but this is null, frames go out as plain data and the flags say they are
     * not encrypted.
     */
    private byte[] AESKey;
    private boolean encrypted;
    private boolean checksum;
    /**
     * Written as a single byte, so 256 appears as 0. Only getSecurityKeyBytes changes it, adding
     * one per fragment.
     */
    private int seqNum;
    private byte[] customData;
    private BFDeviceKey securityKey;

    public BFConfigSetting(BFConfigCmd configCmd) {
        this.configCmd = configCmd;
        // The inherited cmd holds the type byte that starts every frame.
        this.cmd = configCmd.getType();
        if (configCmd == BFConfigCmd.NegSecurity) {
            // Every NegSecurity instance makes its own key pair. The announcing frame and the key
            // frames therefore have to come from the same instance for the length to match.
            securityKey = new BFDeviceKey(new DhKeyExchange(DH_P, DH_G, 1024));
        }
    }

    /**
     * ByteBuffer writes big-endian, so a 128-byte value gets the prefix 0x00 0x80.
     */
    private static byte[] lengthPrefixed(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(2 + data.length);
        buffer.putShort((short) data.length);
        buffer.put(data);
        return buffer.array();
    }

    /**
     * toByteArray adds a zero sign byte when the top bit is set, so 255 comes back as {0x00, 0xFF}
     * and is cut to {0xFF}. A lone {0x00} is kept because of the length check.
     */
    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 && bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    /**
     * Negotiation data: 0x01, then p, g and the phone's public value, each with a 2-byte length.
     */
    private byte[] securityKeyData() {
        // Callers reach this only with securityKey set, which happens only for NegSecurity.
        DhKeyExchange dh = securityKey.getBlufiDH();
        byte[] p = lengthPrefixed(unsigned(dh.getPrime()));
        byte[] g = lengthPrefixed(unsigned(dh.getBase()));
        byte[] k = lengthPrefixed(unsigned(dh.getPublicKey().getY()));
        ByteBuffer buffer = ByteBuffer.allocate(1 + p.length + g.length + k.length);
        buffer.put((byte) 0x01).put(p).put(g).put(k);
        return buffer.array();
    }

    private byte[] buildFrame(byte[] data) {
        return buildFrame(data, false);
    }

    private byte[] buildFrame(byte[] data, boolean fragment) {
        byte[] body = data;
        int crc = 0;
        // The crc starts from 0, runs over the sequence and length bytes, and then continues over
        // the plain data, before any encryption.
        if (checksum) {
            crc = BlufiChecksum.crc16(BlufiChecksum.crc16(0, new byte[]{(byte) seqNum, (byte) data.length}), data);
        }
        if (encrypted && AESKey != null) {
            // The IV is built from seqNum. CFB without padding gives output as long as the input,
            // so the length byte written from data.length also matches the body.
            body = new AesCipher(AESKey, "AES/CFB/NoPadding", BlufiPacketParser.makeIvBlock(seqNum)).encrypt(data);
        }
        // Four header bytes (type, flags, sequence, length), then the body, then two crc bytes
        // when checksums are on.
        ByteBuffer buffer = ByteBuffer.allocate(4 + body.length + (checksum ? 2 : 0));
        buffer.put((byte) cmd);
        buffer.put((byte) BlufiFrameControl.buildFlags(encrypted && AESKey != null, checksum, 0, false, fragment));
        buffer.put((byte) seqNum);
        buffer.put((byte) data.length);
        buffer.put(body);
        if (checksum) {
            // Low byte first: crc 0x1234 goes out as 0x34 0x12.
            buffer.put((byte) crc);
            buffer.put((byte) (crc >> 8));
        }
        return buffer.array();
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (configCmd == BFConfigCmd.NegSecurity && securityKey != null) {
            // Only the length goes out here, as 0x00 and then the length high byte first. For
            // example, 264 bytes gives 0x00 0x01 0x08.
            int length = securityKeyData().length;
            return buildFrame(new byte[]{0x00, (byte) (length >> 8), (byte) length});
        }
        // A null customData sends a frame with no data: the header, plus the crc when checksums
        // are on.
        return buildFrame(customData != null ? customData : new byte[0]);
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public int getBlufiMTU() {
        return blufiMTU;
    }

    public BFConfigCmd getConfigCmd() {
        return configCmd;
    }

    public byte[] getCustomData() {
        return customData;
    }

    public BFDeviceKey getSecurityKey() {
        return securityKey;
    }

    /**
     * The frame that carries the key data announced by encodeCmdBytes; null without a key.
     */
    public byte[] getSecurityKeyBytes() {
        if (securityKey == null) {
            return null;
        }
        byte[] data = securityKeyData();
        // Usable data per fragment after the header, the crc and the 2-byte remaining-length
        // prefix. For example, an MTU of 20 without checksum gives 20 - 4 = 16, minus 2 = 14; with
        // checksum it gives 12.
        int chunk = Math.min(0xFF, (blufiMTU > 0 ? blufiMTU : 20) - 4 - (checksum ? 2 : 0)) - 2;
        ByteBuffer frames = ByteBuffer.allocate(data.length * 2 + 256);
        int pos = 0;
        // A fragment is cut only while more than chunk + 2 bytes remain, so the last frame holds
        // up to chunk + 2 bytes and has no prefix. With chunk 14, 30 bytes go out as one 14-byte
        // fragment followed by a final 16-byte frame.
        while (data.length - pos > chunk + 2) {
            int remaining = data.length - pos;
            byte[] part = new byte[2 + chunk];
            // remaining counts from pos to the end, including this fragment, and is written low
            // byte first: 30 becomes 0x1E 0x00.
            part[0] = (byte) remaining;
            part[1] = (byte) (remaining >> 8);
            System.arraycopy(data, pos, part, 2, chunk);
            frames.put(buildFrame(part, true));
            pos += chunk;
            // The final frame does not advance seqNum, so getSeqNum afterwards returns the number
            // that frame used.
            seqNum++;
        }
        frames.put(buildFrame(Arrays.copyOfRange(data, pos, data.length)));
        // Trims the buffer to the bytes actually written.
        return Arrays.copyOf(frames.array(), frames.position());
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setAESKey(byte[] AESKey) {
        this.AESKey = AESKey;
    }

    public void setBlufiMTU(int blufiMTU) {
        this.blufiMTU = blufiMTU;
    }

    public void setChecksum(boolean checksum) {
        this.checksum = checksum;
    }

    public void setCustomData(byte[] customData) {
        this.customData = customData;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    @Override
    public String toString() {
        return "BFConfigSetting{" + "configCmd=" + configCmd + ", seqNum=" + seqNum + '}';
    }
}
