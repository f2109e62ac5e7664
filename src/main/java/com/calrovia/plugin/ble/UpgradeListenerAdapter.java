/*
 * Bridges the generic setting callbacks to an OnUpgradingListener. Progress passes through as is,
 * while the raw integer state is first mapped to an LSUpgradeState and then forwarded with the
 * device address and message code.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.LSUpgradeState;

class UpgradeListenerAdapter extends OnSettingListener {

  final LSBluetoothManager bluetoothManager;

  final OnUpgradingListener listener;

  public UpgradeListenerAdapter(LSBluetoothManager bluetoothManager, OnUpgradingListener listener) {
    this.bluetoothManager = bluetoothManager;
    this.listener = listener;
  }

  @Override
  public void onProgressUpdate(String mac, int progress) {
    listener.onProgressUpdate(mac, progress);
  }

  @Override
  public void onStateChanged(String mac, int stateCode, int msgCode) {
    LSUpgradeState state = LSUpgradeState.getUpgradeState(stateCode);
    listener.onStateChanged(mac, state, msgCode);
  }
}
