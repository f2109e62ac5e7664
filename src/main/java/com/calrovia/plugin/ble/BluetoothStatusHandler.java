/*
 * Passes each state value received through RetryCallback unchanged to the manager's
 * analyseBluetoothStatus.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.link.RetryCallback;

/**
 * 监控系统蓝牙状态变化，并通知到Sdk
 */
class BluetoothStatusHandler implements RetryCallback {

  final LSBluetoothManager bluetoothManager;

  public BluetoothStatusHandler(LSBluetoothManager bluetoothManager) {
    this.bluetoothManager = bluetoothManager;
  }

  @Override
  public void onStatusChanged(int state) {
    bluetoothManager.analyseBluetoothStatus(state);
  }
}
