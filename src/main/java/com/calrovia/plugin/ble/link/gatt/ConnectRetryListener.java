/*
 * Adapter that passes each retry notification, with its attempt count, on to the owning
 * GattManager's retry handling.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.RetryCallback;

class ConnectRetryListener implements RetryCallback {

    final GattManager owner;

    public ConnectRetryListener(GattManager owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int count) {
        GattManager.onRetryOf(owner, count);
    }
}
