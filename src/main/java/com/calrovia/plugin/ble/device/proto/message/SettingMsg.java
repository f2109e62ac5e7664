/*
 * Carries settings pushed to the device and the device's reply. For outgoing settings, encode
 * writes the pushed command and data and sends them in one frame when they fit, otherwise in
 * numbered frames. For incoming replies, decode reads the echoed command and a state byte.
 */
package com.calrovia.plugin.ble.device.proto.message;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

//控制数据
public class SettingMsg extends ScaleMsg {

    private LSScaleCmd pushCmd;
    private byte[] pushData;

    private int state;

    public SettingMsg(LSScaleCmd pushCmd,byte[] pushData) {
        super(null);
        this.pushCmd = pushCmd;
        this.pushData = pushData;
    }

    public SettingMsg(byte[] rawData) {
        super(rawData);
    }

    /**
     * Returns null without data or a command. The base cmd field is not used here; pushCmd
     * supplies the header.
     */
    public byte[] encode(byte[] secretKey) {

        if(pushData==null||pushData.length<=0) return null;
        if(pushCmd==null) return null;

        ByteBuffer buffer = ByteBuffer.allocate(pushData.length+20);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putShort( (short)pushCmd.getValue() );
        buffer.put(pushData);

        byte[] body = Arrays.copyOf(buffer.array(), buffer.position());

        //发送内容不需要分包
        if(body.length<=18){
            ScalePacket packet = new ScalePacket(false);
            packet.setContent(body);
            packet.setFrameCount(1);
            return packet.encode(secretKey);
        }

        // Each chunk becomes a frame numbered from 0 that carries the chunk total, which the
        // control byte keeps only up to 15. Encrypted frames are 20 bytes each, so the buffer is
        // sized for that.
        List<byte[]> contentList = ByteUtils.splitBytes(body, 18);

        ByteBuffer packetBuffer = ByteBuffer.allocate(20*contentList.size()).order(ByteOrder.BIG_ENDIAN);
        int sizeCount = contentList.size();
        int index = 0;
        for (byte[] content : contentList) {
            ScalePacket packet = new ScalePacket(false);
            packet.setContent(content);
            packet.setFrameCount(sizeCount);
            packet.setFrameNum(index++);
            packetBuffer.put(packet.encode(secretKey));
        }

        return Arrays.copyOf(packetBuffer.array(), packetBuffer.position());
    }

    public LSScaleCmd getPushCmd() {
        return pushCmd;
    }

    @Override
    public void decode(byte[] content) {
        // After the empty check, it needs at least 3 bytes, 2 for the echoed command and 1 for
        // state, or BufferUnderflowException is thrown.
        if(content==null||content.length<=0) return;
        ByteBuffer buffer = ByteBuffer.wrap(content).order(ByteOrder.BIG_ENDIAN);

        pushCmd =  LSScaleCmd.getScaleCmd(toUnsigned(buffer.getShort()));
        
        state = toUnsigned(buffer.get());

    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "A6SettingMsg{" +
                "pushCmd=" + pushCmd +
                ", pushData=" + Arrays.toString(pushData) +
                ", state=" + state +
                '}';
    }
}
