/*
 * Encodes the heart-rate switch as a single byte, 1 when enabled and 0 when disabled. That byte is
 * the body of a PushHeartRateSwitch SettingMsg, and getCmd reports the same command.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WSHeartRateSetting extends LSDeviceSyncSetting {
    public WSHeartRateSetting(boolean enable) {
        this.enable = enable;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer result = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        result.put(enable ? (byte) 1 : (byte) 0);
        // Trimming leaves a body of exactly one byte.
        byte[] content = Arrays.copyOf(result.array(), result.position());
        final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushHeartRateSwitch, content);
        return settingMsg.encode(null);
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushHeartRateSwitch.getValue();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        // cmd is inherited from LSDeviceSyncSetting and is not assigned by this class.
        return "ScaleHeartRateSetting{" +
                "enable=" + enable +
                ", cmd=" + cmd +
                '}';
    }

    private boolean enable;
}
