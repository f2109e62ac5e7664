/*
 * Lists the function types together with the 16-bit code each one puts into the legacy
 * function-setting packet. The codes step by 0x0100 up to ScrollDisplay, then jump to 0x0800 and
 * 0x1000.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 功能类型，（对应之前功能设置项）
 */
public enum  ATFunctionType {
    /**未知*/
    Unknown(0xFFFF),

    /**心率*/
    HeartbeatDataCollect(0x0100),

    /**屏幕常亮*/
    ScreenPowerOn(0x0200),

    /**手动运动模式*/
    ManualExerciseMode(0x300),

    /**低电提示*/
    LowBatteryReminder(0x0400),

    /**滚动显示*/
    ScrollDisplay(0x0500),

    /**来电提示*/
    IncomingCall(0x0800),

    /**消息提醒*/
    MessageRemind(0x1000);
    ;

    public int command;

    ATFunctionType(int newCmd){
        this.command = newCmd;
    }
}
