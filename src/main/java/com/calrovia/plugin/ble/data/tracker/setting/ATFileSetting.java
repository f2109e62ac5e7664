/*
 * Carries the parameters of a file transfer as plain fields with getters and setters: the file, a
 * session id, a reset flag and a list of byte blocks. It encodes no payload of its own, because
 * encodeCmdBytes returns an empty array rather than null and getCmd reports 0xFFFF.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.io.File;
import java.util.List;

public class ATFileSetting extends LSDeviceSyncSetting{
    @Override
    public int getCmd() {
        this.cmd = 0xFFFF;
        return this.cmd;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[0];
    }

    protected boolean reset;
    protected File file;
    protected int sessionId;
    /**
     * setBlocks assigns the reference it is given, so the caller and this object share the same
     * list and its arrays.
     */
    protected List<byte[]> blocks;

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public List<byte[]> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<byte[]> blocks) {
        this.blocks = blocks;
    }

    public ATFileSetting() {

    }

    @Override
    public String toString() {
        // Reports file, sessionId and the inherited isCancel and deviceMac, but leaves out reset
        // and blocks.
        return "ATFileSetting{" +
                ", file=" + file +
                ", sessionId=" + sessionId +
                ", isCancel=" + isCancel +
                ", deviceMac=" + deviceMac +
                '}';
    }
}
