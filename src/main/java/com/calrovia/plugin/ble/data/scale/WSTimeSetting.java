/*
 * Encodes a Unix time in seconds as the body of a PushScaleTime SettingMsg: byte 0x01 followed by
 * the 4-byte big-endian seconds. The time zone is stored and shown by toString, but encodeCmdBytes
 * never writes it.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WSTimeSetting extends LSDeviceSyncSetting {
    public WSTimeSetting() {
        // The milliseconds are divided by 1000, so the fraction of a second is dropped. The time
        // zone defaults to 0.
        this.utc = (int) (System.currentTimeMillis() / 1000);
        this.timeZone = 0;
    }

    public WSTimeSetting(int utc, int timeZoneOffset) {
        this.utc = utc;
        this.timeZone = timeZoneOffset;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer result = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // A fixed leading byte of 0x01 comes before the seconds.
        result.put((byte) 0x01);
        // The int is written as its 4 raw bytes, so a receiver reading them as unsigned gets the
        // same bits.
        result.putInt(utc);
        byte[] content = Arrays.copyOf(result.array(), result.position());
        final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushScaleTime, content);
        return settingMsg.encode(null);
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushScaleTime.getValue();
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUtc() {
        return utc;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ScaleTimeSetting{" +
                "utc=" + utc +
                ", timeZone=" + timeZone +
                ", cmd=" + cmd +
                '}';
    }

    private int utc;
    private int timeZone;
}
