/*
 * Top-level command codes with a getCmd lookup that maps any code outside the list to Unknown.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoControlCmd {
    Unknown(0x00),
    Setting(0x02),          //设置
    Bind(0x03),             //绑定
    Reminder(0x04),         //提醒
    Exercise(0x05),         //运动
    FactoryTest(0x06),      //工厂测试
    ControlNotify(0x07),     //APP control
    CustomControl(0x58),    //自定义
    /**
     * Codes of 0x80 and above exceed a signed byte; getCmd matches them only when given as
     * unsigned ints, such as 128.
     */
    ResetDataSync(0x80),    //init data
    ;

    private int value;

    private ATCavoControlCmd(int value) {
        this.value = value;
    }

    public static ATCavoControlCmd getCmd(int value) {
        ATCavoControlCmd cmd = Unknown;
        for (ATCavoControlCmd type : ATCavoControlCmd.values()) {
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
