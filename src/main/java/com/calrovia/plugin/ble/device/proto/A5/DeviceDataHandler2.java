/*
 * Turns each decoded DataPackage into an ATDeviceData with DeviceDataParser, stamps it with the
 * sync worker's broadcast ID and model number, and hands it to the worker's device-data callback.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;

class DeviceDataHandler2 extends DecodeListener {
  final A5SyncWorker worker;

  public DeviceDataHandler2(A5SyncWorker worker) {
    this.worker = worker;
  }

  @Override
  public void onDeviceDataReceived(String deviceMac, Object deviceData) {
    if (deviceData != null && deviceData instanceof DataPackage) {
      DataPackage pk = (DataPackage) deviceData;

      ATDeviceData device = DeviceDataParser.parse(pk);

      if (device != null) {
        // Identity fields are read from the worker's mDeviceInfo at delivery time, so mDeviceInfo
        // has to be set before any data packet arrives.
        device.setBroadcastId(worker.mDeviceInfo.getBroadcastID());
        device.setDeviceModel(worker.mDeviceInfo.getModelNumber());
        worker.callbackDeviceData(device);
      }
    }
  }
}
