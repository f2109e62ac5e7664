/*
 * Lists the operation codes carried in the low bits of the 16-bit option word that the message
 * settings write.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

public enum  ATMsgOptions{
    Unknown(0),               //未知
    PushMessage(1),           //推送消息
    PushQrCode(2),            //推送二维码
    Response(3),              //回复
    MessageSummary(4),        //消息概览
    MessageState(5),         //消息状态
    BluetoothName(6);         //蓝牙名称

    private  int  	    value;

    public static ATMsgOptions getMessageOptions(int integer){
        // The top two bits are dropped, so 0xC006 maps to 6 (BluetoothName); a value with no match
        // gives Unknown.
        int value = integer & 0x3FFF;
        for(ATMsgOptions operation : values()){
            if(operation.getValue() == value){
                return operation;
            }
        }
        return ATMsgOptions.Unknown;
    }

    ATMsgOptions(int value){
        this.value=value;
    }

    public int getValue() {
        return value;
    }
}
