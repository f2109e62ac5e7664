/*
 * Runnable posted to the report thread that hands one message to ReportCentre. Global action types
 * are broadcast, and all others go to a single device worker.
 */
package com.calrovia.plugin.ble.link.log;

/**
 * 将日志消息分发给对应日志工作者的任务
 */
class ReportTask implements Runnable {
    /**
     * Final fields fix the action, key and message when the task is posted.
     */
    final ReportCentre owner;
    final LogType action;
    final String deviceKey;
    final ReportMessage message;

    /**
     * @param owner     日志记录者
     * @param action    日志类型
     * @param deviceKey 设备标识符
     * @param liteMsg   日志消息
     */
    public ReportTask(ReportCentre owner, LogType action, String deviceKey, ReportMessage liteMsg) {
        this.owner = owner;
        this.action = action;
        this.deviceKey = deviceKey;
        this.message = liteMsg;
    }

    @Override
    public void run() {
        if (ReportCentre.isGlobalAction(owner, action)) { //属于全局性的事件
            ReportCentre.routeBroadcast(owner, deviceKey, message);
        } else {
            ReportCentre.routeToDevice(owner, deviceKey, message);
        }
    }
}
