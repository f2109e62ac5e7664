/*
 * Adapts OtaPlugin's upgrade steps to a blood-pressure protocol object. Control bytes and file
 * data are written to WRITE_CHARACTERISTIC through the protocol, MTU requests go to it, and
 * progress and state changes are reported back to it.
 */
package com.calrovia.plugin.ble.device.proto.bpm;

import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.upgrade.OtaPlugin;

import java.io.File;

/**
 * 血压计的固件升级（协议见 OtaPlugin）
 */
public class UpgradeHandler extends OtaPlugin {

    private final BloodPressureProtocol protocol;

    public UpgradeHandler(BloodPressureProtocol protocol, String deviceMac, File file) {
        super(deviceMac, file);
        this.protocol = protocol;
    }

    @Override
    protected void writeControl(byte[] data) {
        // The two writes differ only in the method called and the last argument: 2 here and 1 for
        // data.
        protocol.sendUpgradeResponse(data, WRITE_CHARACTERISTIC, 2);
    }

    @Override
    protected void writeData(byte[] data) {
        protocol.sendUpgradeBytes(data, WRITE_CHARACTERISTIC, 1);
    }

    @Override
    protected boolean requestMtu(int mtu) {
        return protocol.requestMtuSize(mtu);
    }

    @Override
    protected void notifyProgress(int progress) {
        protocol.onUpgradeProgress(progress);
    }

    @Override
    protected void notifyState(LSUpgradeState state, int errorCode) {
        protocol.onUpgradeStateChanged(state, errorCode);
    }
}
