/*
 * Holds one queued setting command: the GATT connection, the target MAC address, the setting to
 * push and the listener to tell of its result. getCmdHex renders the setting's command for logs,
 * and toString lists all four fields.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import com.calrovia.plugin.ble.OnSettingListener;
import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;

/**
 * <p>
 * 推送配置指令
 * </p>
 */
public class PushSettingCmd {

    private GattConnection2 gattClient;
    private String deviceMac;
    private IDeviceSetting setting;
    /**
     * Receives this command's outcome; SettingTimeoutTask fails it on timeout only when it equals
     * the manager's pending listener.
     */
    private OnSettingListener listener;

    public GattConnection2 getGattClient() {
        return gattClient;
    }

    public void setGattClient(GattConnection2 gattClient) {
        this.gattClient = gattClient;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public IDeviceSetting getSetting() {
        return setting;
    }

    public void setSetting(IDeviceSetting setting) {
        this.setting = setting;
    }

    public OnSettingListener getListener() {
        return listener;
    }

    public void setListener(OnSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the command as at least two uppercase hex digits, so 10 gives "0A"; with no setting
     * it returns the text "null".
     */
    public String getCmdHex() {
        if (setting != null) {
            return String.format("%02X", setting.getCmd());
        }
        return "null";
    }

    @Override
    public String toString() {
        return "IPushSettingCmd{" +
                "gattClient=" + gattClient +
                ", deviceMac='" + deviceMac + '\'' +
                ", setting=" + setting +
                ", listener=" + listener +
                '}';
    }
}
