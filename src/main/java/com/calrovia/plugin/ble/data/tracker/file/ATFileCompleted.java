/*
 * Carries the completion step of a file transfer. The DevSendFileCompleted message and the
 * AppSendFileCompleted message both hold the session id, file size and file CRC as three
 * little-endian ints. The app answers a DevSendFileCompleted with cmd and a status byte only. For
 * any other cmd, parse reads just a status byte and toBytes returns null.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATFileCompleted extends ATFileData {
    /**
     * filePath is never read from or written to bytes; it only appears in toString.
     */
    public String filePath;
    public int fileSize;
    public int fileCrc;

    /**
     * Takes no session id from the shared counter and sets no state or cmd.
     */
    public ATFileCompleted() {

    }

    public ATFileCompleted(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileCompleted(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public int getFileCrc() {
        return fileCrc;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    @Override
    public void parse(byte[] cmdBytes) {
        if (cmdBytes == null || cmdBytes.length == 0) {
            return;
        }

        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(cmdBytes).order(ByteOrder.LITTLE_ENDIAN);

            cmd = toUnsignedInt(byteBuffer.get());
            if (cmd == ATFileCmd.DevSendFileCompleted.getValue()) {
                state = ATFileRespState.Success;
                sessionId = byteBuffer.getInt();
                fileSize = byteBuffer.getInt();
                // Example: 25, 02 00 00 00, 00 10 00 00 and four CRC bytes give sessionId 2 and
                // fileSize 4096.
                fileCrc = byteBuffer.getInt();
            } else {
                state = ATFileRespState.getFileState(toUnsignedInt(byteBuffer.get()));
            }

        } catch (Exception e) {
            // A payload under 13 bytes throws inside getInt; the catch only logs it, and the
            // fields read before the short read stay set.
            e.printStackTrace();
        }
    }

    public void setFileCrc(int fileCrc) {
        this.fileCrc = fileCrc;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public byte[] toBytes() {
        if (cmd == ATFileCmd.DevSendFileCompleted.getValue()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.put((byte) state.getCode());

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        if (cmd == ATFileCmd.AppSendFileCompleted.getValue()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.putInt(sessionId);
            byteBuffer.putInt(fileSize);
            // The result is 13 bytes: cmd plus three ints, within the 20-byte buffer.
            byteBuffer.putInt(fileCrc);

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        return null;
    }

    @Override
    public String toString() {
        return "ATFileCompleted{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", fileSize=" + fileSize +
                ", fileCrc=" + fileCrc +
                ", filePath=" + filePath +
                '}';
    }

}
