/*
 * Builds log records stamped with the simple name of the concrete subclass, then sends them to
 * logcat through BleLogger and to ReportCentre. Every builder variant delegates to
 * getGeneralLogInfo, so they differ only in name, and printLogMessage is the one output path.
 */
package com.calrovia.plugin.ble.link.log;

/**
 * 蓝牙连接相关类的基类：创建与输出日志
 */
public class BleLinkBase {

    public LogInfo getGeneralLogInfo(String deviceMac, String msg, LogType logType, String tag, boolean showView) {
        LogInfo info = new LogInfo(deviceMac, msg, logType, tag, showView);
        // getClass() gives the runtime subclass, so records name the class that built them rather
        // than BleLinkBase.
        info.setSource(getClass().getSimpleName());
        return info;
    }

    public LogInfo getSupperLogInfo(String deviceMac, String msg, LogType logType, String tag, boolean showView) {
        return getGeneralLogInfo(deviceMac, msg, logType, tag, showView);
    }

    public LogInfo getAdvancedLogInfo(String deviceMac, String msg, LogType logType, String tag, boolean showView) {
        return getGeneralLogInfo(deviceMac, msg, logType, tag, showView);
    }

    public LogInfo buildLogInfo(String deviceMac, String msg, LogType logType, String tag, boolean showView) {
        return getGeneralLogInfo(deviceMac, msg, logType, tag, showView);
    }

    /**
     * Level 1 is logged as a warning, anything else as an operating message.
     */
    public LogInfo getPrintLogInfo(String msg, int level) {
        // Levels 1 and 2 are marked for the view and higher levels are not, e.g. level 2 is an
        // operating message that is still shown.
        return getGeneralLogInfo(null, msg, level == 1 ? LogType.Warning_Message : LogType.Operating_Msg, null, level <= 2);
    }

    public void printLogMessage(LogInfo info) {
        if (info == null) {
            return;
        }
        // Warnings go to BleLogger at level 2 and everything else at level 3, with the device
        // address leading the text when there is one.
        BleLogger.log(this, (info.getDeviceMac() != null ? info.getDeviceMac() + " " : "") + info.getMessage(),
                info.getLogType() == LogType.Warning_Message ? 2 : 3);
        ReportCentre.getInstance().postAction(info.getDeviceMac(), info.getLogType(), info.isShowView(), info.toString(), null);
    }
}
