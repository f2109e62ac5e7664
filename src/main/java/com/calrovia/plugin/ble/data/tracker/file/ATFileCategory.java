/*
 * Maps the file type code used in file messages to a constant; getFileCategory scans every
 * constant and returns Unknown, never null, for a code without one, such as 0x0C.
 */
package com.calrovia.plugin.ble.data.tracker.file;

/**
 * 文件类型
 */
public enum ATFileCategory {
    Unknown(0x00),
    Log(0x01), // 日志
    MusicBackground(0x02), // 音乐或表盘或 通知背景图
    CallerAvatar(0x03), // APP来电头像
    WatchFace(0x04), // 表盘文件
    AGPS(0x05), // AGPS文件
    GPS(0x06), // GPS文件
    IotIcon(0x07), // Iot设备图标
    IotJson(0x08), // Iot基础配置
    Log2(0x09), // 日志文件2
    Message(0x0A), // 通知消息文件
    UserInfo(0x0B); // 用户个人信息文件

    private int value;

    ATFileCategory(int value) {
        this.value = value;
    }

    public static ATFileCategory getFileCategory(int value) {
        for (ATFileCategory type : ATFileCategory.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }

}
