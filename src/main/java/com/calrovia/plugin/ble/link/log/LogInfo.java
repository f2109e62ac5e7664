/*
 * One log record holding the device, message, type, optional tag and whether it is shown in the
 * view; every field except source is fixed at construction.
 */
package com.calrovia.plugin.ble.link.log;

/**
 * 一条日志记录
 */
public class LogInfo {

    private String deviceMac;
    private String message;
    private LogType logType;
    private String tag;
    private boolean showView;
    private String source;

    public LogInfo(String deviceMac, String message, LogType logType, String tag, boolean showView) {
        this.deviceMac = deviceMac;
        this.message = message;
        this.logType = logType;
        this.tag = tag;
        this.showView = showView;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getMessage() {
        return message;
    }

    public LogType getLogType() {
        return logType;
    }

    public String getTag() {
        return tag;
    }

    public boolean isShowView() {
        return showView;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // The tag section is left out when tag is null, and source prints as null until setSource
        // runs, which BleLinkBase does for every record it builds.
        return "[" + source + "][" + logType + "]" + (tag != null ? "[" + tag + "]" : "") + " " + message;
    }
}
