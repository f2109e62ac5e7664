package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATFileDetails extends ATFileData {
    private ATFileCategory type;
    private String filePath;
    private String fileName;

    public ATFileDetails() {
        super(ATFileCmd.AppGotFile);
    }

    public ATFileDetails(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileDetails(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public ATFileCategory getType() {
        return type;
    }

    @Override
    public void parse(byte[] cmdBytes) {
        if (cmdBytes == null || cmdBytes.length == 0) {
            return;
        }

        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(cmdBytes).order(ByteOrder.LITTLE_ENDIAN);
            cmd = toUnsignedInt(byteBuffer.get());
            if (cmd == ATFileCmd.DevGotFile.getValue()) {
                state = ATFileRespState.Success;
                sessionId = byteBuffer.getInt();
                type = ATFileCategory.getFileCategory(toUnsignedInt(byteBuffer.get()));
                int fileNameLength = toUnsignedInt(byteBuffer.get());
                if (fileNameLength >= 2) {
                    byte[] fileNameBytes = new byte[fileNameLength - 1];
                    byteBuffer.get(fileNameBytes, 0, fileNameBytes.length);
                    byteBuffer.get(); // 'termination' ignore

                    fileName = ByteUtils.decodeString(fileNameBytes);
                }
            } else {
                state = ATFileRespState.getFileState(toUnsignedInt(byteBuffer.get()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(ATFileCategory type) {
        this.type = type;
    }

    @Override
    public byte[] toBytes() {
        if (cmd == ATFileCmd.DevGotFile.getValue()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.put((byte) state.getCode());

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        if (cmd == ATFileCmd.AppGotFile.getValue() && type != null && fileName != null) {
            byte[] fileNameBytes = ByteUtils.encodeString(fileName + "\u0000");
            int fileNameLength = fileNameBytes.length;
            if (fileNameLength > 64) {
                return null;
            }

            ByteBuffer byteBuffer = ByteBuffer.allocate(20 + fileNameLength).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.putInt(sessionId);
            byteBuffer.put((byte) type.getValue());
            byteBuffer.put((byte) fileNameLength);
            byteBuffer.put(fileNameBytes);

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        return null;
    }

    @Override
    public String toString() {
        return "ATFileDetails{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + type +
                ", filePath=" + filePath +
                ", fileName='" + fileName + '\'' +
                '}';
    }

}
