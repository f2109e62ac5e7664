/*
 * Holds a sync progress value through its setter and getter only; parse ignores the message and
 * toBytes returns null, so nothing is decoded from or encoded into bytes.
 */
package com.calrovia.plugin.ble.data.tracker.file;

public class ATFileProgress extends ATFileData {
    private int progress; // 文件同步进度

    public ATFileProgress(ATFileCmd cmd) {
        super(cmd);
    }

    public ATFileProgress(byte[] data) {
        super(data);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void parse(byte[] msgBytes) {

    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public String toString() {
        return "ATFileProgress{" +
                "progress=" + progress +
                '}';
    }
}
