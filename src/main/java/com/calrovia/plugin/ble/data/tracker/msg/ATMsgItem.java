/*
 * Pairs a message id with an integer state, both set at construction and changeable through
 * setters; isState returns the raw int rather than a boolean.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

public class ATMsgItem {
    /// 消息编号
    private int msgId;
    /// 状态
    private int state;

    public ATMsgItem(int msgId, int state) {
        this.msgId = msgId;
        this.state = state;
    }

    public int getMsgId() {
        return msgId;
    }

    public int isState() {
        return state;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATMsgItem{" +
                ", msgId=" + msgId +
                ", state=" + state +
                '}';
    }
}
