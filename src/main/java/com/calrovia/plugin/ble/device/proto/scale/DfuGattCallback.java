/*
 * Relays GATT events from the link layer to a DfuUpgradeTask. Notifications and write completions
 * on the DFU service go to the task's handlers through its static accessors, and MTU changes are
 * only logged. Events with a null service or characteristic, or a null notification payload, are
 * dropped. Once the task is cancelled, every event is logged and discarded, so a cancelled upgrade
 * stops advancing.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceCallback;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.UUID;

class DfuGattCallback extends  DeviceCallback {

    /**
     * The task whose step machine these events drive; every callback reads the task's cancel flag
     * and log tag through it.
     */
    final DfuUpgradeTask task;

    public DfuGattCallback(DfuUpgradeTask dfuUpgradeTask) {
        super();
        this.task =dfuUpgradeTask;
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // The task always cuts frames at a fixed 20 bytes, so a new MTU changes nothing here and
        // is only logged.
        String mLog = "A6OtaPlugin.onMtuChanged:" + mtu + "; staus=" + status;
        DfuUpgradeTask.printLogInfoFromTask(task, DfuUpgradeTask.buildLogInfoFromTask(task, DfuUpgradeTask.getLogTag(task),
                mLog , LogType.Warning_Message, null, true));
    }

    /**
     * Characteristic change notification callback
     */
    @Override
    public void onCharacteristicChanged(UUID service, UUID characteristic,
                                        byte[] data) {
        // The task's notification handler reads data[0] without a check, so a null payload must
        // stop here.
        if (service == null
                || characteristic == null
                || data == null)
            return;
        if (DfuUpgradeTask.isCancelled(task)) {
            DfuUpgradeTask.printLogInfoForTask(task, DfuUpgradeTask.buildLogInfoForTask(task, DfuUpgradeTask.getLogTag(task),
                    "onCharacteristicChange.Task canceled", LogType.Warning_Message, null, true));
            return;
        }

        if (service.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
             DfuUpgradeTask.handleCharacteristicChanged(task,service, characteristic, data);
        }

    }

    @Override
    public void onCharacteristicWrite(UUID service, UUID characteristic,
                                      byte[] data, GattPacket state) {
        if (service == null
                || characteristic == null)
            return;
        // Unlike notifications, a write completion is passed on even with null data, because the
        // activate step treats a null response as accepted.
        if (DfuUpgradeTask.isCancelled(task)) {
             DfuUpgradeTask.printLogInfo(task, DfuUpgradeTask.buildLogInfo(task, DfuUpgradeTask.getLogTag(task),
                        "onCharacteristicWrite.Task canceled", LogType.Warning_Message, null, true));
            return;
        }

        if (service.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            DfuUpgradeTask.handleCharacteristicWritten(task,data, characteristic);
        }
    }
}
