/*
 * Pairs an ATMessageRemindType with an on/off switch for showing that type of message. Both come
 * from the constructor and can be changed through setters. The class has no encoding of its own.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType;

/**
 * Whether the watch shows messages of one type.
 */
public class ATMessageItem {

    private boolean enable;
    /**
     * Null if the constructor was given null, since nothing here checks it.
     */
    private ATMessageRemindType msgType;

    public ATMessageItem(boolean enable, ATMessageRemindType msgType) {
        this.enable = enable;
        this.msgType = msgType;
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
        return "ATMessageItem{" + "enable=" + enable + ", msgType=" + msgType + '}';
    }
}
