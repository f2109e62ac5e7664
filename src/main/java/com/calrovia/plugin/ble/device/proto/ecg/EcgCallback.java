/*
 * Callbacks through which decoded ECG packets and setting sync states are delivered.
 */
package com.calrovia.plugin.ble.device.proto.ecg;

public interface EcgCallback {

    void onEcgData(EcgPacket packet);

    void onSettingSyncState(String key,boolean isParcel);
}
