/*
 * Receives a sync session's connection state changes and measurements, with one method per device
 * family, each keyed by the device MAC. All bodies are empty, so a subclass overrides only the
 * families it expects.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.bgm.BGDataSummary;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

/**
 * 数据同步的回调：连接状态与各类设备的数据
 */
public abstract class OnSyncingListener {

    public void onStateChanged(String mac, LSConnectState state) {
    }

    /**
     * Only the tracker callback passes the command code along with its data.
     */
    public void onActivityTrackerDataUpdate(String mac, int cmd, ATDeviceData data) {
    }

    public void onBloodPressureDataUpdate(String mac, LSBloodPressure data) {
    }

    public void onScaleWeightDataUpdate(String mac, LSScaleWeight data) {
    }

    public void onBloodGlucoseDataUpdate(String mac, BGDataSummary data) {
    }

    /**
     * Pulse oximeter, thermometer and notification data arrive typed only as the IDeviceData base,
     * so the receiver must check the concrete class itself.
     */
    public void onPulseOximeterDataUpdate(String mac, IDeviceData data) {
    }

    public void onThermometerDataUpdate(String mac, IDeviceData data) {
    }

    public void onNotificationDataUpdate(String mac, IDeviceData data) {
    }

    public void onDeviceInformationUpdate(String mac, LSDeviceInfo device) {
    }
}
