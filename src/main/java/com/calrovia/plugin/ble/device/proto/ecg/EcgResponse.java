/*
 * Decodes a configuration response from the device, either from one complete chunk or accumulated
 * over several chunks. The constructor reads the little-endian header (tag, config command, 16-bit
 * payload length) and finishes at once when the chunk holds header, payload and one trailing byte;
 * otherwise it starts a payload buffer that appendBytes fills until the trailing check byte
 * arrives. The first two payload bytes give the request command and the response type.
 */
package com.calrovia.plugin.ble.device.proto.ecg;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.ecg.BTEcgConfigCmd;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class EcgResponse extends IDeviceData {


    /**
     * 协议解析：
     * 1 Byte | 1 Byte | 2 Bytes | N-Byte |
     * Tag | ConfigCmd | Len | Payload |
     * Payload 数据：
     * 1 Bytes		1 Bytes
     * Req Command	Resp Type
     */

    private int tag;         //byte
    private BTEcgConfigCmd configCmd;  //byte
    private int packetId;
    private int len;         //short
    /**
     * Set only when completion happens in appendBytes, from the byte after the payload.
     */
    private int checkSum;    //byte
    private boolean completed;
    private int payloadSize;
    private byte[] payload;  //N byte
    /**
     * reqCmd and resp are payload bytes 0 and 1; both stay zero when the payload is shorter than
     * two bytes.
     */
    private int reqCmd;      //byte
    private int resp;        //byte

    /**
     * Partial payload sized to len; null after single-chunk completion and not created when len is
     * 0.
     */
    private ByteBuffer buffer;

    public int getReqCmd() {
        return reqCmd;
    }

    public EcgResponse(byte[] buf) {
        this.srcData = buf;
        parseHeader();
    }

    private void parseHeader() {
        if (srcData == null || srcData.length == 0) {
            return;
        }

        // Needs at least four bytes, or the header reads throw BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.LITTLE_ENDIAN);
        this.tag = toUnsignedInt(buffer.get());
        this.configCmd = BTEcgConfigCmd.getType(toUnsignedInt(buffer.get()));
        this.len = toUnsignedInt(buffer.getShort());

        // Four header bytes, len payload bytes and one trailing byte; for example, len 6 needs an
        // 11-byte chunk.
        if (this.len + 5 == srcData.length) {
            //首次遍历即收到有效包；
            byte[] pkt = new byte[this.len];
            buffer.get(pkt, 0, this.len);
            this.completed = true;
            this.payload = pkt;
            this.buffer = null;
            this.payloadSize = pkt.length;
            if (pkt.length >= 2) {
                this.reqCmd = toUnsignedInt(payload[0]);
                this.resp = toUnsignedInt(payload[1]);
            }
        } else if (this.len > 0) {
            // Example: len 10 with an 8-byte first chunk stores 4 payload bytes and leaves
            // position 4; a first chunk longer than the payload stores only len bytes.
            int firstSize = Math.min(buffer.remaining(), this.len);
            byte[] tmp = new byte[firstSize];
            buffer.get(tmp, 0, firstSize);
            this.completed = false;
            this.buffer = ByteBuffer.allocate(len);
            this.payloadSize = this.len;
            this.buffer.put(tmp);
        }
    }

    public void appendBytes(byte[] buf) {
        if (buf == null || buf.length == 0) {
            return;
        }

        // A chunk that would overrun the payload and its trailing check byte is rejected whole.
        // buffer must be non-null, so this is only valid after an incomplete first chunk.
        int pos = buf.length + buffer.position();
        if (pos > payloadSize + 1) {
            System.err.println("failed to append bytes,");
            return;
        }

        // Example: with payloadSize 10 at position 4, a 7-byte chunk gives pos 11, stores 6 bytes
        // and takes its last byte as the check byte; an 8-byte chunk gives 12 and is dropped; a
        // 3-byte chunk only stores 3 bytes.
        if (buffer.position() < payloadSize) {
            buffer.put(buf, 0, Math.min(buf.length, payloadSize - buffer.position()));
        }

        // The packet is complete with the check byte that follows the payload, as in a
        // single-chunk packet.
        if (pos == payloadSize + 1) {
            completed = true;
            payload = Arrays.copyOf(buffer.array(), buffer.position());
            payloadSize = payload.length;
            // From here srcData holds only the payload, without the header bytes.
            srcData = payload;
            checkSum = toUnsignedInt(buf[buf.length - 1]);

            ByteBuffer packet = ByteBuffer.allocate(payload.length + 4).order(ByteOrder.LITTLE_ENDIAN);
            packet.put((byte) tag);
            packet.put((byte) configCmd.getCmd());
            packet.putShort((short) len);
            packet.put(payload, 0, payload.length);
            if (payload.length >= 2) {
                reqCmd = toUnsignedInt(payload[0]);
                resp = toUnsignedInt(payload[1]);
            }
        }
    }

    public int getResp() {
        return resp;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Null until the response is complete.
     */
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "EcgResp{" +
                "tag=" + tag +
                ", configCmd=" + configCmd +
                ", id=" + packetId +
                ", len=" + len +
                ", payload=" + ByteUtils.toHexString(payload) +
                ", checkSum=" + checkSum +
                ", completed=" + completed +
                ", payloadSize=" + payloadSize +
                ", reqCmd=" + reqCmd +
                ", resp=" + resp +
                '}';
    }
}
