/*
 * Receives tracker data and connection-state callbacks and moves the DeviceListener's
 * setting-command queue forward. An upload-done notice is handed to the listener taken for the
 * current command; that command is then cleared and the next one is run. A config-item reply only
 * clears the current command and runs the next. When a finished upload covered all data or
 * measurement data, the end of the sync is logged and the syncing flag is cleared. Any state other
 * than ConnectSuccess is reported to the manager as a disconnect.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import com.calrovia.plugin.ble.OnSettingListener;
import com.calrovia.plugin.ble.OnSyncingListener;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.tracker.ATConfigItemData;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATUploadDoneNotify;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.link.log.LogType;

/**
 * <p>
 * 设备同步监听
 * </p>
 */
class DeviceSyncListener extends OnSyncingListener {

    final DeviceListener manager;

    public DeviceSyncListener(DeviceListener m) {
        this.manager = m;
    }

    @Override
    public void onActivityTrackerDataUpdate(String macAddress, int state, ATDeviceData data) {
        if (data == null) {
            return;
        }
        if (data instanceof ATUploadDoneNotify) {
            ATUploadDoneNotify p = (ATUploadDoneNotify) data;
            // The listener is looked up while the command is still current, before clearCmd below
            // removes it.
            OnSettingListener listener = manager.takeListener(manager.getCurrentCmd(), p);
            if (listener != null) {
                listener.onDataUpdate(data);
            }
            manager.clearCmd(manager.getCurrentCmd());
            manager.runNext();
            // Only All and MeasureData uploads end the sync; other data types leave the syncing
            // flag as it was.
            if (p.getDataType() == ATDataQueryCmd.All || p.getDataType() == ATDataQueryCmd.MeasureData) {
                String log = "#Sync.End=" + manager.getSyncInfo() + "; Mac=" + macAddress;
                manager.postLog(manager.createLog(macAddress, log, LogType.Warning_Message, null, true));
                manager.setSyncing( false);
            }
        } else if (data instanceof ATConfigItemData) {
            manager.clearCmd(manager.getCurrentCmd());
            manager.runNext();
        }
    }

    @Override
    public void onStateChanged(String macAddress, LSConnectState state) {
        if (LSConnectState.ConnectSuccess != state) {
            manager.onDisconnected(macAddress);
        }
    }
}
