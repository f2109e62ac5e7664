package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoMessage;

/**
 * Turns messages of one type (or All) on or off. A5 layout: cmd 0x6A, ATMessageRemindType value
 * (1), on (1); a query reply carries the same two bytes after its type. On Cavo trackers it is
 * the message switch of ATCavoMessage.
 */
public class ATMessageReminder extends LSDeviceSyncSetting {

    private ATMessageRemindType msgType;
    private boolean enable;

    public ATMessageReminder(ATMessageRemindType msgType, boolean enable) {
        this.cmd = ATConfigQueryCmd.IncomingCallRemind.getValue();
        this.msgType = msgType;
        this.enable = enable;
    }

    public ATMessageReminder(byte[] data) {
        this.cmd = ATConfigQueryCmd.IncomingCallRemind.getValue();
        if (data != null && data.length >= 2) {
            msgType = ATMessageRemindType.getMessageRemindCmd(data[0] & 0xFF);
            enable = data[1] == 1;
        }
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            return encodeCavo(ATCavoControlCmd.Setting.getValue(), new ATCavoMessage(enable, msgType).toBytes());
        }
        return new byte[]{(byte) cmd, (byte) msgType.getValue(), (byte) (enable ? 1 : 0)};
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public ATMessageRemindType getMsgType() {
        return msgType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMsgType(ATMessageRemindType msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "ATMessageReminder{" + "msgType=" + msgType + ", enable=" + enable + '}';
    }
}
