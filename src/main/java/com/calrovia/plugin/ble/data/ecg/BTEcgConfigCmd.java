/*
 * Maps each ECG device configuration command to its one-byte protocol code, and maps a code back
 * to its constant, falling back to Unknown when no code matches.
 */
package com.calrovia.plugin.ble.data.ecg;

/**
 * ECG配置指令
 */
public enum BTEcgConfigCmd {
    Unknown(0), //未知
    AddUser(0x30), //添加用户
    SampleRate(0x31), //设置采样率
    SampleSwitch(0x32), //启动，停止保存波形
    RealtimeData(0x33), //获取实时波形
    QueryState(0x34), //查询当前的状态
    FindDevice(0x35), //查找设备
    SyncHistoryData(0x36), //同步历史数据
    RemoveData(0x37), //删除数据
    Response(0x50);

    private int cmd;

    BTEcgConfigCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Scans the constants in declaration order; a code that matches none, such as 0x99, yields
     * Unknown, and so does 0.
     */
    public static BTEcgConfigCmd getType(int cmd) {
        for (BTEcgConfigCmd type : BTEcgConfigCmd.values()) {
            if (type.getCmd() == cmd) {
                return type;
            }
        }
        return Unknown;
    }

    public int getCmd() {
        return cmd;
    }
}
