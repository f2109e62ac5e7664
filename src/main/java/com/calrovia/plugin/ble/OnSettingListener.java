/*
 * Every method has an empty body, so a subclass overrides only the outcomes it handles; a failure
 * reports just an error code, with no MAC.
 */
package com.calrovia.plugin.ble;

/**
 * 设置推送、数据查询与文件推送的回调
 */
public abstract class OnSettingListener {

    public void onSuccess(String mac) {
    }

    public void onFailure(int errorCode) {
    }

    public void onDataUpdate(Object data) {
    }

    public void onProgressUpdate(String mac, int progress) {
    }

    /**
     * state is an LSUpgradeState value.
     */
    public void onStateChanged(String mac, int state, int errorCode) {
    }
}
