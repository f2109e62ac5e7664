/*
 * Runnable that holds a device MAC and its GATT handle so that the owning GattManager's disconnect
 * step can run for them later, as the connect task does.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;

class DisconnectTask implements Runnable {

    final GattManager owner;
    final String deviceMac;
    final BluetoothGatt gatt;

    public DisconnectTask(GattManager owner, String deviceMac, BluetoothGatt gatt) {
        this.owner = owner;
        this.deviceMac = deviceMac;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        GattManager.disconnectOf(owner, deviceMac, gatt);
    }
}
