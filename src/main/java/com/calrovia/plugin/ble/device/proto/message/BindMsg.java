/*
 * Carries the bind exchange. The int constructor prepares an outgoing message, and encode packs it
 * into one ScalePacket frame. The byte-array constructor lets ScaleMsg split off the command and
 * pass the rest to decode, which keeps only the first byte as the state.
 */
package com.calrovia.plugin.ble.device.proto.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BindMsg extends ScaleMsg{
    private int userNumber;// 用户编号
    private int state;// 绑定状态

    public BindMsg(int userNumber,int state) {
        super(null);
        this.userNumber = userNumber;
        this.state =state;
        this.cmd = 3;
    }

    public BindMsg(byte[] rawData) {
        super(rawData);
    }

    /**
     * The body is 4 bytes. userNumber and state keep only their low 8 bits, so a userNumber of 300
     * is sent as 44.
     */
    public byte[] encode(byte[] secretKey) {
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);

        buffer.putShort( (short)cmd );

        buffer.put( (byte)userNumber );
        buffer.put( (byte)state);
        //截取已写入的内容
        byte[] body = Arrays.copyOf(buffer.array(), buffer.position());

        ScalePacket packet = new ScalePacket(false);
        packet.setContent(body);
        packet.setFrameCount(1);
        return packet.encode(secretKey);
    }

    public int getState(){
        return state;
    }

    @Override
    public void decode(byte[] content) {
        state = toUnsigned(content[0]);
    }

    @Override
    public String toString() {
        return "A6BindMsg{" +
                "cmd=" + cmd +
                ", userNumber=" + userNumber +
                ", state=" + state +
                '}';
    }
}
