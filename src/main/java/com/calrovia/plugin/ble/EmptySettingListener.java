/*
 * A setting listener that ignores failure and success results with empty bodies; other callbacks
 * keep OnSettingListener's behaviour.
 */
package com.calrovia.plugin.ble;

class EmptySettingListener extends OnSettingListener {

  final LSBluetoothManager bluetoothManager;

  public EmptySettingListener(LSBluetoothManager bluetoothManager) {
    this.bluetoothManager = bluetoothManager;
  }

  @Override
  public void onFailure(int code) {}

  @Override
  public void onSuccess(String result) {}
}
