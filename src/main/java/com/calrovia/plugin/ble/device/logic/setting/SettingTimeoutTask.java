/*
 * Handles a setting command that did not finish in time. It acts only when the queue is non-empty
 * and a command is current. It logs the timeout and fails the command's listener with
 * SettingTimeout, but only when that listener equals the manager's pending listener. It ends the
 * sync for a data query, then clears the command and runs the next.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQuerySetting;
import com.calrovia.plugin.ble.link.log.LogType;

/**
 * <p>
 * 配置超时任务
 * </p>
 */
class SettingTimeoutTask implements Runnable {

    final DeviceListener manager;

    public SettingTimeoutTask(DeviceListener m) {
        this.manager = m;
    }

    @Override
    public void run() {
        if (manager.getSettingQueue() != null && !manager.getSettingQueue().isEmpty()
                && manager.getCurrentCmd() != null) {
            String log = "setting cmd timeout >> " + manager.getCurrentCmd().toString();
            manager.printLog(manager.buildLog(manager.getDeviceMac(), log, LogType.Warning_Message, null, true));
            // A listener that is not the pending one is not told of the timeout, though its
            // command is still cleared below.
            if (manager.getCurrentCmd().getListener() != null
                    && manager.getCurrentCmd().getListener().equals(manager.getPendingListener())) {
                manager.getCurrentCmd().getListener().onFailure(LSErrorCode.SettingTimeout.getCode());
            }
            // A data query that timed out ends the sync, as one that failed does.
            if (manager.getCurrentCmd().getSetting() instanceof ATDataQuerySetting) {
                manager.setSyncing(false);
            }
            manager.clearCmd(manager.getCurrentCmd());
            manager.runNext();
        }
    }
}
