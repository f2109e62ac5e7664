/*
 * Lists the elements a watch face can show, each tied to an int code from 1 (Date) to 9
 * (Bluetooth), with no lookup from code back to constant.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public enum WFElementOptions {
    Date(0x01), // 日期
    Time(0x02), // 时间
    Power(0x03), // 电量
    HeartRate(0x04), // 心率
    ExerciseTime(0x05), // 运动时间
    ActiveTime(0x06),
    Step(0x07), // 步数
    Weather(0x08), // 天气
    Bluetooth(0x09); // 蓝牙

    private int value;

    WFElementOptions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
