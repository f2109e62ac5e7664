/*
 * Reports on setting and file pushes, each keyed by device address and push key: file push
 * progress, file push state with a count, a setting push's response data, and its final result
 * with an error code.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.data.LSErrorCode;

/**
 * 设置推送与文件推送结果的监听
 */
public interface GattEventListener {

    void onFilePushProgressChanged(String address, String pushKey, int progress);

    void onFilePushStateChanged(String address, String pushKey, int state, int count);

    void onSettingPushResponse(String address, String pushKey, Object callbackData);

    void onSettingPushResults(String address, String pushKey, boolean isSuccess, LSErrorCode failureCode);
}
