/*
 * Wraps an ATFileData as an ATFileSetting, taking its command, encoded bytes and session id from
 * the wrapped object.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting;

public class ATFileSyncSetting extends ATFileSetting {
    private ATFileData fileData;

    @Override
    public byte[] encodeCmdBytes() {
        // No data, or a command of 0, yields null, as does an exception thrown during encoding.
        if (fileData == null || fileData.getCmd() == 0)
            return null;
        try {
            return fileData.toBytes();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCmd() {
        int value = 0;
        if (fileData != null) {
            value = fileData.getCmd();
        }
        // Stores the derived command in the inherited cmd field as a side effect, so toString
        // reflects it after this call.
        this.cmd = value;
        return value;
    }

    public ATFileData getFileData() {
        return fileData;
    }

    @Override
    public String getMsgKey() {
        String msgKey = super.getMsgKey();
        if (fileData != null) {
            if (msgKey == null) {
                msgKey = "#";
            }
            // Session 7 with key "abc" gives "0007-abc"; a null key becomes "0007-#".
            return String.format("%04d-%s", fileData.getSessionId(), msgKey);
        }
        return msgKey;
    }

    public void setFileData(ATFileData fileData) {
        this.fileData = fileData;
    }

    @Override
    public String toString() {
        return "ATFileRespSetting{" + "fileData=" + fileData + ", cmd=" + cmd + ", deviceModel='" + deviceModel + '\'' + ", msgKey='" + msgKey
                + '\'' + '}';
    }
}
