/*
 * Encodes a one-byte unit code as the body of a PushUnit SettingMsg. getCmd reports the same
 * command, so the encoded message and the reported command always agree.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

//设置秤单位
public class WSUnitSetting extends LSDeviceSyncSetting {
    public WSUnitSetting(int unit) {
        this.unit = unit;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer result = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // Only the low 8 bits of unit are sent.
        result.put((byte) unit);
        byte[] content = Arrays.copyOf(result.array(), result.position());
        final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushUnit, content);
        return settingMsg.encode(null);
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushUnit.getValue();
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // cmd is inherited from LSDeviceSyncSetting and is not assigned by this class.
        return "ScaleUnitSetting{" +
                "unit=" + unit +
                ", cmd=" + cmd +
                '}';
    }

    private int unit;
}
