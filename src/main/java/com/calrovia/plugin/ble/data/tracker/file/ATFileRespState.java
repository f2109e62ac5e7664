/*
 * Maps the status byte of file-transfer messages to named states, each paired with a Chinese
 * description in text.
 */
package com.calrovia.plugin.ble.data.tracker.file;

public enum ATFileRespState {
    Idle(0xff, "空闲"),
    Syncing(0xfe, "正在同步"),
    Success(0x00, "成功"),
    NotFound(0x01, "没有对应的资源文件"),
    SystemBusy(0x02, "系统繁忙/文件任务传输中"),
    ParameterError(0x03, "参数错误"),
    VerifyError(0x04, "校验失败"),
    FileException(0x05, "文件读写错误"),
    Cancel(0x06, "设备端取消"),
    CancelByApp(0x07, "App端主动取消"),
    Timeout(0x8, "超时"),
    Disconnect(0x9, "连接断开");

    private int code;
    private String text;

    ATFileRespState(int code, String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * Linear search over all constants; an unknown code such as 0x20 yields Success rather than
     * null.
     */
    public static ATFileRespState getFileState(int code) {
        for (ATFileRespState state : ATFileRespState.values()) {
            if (state.getCode() == code) return state;
        }
        return ATFileRespState.Success;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
