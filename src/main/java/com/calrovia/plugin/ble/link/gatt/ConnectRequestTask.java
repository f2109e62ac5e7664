/*
 * Runnable that checks whether its GattManager has a pending connection and does nothing if there
 * is none. Otherwise it logs that device's MAC and the manager's connect interval, then sends the
 * connect request for that pending connection.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogType;

class ConnectRequestTask implements Runnable {

    final GattManager owner;

    public ConnectRequestTask(GattManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (GattManager.pendingConnectionOf(owner) == null) {
            return;
        }
        String message = "#sendConnectRequest.Delay=" + GattManager.pendingConnectionOf(owner).getDeviceMac() + "; interval=" + GattManager.connectIntervalOf(owner);
        GattManager.printLogOf(owner, GattManager.pendingConnectionOf(owner).getDeviceMac(), LogType.Operating_Msg, message, 3);
        GattManager.sendConnectRequestOf(owner, GattManager.pendingConnectionOf(owner));
    }
}
