/*
 * Handler on a connection's worker thread that hands each message to whatever worker the
 * connection holds at delivery time; messages arriving while no worker is set are dropped.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerHandler extends Handler {

    final GattConnection2 owner;

    public WorkerHandler(GattConnection2 owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }


    @Override
    public void handleMessage(Message msg) {

        IBGattHandler2 worker = owner.worker;
        if (worker != null) {
            worker.postHandleMessage(msg);
        }
    }


}
