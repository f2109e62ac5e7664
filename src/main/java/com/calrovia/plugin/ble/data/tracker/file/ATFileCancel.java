/*
 * Builds and reads the cancel step of a file transfer. parse takes the first byte as cmd. For
 * DevCancel it reads a 4-byte session id and a reason byte and marks the state Success. For any
 * other cmd it reads one status byte. toBytes writes a reply that depends on cmd: a status byte
 * for DevCancel, or the session id and reason for AppCancel, all little-endian.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATFileCancel extends ATFileData {
    /**
     * Carried as one byte, so toBytes keeps only its low 8 bits.
     */
    private int reason;

    public ATFileCancel(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileCancel(byte[] cmdBytes) {
        super(cmdBytes);
    }

    public int getReason() {
        return reason;
    }

    @Override
    public void parse(byte[] cmdBytes) {
        if (cmdBytes == null || cmdBytes.length == 0) {
            return;
        }

        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(cmdBytes).order(ByteOrder.LITTLE_ENDIAN);
            cmd = toUnsignedInt(byteBuffer.get());
            if (cmd == ATFileCmd.DevCancel.getValue()) {
                state = ATFileRespState.Success;
                // Example: bytes 24 01 00 00 00 07 give sessionId 1 and reason 7.
                sessionId = byteBuffer.getInt();
                reason = toUnsignedInt(byteBuffer.get());
            } else {
                state = ATFileRespState.getFileState(toUnsignedInt(byteBuffer.get()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public byte[] toBytes() {
        // The reply to a device cancel is 2 bytes: cmd, then the status code.
        if (cmd == ATFileCmd.DevCancel.getValue()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.put((byte) state.getCode());

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        if (cmd == ATFileCmd.AppCancel.getValue()) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put((byte) getCmd());
            byteBuffer.putInt(sessionId);
            byteBuffer.put((byte) reason);

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        }

        // Any other cmd, Unknown included, yields null rather than bytes.
        return null;
    }

    @Override
    public String toString() {
        return "ATFileCancel{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", reason=" + reason +
                '}';
    }

}
