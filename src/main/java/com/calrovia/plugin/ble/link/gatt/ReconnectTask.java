/*
 * Delayed reconnect step posted by GattConnection2.reconnect. When it runs, it checks reconnect
 * permission again with the current count. If refused, it cancels the worker and reports connect
 * failure; otherwise it logs and asks GattManager to connect again.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogType;

class ReconnectTask implements Runnable {

    final GattConnection2 owner;

    public ReconnectTask(GattConnection2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {


        String logMsg = owner.worker != null ? owner.worker.getClass().getSimpleName() : "NULL";
        // The check happens at run time rather than when the task is posted, so a user cancel or
        // Bluetooth being turned off during the delay stops the attempt.
        boolean reconnectCallback = GattConnection2.shouldReconnectOf(owner, GattConnection2.reconnectCountOf(owner), "taskRunnable");
        if (!reconnectCallback) {
            IBGattHandler handler = owner.worker;
            if (handler != null) {
                handler.onCancel(1);
            }
            owner.notifyConnectFailure();
            return;
        }
        String logBuffer = "reconnect device=[" + owner.deviceMac + "], count=" + GattConnection2.reconnectCountOf(owner) + ", cls=" + logMsg;
        GattConnection2.printLogOf(owner, GattConnection2.getSupperLogInfoOf(owner, owner.deviceMac, logBuffer, LogType.Operating_Msg, null, true));
        GattManager.getInstance().connect(owner.deviceMac, owner);
    }


}
