/*
 * Runnable whose only action, when run, is to stop the shared BluetoothAdapterHelper instance.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;

class ManagerStopTask implements Runnable {

    final GattManager owner;

    public ManagerStopTask(GattManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BluetoothAdapterHelper.getInstance().stop();
    }
}
