/*
 * Runs when a timeout set by scheduleTimeout elapses before being removed. It cancels the worker
 * if there is one, logs the count and mode, and reports connect failure.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogType;

class TimeoutTask implements Runnable {


    final GattConnection2 owner;

    public TimeoutTask(GattConnection2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        String logString = "NULL";
        if (owner.worker != null) {
            logString = owner.worker.getClass().getSimpleName();
            owner.worker.onCancel(1);
        }


        String message = "task timeout=[" + owner.deviceMac + "], count=" + GattConnection2.reconnectCountOf(owner) + ", connectMode=" + GattConnection2.connectModeOf(owner) + ", cls=" + logString;
        GattConnection2.printLogMessageOf(owner, GattConnection2.buildLogInfoOf(owner, owner.deviceMac, message, LogType.Operating_Msg, null, true));

        // A timeout does not go through shouldReconnect, so no reconnect follows from here.
        owner.notifyConnectFailure();
    }
}
