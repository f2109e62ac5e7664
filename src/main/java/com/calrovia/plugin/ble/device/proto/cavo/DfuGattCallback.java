/*
 * Turns GATT events into calls on a FirmwareUpgrader, going through its static accessors because
 * the fields and step methods it needs are private. An MTU change pushes a file block.
 * Notifications from the DFU service drive the upgrade state machine. Write completions either
 * advance the upgrade-mode step or go on as DFU write acknowledgements. Once the upgrader is
 * cancelled, notifications and writes are logged and dropped.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceCallback;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.UUID;

class DfuGattCallback
        extends DeviceCallback {
    /**
     * Upgrader whose state all three handlers read and drive; that same upgrader creates this
     * callback in its field initialiser.
     */
    final FirmwareUpgrader owner;

    public DfuGattCallback(FirmwareUpgrader owner) {
        this.owner = owner;
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        String statusPrompt = "CavoOtaPlugin.onMtuChanged:" + mtu + "; staus=" + status;
        FirmwareUpgrader scaleWorkflowPlugin = this.owner;
        FirmwareUpgrader.printLogRecord(scaleWorkflowPlugin, FirmwareUpgrader.newLogInfoRecord(scaleWorkflowPlugin, FirmwareUpgrader.getMac(scaleWorkflowPlugin), statusPrompt, LogType.Warning_Message, null, true));
        // ATT uses 3 bytes of each packet for its header, so an MTU of 247 leaves 244;
        // sendFileBlock only puts this value into its log lines, because packets are cut to
        // chunkSize.
        int bytes = mtu - 3;
        FirmwareUpgrader.sendBlockFor(owner, bytes);
    }

    @Override
    public void onCharacteristicChanged(UUID serviceID, UUID characteristicID, byte[] data) {
        // A notification missing its service, characteristic or payload is only logged, never
        // passed on.
        if (serviceID != null && characteristicID != null && data != null) {
            if (FirmwareUpgrader.isCancelled(owner)) {
                FirmwareUpgrader scaleWorkflowPlugin = owner;
                FirmwareUpgrader.printLogCopy(scaleWorkflowPlugin, FirmwareUpgrader.newLogInfoCopy(scaleWorkflowPlugin, FirmwareUpgrader.getMac(scaleWorkflowPlugin), "plugin.onCharacteristicChange,canceled", LogType.Warning_Message, null, true));
                return;
            }
            // Only DFU service notifications reach the state machine; any other service is logged
            // and ignored.
            if (serviceID.equals(BleUuids.SERVICE_UUID_M6_DFU)) {
                FirmwareUpgrader.handleCharacteristic(owner, serviceID, characteristicID, data);
            } else {
                String statusError = "plugin.onCharacteristicChange,no service=" + serviceID;
                FirmwareUpgrader scaleWorkflowPlugin = owner;
                FirmwareUpgrader.printLogEntry(scaleWorkflowPlugin, FirmwareUpgrader.newLogInfoEntry(scaleWorkflowPlugin, FirmwareUpgrader.getMac(scaleWorkflowPlugin), statusError, LogType.Warning_Message, null, true));
            }
        } else {
            FirmwareUpgrader scaleWorkflowPlugin = owner;
            FirmwareUpgrader.printLogAlt(scaleWorkflowPlugin, FirmwareUpgrader.newLogInfoAltMethod(scaleWorkflowPlugin, FirmwareUpgrader.getMac(scaleWorkflowPlugin), "onCharacteristicChange.exception", LogType.Warning_Message, null, true));
        }
    }

    @Override
    public void onCharacteristicWrite(UUID serviceID, UUID characteristicID, byte[] data, GattPacket packet) {
        // A write with a null service or characteristic is dropped without a log, and data may be
        // null here.
        if (serviceID != null && characteristicID != null) {
            if (FirmwareUpgrader.isCancelled(owner)) {
                FirmwareUpgrader scaleWorkflowPlugin = owner;
                FirmwareUpgrader.printLog(scaleWorkflowPlugin, FirmwareUpgrader.newLogInfo(scaleWorkflowPlugin, FirmwareUpgrader.getMac(scaleWorkflowPlugin), "onCharacteristicWrite.Task canceled", LogType.Warning_Message, null, true));
                return;
            }
            if (serviceID.equals(BleUuids.SERVICE_UUID_M6_OTA)) {
                // An OTA service write only matters while the upgrader waits on the upgrade-mode
                // write; the queue then advances one step and that step runs at once.
                if (FirmwareUpgrader.getCurrentAction(owner) == DeviceProtocolState.WRITE_UPGRADE_MODE_TO_DEVICE) {
                    FirmwareUpgrader.runStepFor(owner, owner.nextAction());
                }
            } else if (serviceID.equals(BleUuids.SERVICE_UUID_M6_DFU)) {
                // DFU service acknowledgements go to handleWriteComplete, which decides between
                // the next packet, a block confirm or finishing.
                FirmwareUpgrader.handleWriteResponse(owner, data, characteristicID);
            }
        }
    }
}
