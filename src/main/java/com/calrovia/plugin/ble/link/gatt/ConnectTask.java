/*
 * Runnable that holds a device MAC and its GATT handle so that the owning GattManager's connect
 * step can run for them later on another thread or handler.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;

class ConnectTask implements Runnable {


    final GattManager owner;
    final String deviceMac;
    final BluetoothGatt gatt;


    public ConnectTask(GattManager owner, String deviceMac, BluetoothGatt gatt) {
        this.owner = owner;
        this.deviceMac = deviceMac;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        GattManager.connectOf(owner, deviceMac, gatt);
    }
}
