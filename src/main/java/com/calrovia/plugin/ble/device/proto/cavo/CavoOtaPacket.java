/*
 * Decodes a DFU response made of a tag byte, a command byte and a state byte. Any remaining bytes
 * form a payload whose meaning depends on the command, and parseCommandPayload decodes that
 * payload into separate fields.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CavoOtaPacket extends ATDeviceData {
    private int tag;
    private int dfuCmd;
    private int state;
    private int bufferSize;
    private int mtu;
    private int nextOffset;
    private int imageVer;
    private int currentOffset;
    private byte[] payload;

    public CavoOtaPacket(byte[] rawData) {
        super(rawData);
    }

    /**
     * Only three command codes have payload fields. For any other code the payload is kept but
     * nothing is decoded. Fields belonging to other commands keep their earlier values.
     */
    private void parseCommandPayload(int cmd, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        if(cmd == DfuCommand.CheckBufferSize.getCode()) {
            // These are two little-endian unsigned shorts, so bytes 00 01 14 00 give bufferSize
            // 256 and mtu 20.
            bufferSize = toUnsignedInt(buffer.getShort());
            mtu = toUnsignedInt(buffer.getShort());
        } else if(cmd == DfuCommand.SetBlockConfirm.getCode()) {
            // These values are read as signed little-endian 32-bit ints, unlike the 16-bit fields,
            // which are widened to unsigned.
            nextOffset = buffer.getInt();
        } else if(cmd == DfuCommand.SetTargetImage.getCode()) {
            //dfu response to this command with current imageVer and offset
            imageVer = buffer.getInt();
            currentOffset = buffer.getInt();
        }
    }
    public int getDfuCmd() {
        return dfuCmd;
    }

    public int getState() {
        return state;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getNextOffset() {
        return nextOffset;
    }

    @Override
    public void parse(byte[] rawData) {
        ByteBuffer buffer = ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN);
        tag = toUnsignedInt(buffer.get());
        dfuCmd = toUnsignedInt(buffer.get());
        state = toUnsignedInt(buffer.get());
        // Everything after the first three bytes is the payload. With exactly three bytes, the
        // payload field keeps its earlier value and no command fields are decoded.
        int payloadLen = rawData.length - 3;
        if(payloadLen > 0){
            payload = new byte[payloadLen];
            buffer.get(payload, 0, payload.length);
            parseCommandPayload(dfuCmd, payload);
        }
    }

    @Override
    public String toString() {
        return "CavoOtaPacket{" +
                ", tag=" + tag +
                ", dfuCmd=" + dfuCmd +
                ", state=" + state +
                ", mBufferSize=" + bufferSize +
                ", mtu=" + mtu +
                ", nextOffset=" + nextOffset +
                ", imageVer=" + imageVer +
                ", currentOffset=" + currentOffset +
                '}';
    }
}
