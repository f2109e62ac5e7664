/*
 * Turns the generic setting callbacks into a battery report for one device address. Both a data
 * update and a failure end in onDeviceBatteryInfoUpdate, with an ATBatteryInfo built from null
 * whenever no ATBatteryInfo arrived.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;

class BatteryReadingListener extends OnSettingListener {

  final LSBluetoothManager bluetoothManager;

  final OnReadingListener listener;

  final String mac;

  public BatteryReadingListener(
      LSBluetoothManager bluetoothManager, OnReadingListener listener, String mac) {
    this.bluetoothManager = bluetoothManager;
    this.listener = listener;
    this.mac = mac;
  }

  @Override
  public void onDataUpdate(Object data) {
    super.onDataUpdate(data);
    ATBatteryInfo battery = null;
    if (data != null && data instanceof ATBatteryInfo) {
      battery = (ATBatteryInfo) data;
    } else {
      battery = new ATBatteryInfo(null);
    }
    listener.onDeviceBatteryInfoUpdate(mac, battery);
  }

  @Override
  public void onFailure(int code) {
    // The failure code is dropped; the listener still receives a report for mac.
    ATBatteryInfo battery = new ATBatteryInfo(null);
    listener.onDeviceBatteryInfoUpdate(mac, battery);
  }
}
