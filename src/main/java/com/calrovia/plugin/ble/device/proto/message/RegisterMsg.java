/*
 * Handles device registration. The outgoing form sends the command, the device id converted by
 * ByteUtils.stringToBytes and a status byte in one frame. The incoming form keeps the first
 * content byte as the result.
 */
package com.calrovia.plugin.ble.device.proto.message;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

//注册
public class RegisterMsg extends ScaleMsg {

    private int results;// 注册结果

    private String deviceId;// 设备id
    private int status;// 注册状态

    public RegisterMsg(String deviceId,int status) {
        super(null);
        this.deviceId = deviceId;
        this.status = status;
        this.cmd = 1;
    }

    public RegisterMsg(byte[] rawData) {
        super(rawData);
    }

    /**
     * The converted id must be at most 17 bytes, since the 2 command bytes and 1 status byte share
     * the 20-byte buffer.
     */
    public byte[] encode(byte[] secretKey) {
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);

        buffer.putShort( (short)cmd );

        buffer.put(ByteUtils.stringToBytes(deviceId));// 传入的设备id需要进行格式转换
        buffer.put( (byte)status );
        //截取已写入的内容
        byte[] body = Arrays.copyOf(buffer.array(), buffer.position());

        ScalePacket packet = new ScalePacket(false);
        packet.setContent(body);
        packet.setFrameCount(1);
        return packet.encode(secretKey);
    }


    public int getResults() {
        return results;
    }

    @Override
    public void decode(byte[] content) {
        // Needs at least one content byte; an empty array throws ArrayIndexOutOfBoundsException.
        results = toUnsigned(content[0]);
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "A6RegisterMsg{" +
                "cmd=" + cmd +
                ", results=" + results +
                ", deviceId='" + deviceId + '\'' +
                ", status=" + status +
                '}';
    }

}
