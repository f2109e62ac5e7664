/*
 * Frames messages for the link. A frame is a control byte, a length byte and the content; the
 * control byte holds the frame count in its high nibble and the frame number in its low nibble,
 * and a control of 0 marks an acknowledgement. Incoming single frames are parsed straight into a
 * ScaleMsg, while multi-frame messages are passed as a map to merge, which decrypts and joins
 * them. Outgoing messages set content and frame fields, then call encode.
 */
package com.calrovia.plugin.ble.device.proto.message;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.hwscale.AesCipher;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

public class ScalePacket {
    private int control;
    private int frameNum;//[0-3]
    private int frameCount;//[4-7]

    private int len;
    private byte[] content;

    private boolean ackPacket;// true - ACK

    private ScaleMsg dataMsg;


    public ScalePacket(boolean isack) {
        this.ackPacket = isack;
    }

    /**
     * Reads control and len as unsigned bytes, then exactly len content bytes, throwing
     * BufferUnderflowException if fewer remain. For example, control 0x21 gives frameNum 1 and
     * frameCount 2, so dataMsg stays null until merge.
     */
    public ScalePacket(byte[] data) {
        if (data != null && (data.length >0)) {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            control = toUnsigned( buffer.get());
            len = toUnsigned(buffer.get());
            content = new byte[ len];
            buffer.get(content, 0, content.length);

            frameNum = control & 0x0F;
            frameCount = (control & 0xF0) >> 4;

            if (control == 0) {
                ackPacket = true;
                dataMsg = null;
            } else if (frameCount == 1) {
               dataMsg = parse(content);
            }
        }
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static int toUnsigned(short b) {
        return b & 0xFFFF;
    }

    /**
     * Joins frames in the map's iteration order, so the map must iterate by frame number. Frame 0
     * supplies frameCount and control, and each frame's content is decrypted in place before being
     * appended, so a frame should be merged only once.
     */
    public static ScalePacket merge(Map<Integer, ScalePacket> dataMap, byte[] secretkey) {
        ScalePacket packet = new ScalePacket(null);
        // Each frame holds at most 20 bytes, so size times 20 bounds the joined body. Byte order
        // has no effect, since only byte arrays are put.
        ByteBuffer buffer = ByteBuffer.allocate(dataMap.size() * 20).order(ByteOrder.LITTLE_ENDIAN);
        for (ScalePacket line : dataMap.values()) {
            if (line.getFrameNum() == 0) {
                packet.setFrameCount(line.getFrameCount());
                packet.setControl(line.control);
            }
            byte[] lineContent = decrypt(line.getContent(), secretkey);
            if (lineContent!=null&&lineContent.length >0) buffer.put(lineContent);
        }

        byte[] body = Arrays.copyOf(buffer.array(), buffer.position());
        packet.setContent(body);
        ScaleMsg msg = parse(body);
        packet.setDataMsg(msg);
        packet.setAckPacket(false);
        return packet;
    }

    /**
     * XORs two hex strings after removing colons from s2. For example, s1 "0001" and s2 "00:03"
     * give 3 ^ 1 = 2, hex "2", which ByteUtils.fillToLength brings to 12 characters. Values
     * outside the long range throw NumberFormatException.
     */
    public static String xorHex(String s1, String s2) {
        if (s1 == null || s2 == null) return null;

        long result = Long.parseLong(s2.replace(":",""), 16) ^ Long.parseLong(s1, 16);
        String tmp = Long.toHexString(result);
        return ByteUtils.fillToLength(tmp, 12);
    }


    /**
     * Decrypts content from index 2 on, leaving the first two bytes clear as encode does. Those
     * bytes are padded to one 16-byte block and the result is written back into the same array.
     * The array comes back unchanged when the key is empty or decryption returns null, and content
     * longer than 18 bytes makes arraycopy throw.
     */
    private static byte[] decrypt(byte[] packet, byte[] secretkey) {
        if ( secretkey != null && secretkey.length > 0) {
            byte[] body = new byte[16];
            System.arraycopy(packet, 2, body, 0, packet.length - 2);
            byte[] segment = AesCipher.decryptWithKey(body, "AES/ECB/NoPadding", secretkey);
            if(segment !=null){
                System.arraycopy(segment, 0, packet, 2, packet.length - 2);
            }else {
                return  packet;
            }
        }
        return packet;
    }

    /**
     * Builds a 3-byte ack frame: control 0, length 1, and a result byte of 1 for success or 2
     * otherwise.
     */
    public static byte[] buildAck(boolean paresult) {
        return new byte[]{(byte) 0x00, (byte) 0x01, paresult ? (byte) 0x01 : (byte) 0x02};
    }

    /**
     * The whole content, command included, goes to the chosen constructor, which reads the command
     * again. Fewer than 2 bytes or an unlisted command gives null.
     */
    public static ScaleMsg parse(byte[] content) {
        if (content == null || content.length <2) return null;
        ByteBuffer buffer = ByteBuffer.wrap(content).order(ByteOrder.BIG_ENDIAN);
        int cmd = toUnsigned( buffer.getShort());
        if ( LSScaleCmd.RequestInit.getValue() == cmd) {
            //初始化
            return new InitMsg(content);
        } else if (LSScaleCmd.RequestAuth.getValue() == cmd) {
            //用户信息
            return new LoginMsg(content);
        } else if (LSScaleCmd.ResponseBind.getValue() == cmd) {
           //绑定
            return new BindMsg(content);
        } else if (LSScaleCmd.ResponseDeviceID.getValue() == cmd) {
            //注册
            return  new RegisterMsg(content);
        }else if(LSScaleCmd.MeasureData.getValue() == cmd ||
                LSScaleCmd.MeasureDataBpm.getValue() == cmd ||
                LSScaleCmd.StartMeasuringResp.getValue() == cmd ||
                LSScaleCmd.HeartbeatData.getValue() == cmd ||
                LSScaleCmd.BloodOxygenData.getValue() == cmd ||
                LSScaleCmd.PlethysmogramData.getValue() == cmd ||
                LSScaleCmd.TemperatureData.getValue() == cmd) {
            //同步数据
            return new SyncMsg(content);
        }else if (LSScaleCmd.ResponseSetting.getValue() == cmd ||
                LSScaleCmd.ResponseSettingBpm.getValue() == cmd) {
            //设置结果
            return new SettingMsg(content);
        } else if (LSScaleCmd.MeasurementStatus.getValue()== cmd || LSScaleCmd.ErrorStatus.getValue()==cmd) {
            return new MeasureResultMsg(content);
        }
        return null;
    }

    public ScaleMsg getDataMsg() {
        return dataMsg;
    }

    public void setDataMsg(ScaleMsg dataMsg) {
        this.dataMsg = dataMsg;
    }

    public void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getFrameCount() {
        return frameCount;
    }


    public void setControl(int control) {
        this.control = control;
    }

    public void setAckPacket(boolean ackPacket) {
        this.ackPacket = ackPacket;
    }

    public boolean isAckPacket() {
        return ackPacket;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    /**
     * Only tells whether a key is present, which decides whether encode encrypts; the frame's
     * content plays no part.
     */
    public boolean hasData(byte[] secretkey) {
        return secretkey != null && secretkey.length != 0;
    }

    /**
     * Returns null for empty content. Content must be at most 18 bytes to fit the 20-byte buffer.
     */
    public byte[] encode(byte[] secretkey) {
        if (content == null || content.length <=0) return null;
        if (isAckPacket()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) 0x00);
            buffer.put((byte) content.length);
            buffer.put(content);
            byte[] data = Arrays.copyOf(buffer.array(), buffer.position());
            return data;
        } else {
            // Packs frameCount into the high nibble and frameNum into the low one, so frameCount 1
            // and frameNum 0 give 0x10. Counts above 15 lose their upper bits.
            this.control = (frameCount << 4) & 0xF0 | (frameNum & 0x0F);
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) this.control);
            buffer.put((byte) this.content.length);
            buffer.put(this.content);
            if (hasData(secretkey)) {
                // 加密从第4个字节开始的16个字节，长度字段改为18
                byte[] send = buffer.array();
                byte[] segment = new byte[16];
                System.arraycopy(send, 4, segment, 0, send.length - 4);
                byte[] sends = AesCipher.encryptWithKey(segment, "AES/ECB/NoPadding", secretkey);
                System.arraycopy(sends, 0, send, 4, sends.length);
                send[1] = 18;
                return send;
            }
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
    }

    @Override
    public String toString() {
        return "A6ScalePacket{" +
                "control=" + control +
                ", frameNum=" + frameNum +
                ", frameCount=" + frameCount +
                ", len=" + len +
                ", content=" + Arrays.toString(content) +
                ", ackPacket=" + ackPacket +
                ", dataMsg=" + dataMsg +
                '}';
    }
}
