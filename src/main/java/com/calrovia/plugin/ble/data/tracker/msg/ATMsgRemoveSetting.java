/*
 * Encodes a command that deletes messages on the device by id, by time range or all at once, under
 * the PushMessage option with the byte after the option word set to 0x01.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATMsgRemoveSetting extends LSDeviceSyncSetting {

    /// 移除操作
    private ATMsgRemove  removeOp;

    /// 消息编号
    private int value;


    /// 消息类型
    private int msgType;

    /**
     * startUtc and endUtc are encoded only for the Time operation and stay 0 unless set.
     */
    private long startUtc;

    private long endUtc;

    public ATMsgRemoveSetting( ATMsgRemove removeOp,int msgType, int value) {
        this.removeOp = removeOp;
        // A type of zero or less becomes 1 here; setMsgType stores its argument without this
        // adjustment.
        this.msgType = msgType<=0 ? 1: msgType;
        this.value = value;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Without an operation there is nothing to encode, so null is returned.
        if(removeOp==null){
                return null;
        }
        // Thirty bytes exceed the longest form, which is 8 fixed bytes plus up to 8 more.
        ByteBuffer  buffer = ByteBuffer.allocate(20+10).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)getCmd());
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x01);
        int messageOperations=0xC000 | ATMsgOptions.PushMessage.getValue();
        buffer.putShort((short) messageOperations);
        buffer.put((byte)(0x1 & 0xFF));
        buffer.put((byte)(removeOp.getValue() & 0xFF));
        buffer.put((byte)(msgType & 0xFF));
        // MessageId appends the 4-byte id (12 bytes in total), Time appends start and end
        // truncated to 32 bits (16 bytes), and All appends nothing (8 bytes).
        if(ATMsgRemove.MessageId == removeOp){
            buffer.putInt(value);
        }
        if(ATMsgRemove.Time == removeOp){
            buffer.putInt((int)startUtc);
            buffer.putInt((int)endUtc);
        }
        return Arrays.copyOf(buffer.array(),buffer.position());
    }

    @Override
    public int getCmd() {
        cmd = 0x90;
        return cmd;
    }

    public long getEndUtc() {
        return endUtc;
    }

    @Override
    public String getMsgKey() {
        String preKey= super.getMsgKey();
        // 1 + 0x100 = 257, giving keys of the form "257-" followed by the parent key.
        return String.format("%02d-%s",  ATMsgOptions.PushMessage.getValue()+0x100,preKey);
    }

    public int getMsgType() {
        return msgType;
    }

    public ATMsgRemove getRemoveOp() {
        return removeOp;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public int getValue() {
        return value;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRemoveOp(ATMsgRemove removeOp) {
        this.removeOp = removeOp;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATMsgRemoveSetting{" +
                ", removeOp=" + removeOp +
                ", value=" + value +
                ", msgType=" + msgType +
                '}';
    }
}
