/*
 * Encodes a one-byte formula choice as the body of a PushFormula SettingMsg. getCmd reports the
 * same command, so the encoded message and the reported command always agree.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WSFormulaSetting extends LSDeviceSyncSetting {
    public WSFormulaSetting(int formula) {
        this.formula = formula;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer result = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // Only the low 8 bits survive the cast, so a formula of 300 is sent as 44.
        result.put((byte) formula);
        // The body is trimmed from the 20-byte buffer down to the single byte written.
        byte[] content = Arrays.copyOf(result.array(), result.position());
        final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushFormula, content);
        return settingMsg.encode(null);
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushFormula.getValue();
    }

    public int getFormula() {
        return formula;
    }

    public void setFormula(int formula) {
        this.formula = formula;
    }

    @Override
    public String toString() {
        return "ScaleFormulaSetting{" +
                "formula=" + formula +
                '}';
    }

    private int formula;
}
