/*
 * A setting listener whose data, failure and success overrides each call straight through to
 * OnSettingListener, so it behaves as the base listener while holding a manager reference.
 */
package com.calrovia.plugin.ble;

class DefaultSettingListener extends OnSettingListener {

  final LSBluetoothManager bluetoothManager;

  public DefaultSettingListener(LSBluetoothManager bluetoothManager) {
    this.bluetoothManager = bluetoothManager;
  }

  @Override
  public void onDataUpdate(Object data) {
    super.onDataUpdate(data);
  }

  @Override
  public void onFailure(int code) {
    super.onFailure(code);
  }

  @Override
  public void onSuccess(String data) {
    super.onSuccess(data);
  }
}
