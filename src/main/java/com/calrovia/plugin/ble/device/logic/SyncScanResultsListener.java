/*
 * Forwards sync scan events to the controller's sync handler as messages: code 1 with the device
 * as obj for each result, and code 3 for a failure.
 */
package com.calrovia.plugin.ble.device.logic;

import android.os.Message;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.link.ScanResultsListener;

/**
 * 把同步扫描的结果与失败转给同步控制器的工作线程（arg1 为 1 结果、3 失败）
 */
public class SyncScanResultsListener implements ScanResultsListener {

    private static final int MSG_SCAN_RESULTS = 0x01;
    private static final int MSG_SCAN_FAILURE = 0x03;

    private final LSSyncController controller;

    public SyncScanResultsListener(LSSyncController controller) {
        this.controller = controller;
    }

    @Override
    public void onScanResults(LSDeviceInfo device) {
        Message message = controller.getSyncHandler().obtainMessage();
        message.arg1 = MSG_SCAN_RESULTS;
        message.obj = device;
        controller.getSyncHandler().sendMessage(message);
    }

    @Override
    public void onScanFailure(int errorCode) {
        Message message = controller.getSyncHandler().obtainMessage();
        // The error code is not forwarded, so the controller learns only that the scan failed.
        message.arg1 = MSG_SCAN_FAILURE;
        controller.getSyncHandler().sendMessage(message);
    }
}
