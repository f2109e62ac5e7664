/*
 * Upgrade callback with empty bodies; unlike OnSettingListener, the state arrives as the
 * LSUpgradeState enum, not an int.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSUpgradeState;

/**
 * 固件升级的回调
 */
public abstract class OnUpgradingListener {

    public void onProgressUpdate(String mac, int progress) {
    }

    public void onStateChanged(String mac, LSUpgradeState state, int errorCode) {
    }
}
