/*
 * Encodes one user's goal as the 4-byte body of a PushTarget SettingMsg. The body is a 1-byte user
 * number, a 1-byte target type and a 2-byte value in hundredths. Both constructors and the setters
 * only store fields; the packing happens only in encodeCmdBytes.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WSTargetSetting extends LSDeviceSyncSetting {
    public WSTargetSetting() {
    }

    public WSTargetSetting(int userNumber, int targetType, float targetValue) {
        this.userNumber = userNumber;
        this.targetType = targetType;
        this.targetValue = targetValue;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer result = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        result.put((byte) userNumber);
        result.put((byte) targetType);
        // The value is scaled by 100 and truncated toward zero, so 65.5 becomes 6550 and 65.559
        // becomes 6555. Float error can push an exact-looking value just below a whole number,
        // losing one hundredth. Values above 327.67 wrap negative as a short, but the two bytes
        // still read as unsigned up to 655.35.
        result.putShort((short) (targetValue * 100));
        // Trimming leaves exactly the 4 bytes written.
        byte[] content = Arrays.copyOf(result.array(), result.position());
        final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushTarget, content);
        return settingMsg.encode(null);
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushTarget.getValue();
    }

    public int getTargetType() {
        return targetType;
    }

    public float getTargetValue() {
        return targetValue;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        return "ScaleTargetSetting{" +
                "userNumber=" + userNumber +
                ", targetType=" + targetType +
                ", targetValue=" + targetValue +
                '}';
    }

    /**
     * 用户Id
     */
    private int userNumber;

    /**
     * 目标类型
     */
    private int targetType;

    /**
     * 目标值
     */
    private float targetValue;
}
