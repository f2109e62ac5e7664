/*
 * Carries the per-block confirmation step of a file transfer. The DevSendFileConfirm message and
 * the AppSendFileConfirm message both hold the session id, a 2-byte block size, the block CRC and
 * the file offset, all little-endian. The app answers a DevSendFileConfirm with cmd, a status byte
 * and the file offset. For any other cmd, parse reads a status byte and then an offset, and
 * toBytes returns null.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATFileConfirm extends ATFileData {
    private int blockSize;
    private int blockCrc;
    private int fileOffset;

    public ATFileConfirm(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileConfirm(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public int getBlockCrc() {
        return blockCrc;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    @Override
    public void parse(byte[] cmdBytes) {
        if (cmdBytes == null || cmdBytes.length == 0) {
            return;
        }

        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(cmdBytes).order(ByteOrder.LITTLE_ENDIAN);
            cmd = toUnsignedInt(byteBuffer.get());
            if (cmd == ATFileCmd.DevSendFileConfirm.getValue()) {
                state = ATFileRespState.Success;
                sessionId = byteBuffer.getInt();
                // Two bytes on the wire; toBytes casts the value back to short, so only its low 16
                // bits are sent.
                blockSize = toUnsignedInt(byteBuffer.getShort());
                blockCrc = byteBuffer.getInt();
                // Example: 23, 01 00 00 00, 00 02, four CRC bytes, then 00 04 00 00 give sessionId
                // 1, blockSize 512 and fileOffset 1024.
                fileOffset = byteBuffer.getInt();
            } else {
                state = ATFileRespState.getFileState(toUnsignedInt(byteBuffer.get()));
                // A reply to a confirm has the same layout the DevSendFileConfirm branch of
                // toBytes writes: status byte, then a 4-byte offset.
                fileOffset = byteBuffer.getInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBlockCrc(int blockCrc) {
        this.blockCrc = blockCrc;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    @Override
    public byte[] toBytes() {
        if (cmd == ATFileCmd.DevSendFileConfirm.getValue()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.put((byte) state.getCode());
            // This reply is 6 bytes: cmd, status, and the offset sent back.
            byteBuffer.putInt(fileOffset);

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        if (cmd == ATFileCmd.AppSendFileConfirm.getValue()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());

            byteBuffer.putInt(sessionId);
            byteBuffer.putShort((short) blockSize);
            byteBuffer.putInt(blockCrc);
            // The result is 15 bytes: cmd, int, short, int, int.
            byteBuffer.putInt(fileOffset);

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        return null;
    }

    @Override
    public String toString() {
        return "ATFileConfirm{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", blockCrc=" + blockCrc +
                ", blockSize=" + blockSize +
                ", fileOffset=" + fileOffset +
                '}';
    }

}
