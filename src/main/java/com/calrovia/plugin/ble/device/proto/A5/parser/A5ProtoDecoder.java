/*
 * Frames outgoing command bodies and splits incoming notifications into frames. encodePackage
 * writes magic, flags, key, optional version, length, body and a CRC over flags through body.
 * decodePackage appends bytes to a buffer per characteristic and scans it: runs of non-magic bytes
 * are reported as untreated, and each magic byte starts a parseFrame attempt. An incomplete frame
 * stops the scan and its bytes wait for the next call. A complete frame goes to the listener as a
 * login or data packet by its first body byte, carrying both the received and computed CRC.
 */
package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSPhoneCallState;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;
import com.calrovia.plugin.ble.device.proto.ProtoDecoder;
import com.calrovia.plugin.ble.utils.ByteArrayUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A5 协议的组包与解包。帧格式（大端）：
 * <pre>
 * 0xA5 | flags | key(2) | [version(2)] | length(2) | command(1) data(length-1) | crc(2)
 * </pre>
 * flags 的 bit0 表示带版本号；length 为命令与数据的字节数；crc 为 CRC-16/CCITT-FALSE，
 * 覆盖 flags 到数据末尾。一帧可分多次通知到达，解码器按特征值分别缓存并拼接。
 */
public class A5ProtoDecoder extends ProtoDecoder {

    /**
     * Start byte of every frame; the scan resynchronises on it.
     */
    public static final int MAGIC = 0xA5;
    /**
     * When this bit is set, two version bytes follow the key.
     */
    public static final int FLAG_VERSION = 0x01;
    /**
     * The device's login; the reply is LOGIN_RESPONSE_COMMAND.
     */
    public static final int LOGIN_COMMAND = 0x01;
    public static final int LOGIN_RESPONSE_COMMAND = 0x02;
    // A length beyond this is taken as noise and the decoder looks for the next frame.
    private static final int MAX_BODY_LENGTH = 4096;

    private final String deviceMac;
    private final DecodeListener listener;
    /**
     * One buffer per characteristic, so partial frames arriving on different characteristics never
     * mix; data with a null characteristic shares one buffer.
     */
    private final Map<UUID, ByteArrayOutputStream> buffers = new ConcurrentHashMap<>();

    public A5ProtoDecoder(String deviceMac, DecodeListener listener) {
        this.deviceMac = deviceMac;
        this.listener = listener;
    }

    /**
     * Frames the body, e.g. ("8000", {0x50, 0x01}, "AA01") gives A5 01 80 00 AA 01 00 02 50 01
     * and the CRC. A version that is not 4 hex digits is left out; a null key is sent as 8000.
     */
    @Override
    public byte[] encodePackage(String packetKey, byte[] body, String cmdVersion) {
        if (body == null) {
            return null;
        }
        byte[] key = ByteUtils.hexToBytes(packetKey);
        // The key must decode to exactly 2 bytes; otherwise 80 00 is sent.
        if (key == null || key.length != 2) {
            key = new byte[]{(byte) 0x80, 0x00};
        }
        byte[] version = ByteUtils.hexToBytes(cmdVersion);
        boolean hasVersion = version != null && version.length == 2;
        // Header 8 bytes, 10 with version, plus body and 2 CRC bytes; a 2-byte body with version
        // gives 14.
        ByteBuffer buffer = ByteBuffer.allocate(1 + 1 + 2 + (hasVersion ? 2 : 0) + 2 + body.length + 2).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) MAGIC);
        buffer.put((byte) (hasVersion ? FLAG_VERSION : 0));
        buffer.put(key);
        if (hasVersion) {
            buffer.put(version);
        }
        // Cast to short keeps only the low 16 bits of the body length.
        buffer.putShort((short) body.length);
        buffer.put(body);
        // Bytes 1 to the current position, that is flags through body; the magic byte is not
        // covered.
        byte[] covered = Arrays.copyOfRange(buffer.array(), 1, buffer.position());
        buffer.putShort((short) ByteArrayUtils.calculateCrc(covered));
        return buffer.array();
    }

    @Override
    public synchronized void decodePackage(UUID characteristic, byte[] data, String cmdVersion) {
        if (data == null || data.length == 0) {
            return;
        }
        UUID key = characteristic != null ? characteristic : new UUID(0, 0);
        ByteArrayOutputStream stream = buffers.get(key);
        if (stream == null) {
            stream = new ByteArrayOutputStream();
            buffers.put(key, stream);
        }
        // Appended first, so a frame split across notifications is rebuilt from all of its parts.
        stream.write(data, 0, data.length);
        byte[] pending = stream.toByteArray();
        int offset = 0;
        while (offset < pending.length) {
            // A run of non-magic bytes up to the next 0xA5 or the end is reported as one untreated
            // package, e.g. 01 02 A5 ... reports 01 02.
            if ((pending[offset] & 0xFF) != MAGIC) {
                int next = offset + 1;
                while (next < pending.length && (pending[next] & 0xFF) != MAGIC) {
                    next++;
                }
                reportUntreated(characteristic, Arrays.copyOfRange(pending, offset, next));
                offset = next;
                continue;
            }
            int consumed = parseFrame(characteristic, pending, offset);
            // Incomplete: stop and keep everything from offset for the next notification.
            if (consumed == 0) {
                break;
            }
            offset += consumed;
        }
        // Only the unconsumed tail survives; all bytes before offset are dropped.
        stream.reset();
        stream.write(pending, offset, pending.length - offset);
    }

    /**
     * Returns the bytes used, 0 when the frame is not complete yet, or 1 to skip a false start.
     */
    private int parseFrame(UUID characteristic, byte[] pending, int offset) {
        int available = pending.length - offset;
        // Magic and flags are needed before the header size is known.
        if (available < 2) {
            return 0;
        }
        boolean hasVersion = (pending[offset + 1] & FLAG_VERSION) != 0;
        // Eight bytes without a version, ten with one.
        int header = 1 + 1 + 2 + (hasVersion ? 2 : 0) + 2;
        if (available < header) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.wrap(pending, offset, available).order(ByteOrder.BIG_ENDIAN);
        buffer.get();
        buffer.get();
        byte[] key = new byte[2];
        buffer.get(key);
        byte[] version = null;
        if (hasVersion) {
            version = new byte[2];
            buffer.get(version);
        }
        byte[] lengthBytes = new byte[2];
        buffer.get(lengthBytes);
        int length = ((lengthBytes[0] & 0xFF) << 8) | (lengthBytes[1] & 0xFF);
        // A length of zero or over 4096 marks a false start: only the magic byte is reported and
        // skipped, so a real frame beginning inside it can still be found.
        if (length == 0 || length > MAX_BODY_LENGTH) {
            reportUntreated(characteristic, new byte[]{pending[offset]});
            return 1;
        }
        // The whole frame must be present, e.g. header 8 and length 2 need 12 bytes.
        if (available < header + length + 2) {
            return 0;
        }
        byte[] body = new byte[length];
        buffer.get(body);
        int expected = buffer.getShort() & 0xFFFF;
        // CRC recomputed over flags through body; both values go into the package and it is
        // delivered whether or not they match.
        int actual = ByteArrayUtils.calculateCrc(Arrays.copyOfRange(pending, offset + 1, offset + header + length));
        DataPackage packet = new DataPackage(characteristic, ByteUtils.toHexString(key),
                version != null ? ByteUtils.toHexString(version) : null, version != null ? lengthBytes : null,
                body, expected, actual);
        if (listener != null) {
            // body[0] exists because length is at least 1; 0x01 picks the login callbacks.
            if ((body[0] & 0xFF) == LOGIN_COMMAND) {
                // Each event is given to two listener methods.
                listener.onLoginPacketReceived(deviceMac, packet);
                listener.onLoginPackage(deviceMac, packet);
            } else {
                listener.onPacketReceived(deviceMac, packet);
                listener.onDataPackage(deviceMac, packet);
            }
        }
        // Total frame size, e.g. 8 + 2 + 2 = 12.
        return header + length + 2;
    }

    private void reportUntreated(UUID characteristic, byte[] bytes) {
        if (listener == null) {
            return;
        }
        // Untreated bytes carry no key or version, with expected CRC -1 and actual 0.
        List<DataPackage> packets = Collections.singletonList(new DataPackage(characteristic, null, null, null, bytes, -1, 0));
        listener.onUntreatedPackets(deviceMac, packets);
        listener.onDataPackages(deviceMac, packets);
    }

    /**
     * The command of a package as a number, e.g. "50" gives 80; 255 when it is not hex.
     */
    public static int parsePackageCommand(String command) {
        // Accepts only one or two hex digits; "50" gives 80, and "FF" gives 255 just like invalid
        // input.
        if (command == null || !command.matches("[0-9a-fA-F]{1,2}")) {
            return 255;
        }
        return Integer.parseInt(command, 16);
    }

    /**
     * The incoming call message for the message characteristic, in 20-byte writes:
     * 0x01 | length | category | call state | number length | number | 0x03.
     */
    public static List<byte[]> formatIncomingCallMessage(String number) {
        byte[] numberBytes = ByteUtils.encodeText(number);
        // Numbers longer than 32 bytes are cut to 32.
        if (numberBytes.length > 32) {
            numberBytes = Arrays.copyOf(numberBytes, 32);
        }
        // 0x01 and the length byte, then 4 + n bytes (category, call state, number length, number,
        // 0x03); a 32-byte number gives 38 bytes.
        ByteBuffer payload = ByteBuffer.allocate(2 + 4 + numberBytes.length);
        payload.put((byte) 0x01);
        payload.put((byte) (4 + numberBytes.length));
        payload.put((byte) LSAppCategory.IncomingCall.getValue());
        payload.put((byte) LSPhoneCallState.Ringing.getValue());
        payload.put((byte) numberBytes.length);
        payload.put(numberBytes);
        payload.put((byte) 0x03);
        // The payload is split into 20-byte blocks, one per write.
        return new ArrayList<>(ByteUtils.splitBlocks(payload.array(), 20));
    }
}
