/*
 * Describes one file transfer and converts it to and from messages, with the command byte choosing
 * the layout. For DevPushFile, parse reads the full announcement (session, category, control word,
 * unique-id byte, CRC, size and name), while toBytes writes a short reply with state, control word
 * and offset. For other commands, parse reads that short reply, and toBytes writes the full
 * announcement only for AppPushFile. The control word packs mtu into bits 0-9 and maxFrames into
 * bits 10-13. filePath and fileData are kept locally and never enter a message.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 设备文件同步摘要
 */
public class ATFileSummary extends ATFileData {
    /**
     * These are the defaults used by the command constructors: 244 fits the 10-bit mtu field and
     * 15 is the largest 4-bit frame count.
     */
    public final static int CONTROL_MTU = 244;
    public final static int CONTROL_CONFIRM = 15;

    private int mtu; // 单帧数据长度
    private int uniqueId; // 唯一标识ID (0为没开启)
    private int maxFrames; // 单次最大传输帧数 Max=15
    private int fileSize; // 文件大小
    private String fileName; // 文件名
    private int fileOffset; // 文件偏移量
    private byte[] fileData; // 文件内容

    private String filePath; // 本地文件路径
    private int crc; // 文件校验码
    private ATFileCategory type; // 文件类型

    public ATFileSummary(ATFileCmd cmd) {
        super(cmd);
        mtu = CONTROL_MTU;
        maxFrames = CONTROL_CONFIRM;
        type = ATFileCategory.Log;
    }

    public ATFileSummary(ATFileCmd cmd, String filePath) {
        super(cmd);
        mtu = CONTROL_MTU;
        maxFrames = CONTROL_CONFIRM;
        type = ATFileCategory.Log;
        this.filePath = filePath;
    }

    /**
     * Unlike the command constructors, this one sets no mtu, maxFrames or type defaults.
     */
    public ATFileSummary(byte[] data) {
        super(data);
    }

    /**
     * Values are masked rather than checked: mtu 244 and maxFrames 15 give 0x3C00 | 0xF4 = 0x3CF4,
     * while mtu 1024 would become 0 and maxFrames 16 would become 0.
     */
    public static int formatControlValue(int mtu, int maxFrames) {
        return ((maxFrames << 10) & 0x3c00) | (mtu & 0x3ff);
    }

    /**
     * Inverse of formatControlValue for the frame count: 0x3CF4 gives 15.
     */
    private int parseMaxFrames(int param) {
        return (param & 0x3c00) >> 10;
    }

    /**
     * Keeps the low ten bits: 0x3CF4 gives 244.
     */
    private int parseMtu(int param) {
        return param & 0x3ff;
    }

    public int getCrc() {
        return crc;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getMaxFrames() {
        return maxFrames;
    }

    public int getMtu() {
        return mtu;
    }

    public ATFileCategory getType() {
        return type;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    @Override
    public void parse(byte[] msgBytes) {
        if (msgBytes != null && msgBytes.length != 0) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(msgBytes).order(ByteOrder.LITTLE_ENDIAN);
                cmd = toUnsignedInt(buffer.get());
                if (cmd == ATFileCmd.DevPushFile.getValue()) {
                    state = ATFileRespState.Success;
                    sessionId = buffer.getInt();
                    type = ATFileCategory.getFileCategory(toUnsignedInt(buffer.get()));
                    int packets = toUnsignedInt(buffer.getShort());
                    mtu = parseMtu(packets);
                    maxFrames = parseMaxFrames(packets);
                    // The low bit flags that a unique id is present and bits 1-7 hold it, so 0x0B
                    // gives 5, while an even byte leaves uniqueId unchanged.
                    int unique = toUnsignedInt(buffer.get());
                    if ((unique & 0x01) == 1) {
                        uniqueId = (unique & 0xfe) >> 1;
                    }
                    crc = buffer.getInt();
                    fileSize = buffer.getInt();
                    // The length counts the terminating zero, so a value of 6 reads 5 name bytes
                    // and then skips the zero.
                    int length = buffer.get();
                    length -= 1;
                    byte[] temp = new byte[length];
                    buffer.get(temp, 0, length);
                    buffer.get(); // 过滤\0
                    fileName = ByteUtils.bytesToString(temp);
                } else {
                    // Any other command is read as the short reply: state, control word and
                    // offset.
                    state = ATFileRespState.getFileState(toUnsignedInt(buffer.get()));
                    int params = toUnsignedInt(buffer.getShort());
                    mtu = parseMtu(params);
                    maxFrames = parseMaxFrames(params);
                    fileOffset = buffer.getInt();
                }
            } catch (Exception e) {
                // Running out of bytes stops parsing here, leaving the fields read so far set.
                e.printStackTrace();
            }
        }
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setType(ATFileCategory type) {
        this.type = type;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public byte[] toBytes() {
        // Eight bytes result: command, state, control word and offset.
        if (cmd == ATFileCmd.DevPushFile.getValue()) {
            /** [cmd:1][state:1][control:2][offset:4] **/
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCmd());
            buffer.put((byte) state.getCode());
            buffer.putShort((short) formatControlValue(mtu, maxFrames));
            buffer.putInt(fileOffset);

            return Arrays.copyOf(buffer.array(), buffer.position());
        } else if (cmd == ATFileCmd.AppPushFile.getValue()) {
            byte[] temp = ByteUtils.stringToBytes(fileName + "\0");
            int length = temp.length;
            // A name that takes more than 64 bytes with its zero produces no message at all.
            if (length > 64) return null;
            /**
             * [cmd:1][session:4][type:1][control:2][uniqueId:1][
             * crc32:4][fileSize:4][nameLen:1][name:N]
             **/
            ByteBuffer buffer = ByteBuffer.allocate(20 + length).order(ByteOrder.LITTLE_ENDIAN);
            // The fixed part is 18 bytes, so with a 10-byte name 28 of the 30 allocated bytes are
            // used, and copyOf trims to that.
            buffer.put((byte) getCmd());
            buffer.putInt(sessionId); // current sessionId;
            buffer.put((byte) type.getValue());
            buffer.putShort((short) formatControlValue(mtu, maxFrames));
            // Only ids above 0 set the flag bit: id 5 becomes 0x0B. Bits above the seventh are
            // lost, so 128 encodes as just the flag 0x01.
            buffer.put((byte) (uniqueId > 0 ? (((uniqueId << 1) & 0xfe) | 1) : 0));
            buffer.putInt(crc);
            buffer.putInt(fileSize);
            buffer.put((byte) length);
            buffer.put(temp);

            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        // Other commands produce null.
        return null;
    }

    @Override
    public String toString() {
        return "ATFileSummary{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + type +
                ", uniqueId=" + uniqueId +
                ", mtu=" + mtu +
                ", maxFrames=" + maxFrames +
                ", crc=" + crc +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", fileOffset=" + fileOffset +
                ", filePath=" + filePath +
                '}';
    }
}
