/*
 * Turns a do-not-disturb window, held as an on switch and start and end time strings, into either
 * a Cavo quiet mode frame or the A5 command. Both paths build a fresh ATDisturbItem from the three
 * fields at each encode, so setter changes show up on the next encode.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;

/**
 * Do-not-disturb window. A5 layout: cmd 0x78, then the five bytes of ATDisturbItem. On Cavo
 * trackers it is the quiet mode setting of ATDisturbItem.
 */
public class ATQuietModeSetting extends LSDeviceSyncSetting {

    private boolean status;
    private String startTime;
    private String endsTime;

    @Override
    public byte[] encodeCmdBytes() {
        ATDisturbItem item = new ATDisturbItem(status, startTime, endsTime);
        if (isNewTracker()) {
            ATCavoSetting setting = item.formatNoDisturbSetting();
            // The Cavo setting gets this setting's deviceMac, and msgKey is overwritten with the
            // key of the inner setting that actually encodes the frame.
            setting.setDeviceMac(deviceMac);
            msgKey = setting.getMsgKey();
            return setting.encodeCmdBytes();
        }
        byte[] body = item.toBytes();
        // One byte for cmd 0x78 goes in front of the disturb bytes, so a five-byte body gives six
        // bytes.
        byte[] bytes = new byte[1 + body.length];
        bytes[0] = (byte) getCmd();
        System.arraycopy(body, 0, bytes, 1, body.length);
        return bytes;
    }

    @Override
    public int getCmd() {
        this.cmd = 0x78;
        return this.cmd;
    }

    public String getEndsTime() {
        return endsTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isStatus() {
        return status;
    }

    public void setEndsTime(String endsTime) {
        this.endsTime = endsTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ATQuietModeSetting{" + "status=" + status + ", startTime='" + startTime + '\'' + ", endsTime='" + endsTime + '\'' + '}';
    }
}
