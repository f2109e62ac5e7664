/*
 * Builds a sensor read request. It writes the command byte 0x84, two fixed 0x01 bytes and the
 * opCode byte, then the bytes ByteUtils.encodeBytes returns for that single opCode byte, and trims
 * the buffer to what was written.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATGSensorReadSetting extends LSDeviceSyncSetting {

    private int opCode;

    @Override
    public int getCmd() {
        this.cmd = 0x84;
        return this.cmd;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // opCode is narrowed to its low byte here and again in the packet, so values above 255
        // lose their upper bits.
        byte[] opCodeBytes = ByteUtils.encodeBytes(new byte[]{(byte) opCode});

        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)getCmd());
        buffer.put((byte)0x01);
        buffer.put((byte)0x01);
        buffer.put((byte)opCode);
        buffer.put(opCodeBytes);

        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public String toString() {
        return "ATGSensorReadSetting{" +
                "opCode=" + opCode +
                '}';
    }
}
