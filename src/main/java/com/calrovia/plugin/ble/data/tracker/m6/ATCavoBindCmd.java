/*
 * Command codes of the bind exchange, used as the first byte of an ATCavoBind frame.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoBindCmd {
    Unknown(0x00),          //未知操作

    Request(0x01),          //App请求配对
    Response(0x02),         //设备响应配对

    Login(0x03),            //App请求连接
    LoginResp(0x04),        //设备响应连接

    Unbind(0x05),           //APP请求解绑

    ;

    private int value;

    private ATCavoBindCmd(int value) {
        this.value = value;
    }

    /**
     * Linear scan over all constants; a code matching none, such as 0x06, returns Unknown rather
     * than null.
     */
    public static ATCavoBindCmd getCmd(int value) {
        ATCavoBindCmd cmd = Unknown;
        for (ATCavoBindCmd type : ATCavoBindCmd.values()) {
            if (type.getValue() == value) {
                cmd = type;
                break;
            }
        }
        return cmd;
    }

    public int getValue() {
        return value;
    }
}
