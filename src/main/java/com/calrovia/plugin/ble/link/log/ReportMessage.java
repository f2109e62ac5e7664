/*
 * Carries one log entry to a LogWorker and stamps its creation time, so the written line shows
 * when the event happened rather than when the worker thread reached it.
 */
package com.calrovia.plugin.ble.link.log;

/**
 * 发送给日志工作者的消息
 */
public class ReportMessage {

    private LogType action;
    private boolean showView;
    private String baseMsg;
    private String liteMsg;
    /**
     * Stays null unless setDeviceKey runs, and LogWorker then leaves it out of the line.
     */
    private String deviceKey;
    private long time;

    public ReportMessage(LogType action, boolean showView, String baseMsg, String liteMsg) {
        this.action = action;
        this.showView = showView;
        this.baseMsg = baseMsg;
        this.liteMsg = liteMsg;
        this.time = System.currentTimeMillis();
    }

    public LogType getAction() {
        return action;
    }

    public boolean isShowView() {
        return showView;
    }

    public String getBaseMsg() {
        return baseMsg;
    }

    public String getLiteMsg() {
        return liteMsg;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public long getTime() {
        return time;
    }
}
