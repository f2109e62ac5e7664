/*
 * Command codes of the file transfer in matching pairs: device codes run 0x20 to 0x25, and each
 * app code is its device code plus 0x20. getFileCmd returns Unknown, never null, for any code
 * without a constant.
 */
package com.calrovia.plugin.ble.data.tracker.file;

/**
 * 指令集
 */
public enum ATFileCmd {
    Unknown(0x00),

    DevGotFileList(0x20), // 文件列表

    AppGotFileList(0x40), // 文件列表

    DevGotFile(0x21), // 文件详情

    AppGotFile(0x41), // 文件详情

    DevPushFile(0x22), // 推送文件

    AppPushFile(0x42), // 推送文件

    DevSendFileConfirm(0x23), // 请求确认

    AppSendFileConfirm(0x43), // 返回确认

    DevCancel(0x24), // 异常中断返回

    AppCancel(0x44), // 异常中断

    DevSendFileCompleted(0x25), // 发送完成结果

    AppSendFileCompleted(0x45); // 发送完成校验信息

    private int value;

    ATFileCmd(int value) {
        this.value = value;
    }

    public static ATFileCmd getFileCmd(int value) {
        for (ATFileCmd cmd : ATFileCmd.values()) {
            if (cmd.getValue() == value) {
                return cmd;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }

}
