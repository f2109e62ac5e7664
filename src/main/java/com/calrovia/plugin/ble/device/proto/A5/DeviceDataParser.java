/*
 * Connects OtaPlugin's abstract hooks (control and data writes, MTU request, progress and state
 * reports) to A5SyncWorker, so the plugin drives the upgrade and the worker does the Bluetooth
 * I/O. Control packets are written with a response and file data without one, both to
 * WRITE_CHARACTERISTIC. The static parse and dispatch helpers work without an instance: parse
 * turns a decoded package into tracker data, and dispatch passes raw notified bytes on unframed.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.bluetooth.BluetoothGattCharacteristic;

import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;
import com.calrovia.plugin.ble.device.proto.upgrade.OtaPlugin;

import java.io.File;
import java.util.UUID;

/**
 * A5 设备升级服务（A700）上的数据：不在升级时收到的通知按 A5 数据解析；
 * 作为 A5SyncWorker 的升级插件时按 OtaPlugin 的协议写入固件。
 */
public class DeviceDataParser extends OtaPlugin {

    private final A5SyncWorker worker;

    public DeviceDataParser(A5SyncWorker worker, String deviceMac, File file) {
        super(deviceMac, file);
        this.worker = worker;
    }

    /**
     * The tracker data a package carries, or null for a command with no data type.
     */
    public static ATDeviceData parse(DataPackage packet) {
        if (packet == null) {
            return null;
        }
        // Parsing uses only the body bytes and the package key.
        return ATDataProfile.parseData(packet.getDataBytes(), packet.getKey());
    }

    /**
     * Hands notified bytes to the listener as one package, command byte first.
     */
    public static void dispatch(UUID characteristic, byte[] data, DecodeListener listener) {
        if (data == null || data.length == 0 || listener == null) {
            return;
        }
        // No framing is checked: MAC, key, version and length are null, and both CRC values are 0.
        listener.onDeviceDataReceived(null, new DataPackage(characteristic, null, null, null, data, 0, 0));
    }

    @Override
    protected void writeControl(byte[] data) {
        // Written with a response, so each control packet is acknowledged by the device.
        worker.writeOtaDataPacket(data, WRITE_CHARACTERISTIC, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    @Override
    protected void writeData(byte[] data) {
        // No-response writes, used for the bulk file data.
        worker.writeOtaFileData(data, WRITE_CHARACTERISTIC, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    @Override
    protected boolean requestMtu(int mtu) {
        // Whatever the worker returns for the MTU request is handed back to the plugin.
        return worker.applyMtuValue(mtu);
    }

    @Override
    protected void notifyProgress(int progress) {
        // Progress and state are passed through unchanged.
        worker.callbackUpgradeProgress(progress);
    }

    @Override
    protected void notifyState(LSUpgradeState state, int errorCode) {
        worker.callbackUpgradeState(state, errorCode);
    }
}
