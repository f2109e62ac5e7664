/*
 * Adapts OtaPlugin's upgrade steps to an ECG sync worker. MTU requests, progress and state changes
 * go to the worker, and bytes go out on WRITE_CHARACTERISTIC.
 */
package com.calrovia.plugin.ble.device.proto.ecg;

import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.upgrade.OtaPlugin;

import java.io.File;

/**
 * 心电设备的固件升级（协议见 OtaPlugin）
 */
public class OtaWorker extends OtaPlugin {

    private final EcgSyncWorker worker;

    public OtaWorker(EcgSyncWorker worker, String deviceMac, File file) {
        super(deviceMac, file);
        this.worker = worker;
    }

    @Override
    protected void writeControl(byte[] data) {
        // Control packets use WRITE_TYPE_DEFAULT, a write with response, so the device
        // acknowledges each one at the link layer.
        worker.sendDfuPacket(data, WRITE_CHARACTERISTIC, android.bluetooth.BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    @Override
    protected void writeData(byte[] data) {
        // File data uses WRITE_TYPE_NO_RESPONSE, which sends each write without waiting for an
        // acknowledgement; this is the faster mode for bulk bytes.
        worker.sendDfuBytes(data, WRITE_CHARACTERISTIC, android.bluetooth.BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    @Override
    protected boolean requestMtu(int mtu) {
        return worker.requestMtuSize(mtu);
    }

    @Override
    protected void notifyProgress(int progress) {
        worker.onFilePushProgress(progress);
    }

    @Override
    protected void notifyState(LSUpgradeState state, int errorCode) {
        worker.onUpgradeStateChanged(state, errorCode);
    }
}
