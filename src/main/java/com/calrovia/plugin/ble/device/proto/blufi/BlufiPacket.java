/*
 * Accumulates one received message across frames. The parser overwrites the header fields on every
 * frame and appends each frame's payload to a growing byte stream, so getData returns all
 * fragments joined in arrival order.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

import java.io.ByteArrayOutputStream;

public class BlufiPacket {

    private ByteArrayOutputStream dataStream;
    private int command;
    private int frameKind;
    private int packetType;
    private int sequence;

    public BlufiPacket() {
        super();
        this.dataStream = new ByteArrayOutputStream();
    }

    /**
     * 消息体
     */
    public void appendData(byte[] datas, int offset) {
        // Appends from offset to the end of datas; offset must not exceed datas.length, or the
        // write throws IndexOutOfBoundsException.
        dataStream.write(datas, offset, datas.length - offset);
    }

    /**
     * 消息体
     */
    public byte[] getData() {
        return this.dataStream.toByteArray();
    }

    /**
     * 报文类型
     */
    public void setFrameKind(int frameKind) {
        this.frameKind = frameKind;
    }

    public int getCommand() {
        return this.command;
    }

    /**
     * 子类型
     */
    public int getPacketType() {
        return this.packetType;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getFrameKind() {
        return this.frameKind;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
