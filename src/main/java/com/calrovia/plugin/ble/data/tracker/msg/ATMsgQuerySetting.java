/*
 * Encodes a fixed 8-byte command that carries a message type under the PushMessage option.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATMsgQuerySetting extends LSDeviceSyncSetting {
    /// 消息类型
    private int msgType;


    /**
     * msgType is stored unchanged; only its low 8 bits reach the command.
     */
    public ATMsgQuerySetting(int msgType){
        this.msgType=msgType;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // The bytes are 0x90, 0x01, 0x01, C0 01, 0x02, 0x00, then the low byte of msgType;
        // ATMsgRemoveSetting uses the same option word but 0x01 in the sixth byte.
        ByteBuffer buffer=ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)getCmd());
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x01);
        int messageOperations=0xC000 | ATMsgOptions.PushMessage.getValue();
        buffer.putShort((short) messageOperations);
        buffer.put((byte) (0x2 & 0xff));
        buffer.put((byte) 0x00);
        buffer.put((byte) (msgType & 0xff));
        return Arrays.copyOf(buffer.array(),buffer.position());
    }

    @Override
    public int getCmd() {
        cmd = 0x90;
        return cmd;
    }

    @Override
    public String getMsgKey() {
        String preKey= super.getMsgKey();
        // 0x102 is 258, so keys read "258-" plus the parent key, one above the remove setting's
        // 257.
        return String.format("%02d-%s",  0x102,preKey);
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "ATMsgQuerySetting{" +
                "msgType=" + msgType +
                '}';
    }
}
