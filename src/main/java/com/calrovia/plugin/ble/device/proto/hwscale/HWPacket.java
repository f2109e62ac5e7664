/*
 * Splits outgoing command bodies into numbered frames and rebuilds incoming frames into one
 * payload per packet. Each frame is a flag byte, a sequence byte and up to 18 data bytes.
 * splitIntoFrames writes the flags, and appendFrame reads them, buffering data until a frame
 * flagged last completes the packet. After that, further frames are ignored. The payload,
 * decrypted bytes and parsed command can then be replaced or attached through the setters.
 */
package com.calrovia.plugin.ble.device.proto.hwscale;

import com.calrovia.plugin.ble.data.scale.HWScaleCmd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * 体脂秤的分帧数据。每帧：flags | 帧序号 | 数据（最多 18 字节）；
 * flags 的 bit0 表示加密，bit1 表示最后一帧。收到的帧按特征值拼接成一个包。
 */
public class HWPacket {

    private static final int FLAG_ENCRYPTED = 0x01;
    private static final int FLAG_LAST = 0x02;
    private static final int FRAME_PAYLOAD = 18;

    private final UUID uuid;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean encrypted;
    private boolean completed;
    private byte[] payload;
    private byte[] rawFrame;
    private byte[] decryptBytes;
    private HWScaleCmd scaleCmd;

    /**
     * The first frame is appended at once; a null frame or one shorter than two bytes leaves an
     * empty, incomplete packet.
     */
    public HWPacket(byte[] frame, UUID uuid) {
        this.uuid = uuid;
        appendFrame(frame);
    }

    /**
     * The frames for a command body; null when there is no body.
     */
    public static ArrayList<byte[]> splitIntoFrames(byte[] body, boolean encrypt) {
        if (body == null) {
            return null;
        }
        ArrayList<byte[]> frames = new ArrayList<>();
        // Ceiling division with a floor of one, so an empty body still gives one two-byte frame
        // flagged last; for example, 40 bytes gives (40+17)/18 = 3 frames carrying 18, 18 and 4
        // bytes.
        int count = Math.max(1, (body.length + FRAME_PAYLOAD - 1) / FRAME_PAYLOAD);
        for (int i = 0; i < count; i++) {
            byte[] chunk = Arrays.copyOfRange(body, i * FRAME_PAYLOAD, Math.min(body.length, (i + 1) * FRAME_PAYLOAD));
            byte[] frame = new byte[chunk.length + 2];
            frame[0] = (byte) ((encrypt ? FLAG_ENCRYPTED : 0) | (i == count - 1 ? FLAG_LAST : 0));
            // The sequence number is stored in one byte, so it repeats after 256 frames (4608 body
            // bytes).
            frame[1] = (byte) i;
            System.arraycopy(chunk, 0, frame, 2, chunk.length);
            frames.add(frame);
        }
        return frames;
    }

    public void appendFrame(byte[] frame) {
        if (frame == null || frame.length < 2 || completed) {
            return;
        }
        // Taken from every frame, so the last frame appended decides what isEncrypted returns.
        encrypted = (frame[0] & FLAG_ENCRYPTED) != 0;
        // Sequence bytes are not checked; data is joined in arrival order.
        buffer.write(frame, 2, frame.length - 2);
        if ((frame[0] & FLAG_LAST) != 0) {
            completed = true;
            // The payload is built once, when the frame flagged last arrives; until then
            // getPayload returns null.
            payload = buffer.toByteArray();
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public UUID getUuid() {
        return uuid;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Keeps the session's auth tag with the packet.
     */
    public void setRawFrame(byte[] rawFrame) {
        this.rawFrame = rawFrame;
    }

    public void setDecryptBytes(byte[] decryptBytes) {
        this.decryptBytes = decryptBytes;
    }

    public HWScaleCmd getScaleCmd() {
        return scaleCmd;
    }

    public void setScaleCmd(HWScaleCmd scaleCmd) {
        this.scaleCmd = scaleCmd;
    }
}
