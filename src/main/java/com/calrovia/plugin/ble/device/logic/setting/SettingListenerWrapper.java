/*
 * Passes each setting outcome to the caller's listener, if there is one, then retires the current
 * command and moves the queue on. All three callbacks follow the same order: the base-class
 * handler, then the caller's listener, then clearCmd on the command from takeCurrentCmd, then
 * processNext.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import com.calrovia.plugin.ble.OnSettingListener;

/**
 * <p>
 * 设置包装
 * </p>
 */
class SettingListenerWrapper extends OnSettingListener {

    final DeviceListener manager;

    final OnSettingListener listener;

    public SettingListenerWrapper(DeviceListener m, OnSettingListener listener) {
        this.manager = m;
        this.listener = listener;
    }

    @Override
    public void onDataUpdate(Object data) {
        super.onDataUpdate(data);
        if (listener != null) {
            listener.onDataUpdate(data);
        }
        // The caller's listener has already run by this point, before the command is cleared and
        // the next one is processed.
        manager.clearCmd(manager.takeCurrentCmd());
        manager.processNext();
    }

    @Override
    public void onFailure(int code) {
        super.onFailure(code);
        if (listener != null) {
            listener.onFailure(code);
        }
        manager.clearCmd(manager.takeCurrentCmd());
        manager.processNext();
    }

    @Override
    public void onSuccess(String macAddress) {
        super.onSuccess(macAddress);
        if (listener != null) {
            listener.onSuccess(macAddress);
        }
        manager.clearCmd(manager.takeCurrentCmd());
        manager.processNext();
    }
}
