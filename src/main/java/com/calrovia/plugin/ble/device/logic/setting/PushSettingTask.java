/*
 * Wraps a device message as a file and pushes it to the device as a file-sync setting. run
 * converts the message with ATExpandMessage, names the file after the message id and tags it with
 * the given category. It can also write a copy under the report log path, then passes the setting
 * to LSBluetoothManager for the manager's device MAC, with the caller's listener. A message with
 * no bytes fails the listener with ParameterError, and nothing is pushed.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import com.calrovia.plugin.ble.LSBluetoothManager;
import com.calrovia.plugin.ble.OnSettingListener;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCategory;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.data.tracker.msg.ATExpandMessage;
import com.calrovia.plugin.ble.link.log.ReportCentre;
import com.calrovia.plugin.ble.utils.FileUtils2;

/**
 * <p>
 * 推送配置任务
 * </p>
 */
class PushSettingTask implements Runnable {

    final DeviceListener manager;

    final LSDeviceMessage message;

    final OnSettingListener listener;

    final ATFileCategory category;

    final boolean saveToFile;

    public PushSettingTask(DeviceListener m, LSDeviceMessage message, OnSettingListener listener,
                           ATFileCategory category, boolean saveToFile) {
        this.manager = m;
        this.message = message;
        this.listener = listener;
        this.category = category;
        this.saveToFile = saveToFile;
    }

    @Override
    public void run() {
        ATExpandMessage em = new ATExpandMessage(this.message);
        byte[] data = em.getMsgBytes();
        // A null array and a zero-length array both go to the failure branch.
        if (data != null && data.length != 0) {
            // The message id is zero-padded to four digits, so id 7 becomes "0007.bin"; ids above
            // 9999 keep all their digits.
            String name = String.format("%04d.bin", em.getMsgId());
            ATFileSummary fs = new ATFileSummary(ATFileCmd.AppPushFile);
            fs.setFileName(name);
            fs.setType(this.category);
            fs.setFileData(data);
            if (saveToFile) {
                // 保存一份消息文件到本地
                FileUtils2.writeBytes(data, FileUtils2.resolveFile(ReportCentre.getInstance().getContext(),
                        ReportCentre.getInstance().getLogPath(), name));
            }
            ATFileSyncSetting setting = new ATFileSyncSetting();
            setting.setFileData(fs);
            LSBluetoothManager.getInstance().pushSyncSetting(this.manager.getDeviceMac(), setting, listener);
        } else {
            listener.onFailure(LSErrorCode.ParameterError.getCode());
        }
    }
}
