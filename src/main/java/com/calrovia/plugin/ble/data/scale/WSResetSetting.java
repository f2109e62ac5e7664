/*
 * Builds one of two commands, chosen by state. When state is true it builds a raw ScalePacket
 * whose body is a fixed two-byte value. When state is false it builds a PushClearData SettingMsg
 * naming the user and the kind of data to clear. getCmd follows the same flag, so state must not
 * change between encoding and reading the command.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.message.ScalePacket;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 重置秤（清除数据）
 */
public class WSResetSetting extends LSDeviceSyncSetting {

    @Override
    public byte[] encodeCmdBytes() {
        if (state) {
            //reset
            ByteBuffer result = ByteBuffer.allocate(10).order(ByteOrder.BIG_ENDIAN);
            // Written big-endian, this gives the two bytes 0x10 then 0x0A, sent in a single frame.
            result.putShort((short) 0x100A);
            byte[] content = Arrays.copyOf(result.array(), result.position());
            ScalePacket packet = new ScalePacket(false);
            packet.setContent(content);
            packet.setFrameCount(1);
            return packet.encode(null);
        } else {
            ByteBuffer result = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            // The clear body is 5 bytes: a 1-byte user number and a 4-byte type value. type has no
            // default, so setType must be called first, or getValue throws NullPointerException.
            result.put((byte) userNumber);
            result.putInt(type.getValue());
            byte[] content = Arrays.copyOf(result.array(), result.position());
            final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushClearData, content);
            return settingMsg.encode(null);
        }

    }

    @Override
    public int getCmd() {
        // This picks the same branch as encodeCmdBytes, keyed on state.
        return (state ? LSScaleCmd.PushReset : LSScaleCmd.PushClearData).getValue();
    }

    public WSResetType getType() {
        return type;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setType(WSResetType type) {
        this.type = type;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        return "WSResetSetting{" +
                "userNumber=" + userNumber +
                ", type=" + type +
                ", state=" + state +
                '}';
    }

    //所属用户
    private int userNumber;

    //清除所有数据或单个用户数据或清除所有Wifi配置
    private WSResetType type;

    //是否重置
    private boolean state;
}
