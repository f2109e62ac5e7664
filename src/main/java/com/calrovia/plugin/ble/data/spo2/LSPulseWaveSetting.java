/*
 * Builds the command that turns a device's pulse-wave push on or off. The constructor fixes cmd to
 * PushPulseWaveState. encodeCmdBytes packs enable as one byte, 1 for true and 0 for false, and
 * returns that byte wrapped in a SettingMsg encoded with a null argument.
 */
package com.calrovia.plugin.ble.data.spo2;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class LSPulseWaveSetting extends LSDeviceSyncSetting {

	private boolean enable;

	public LSPulseWaveSetting(boolean enabled) {
		this.enable = enabled;
		this.cmd = LSScaleCmd.PushPulseWaveState.getValue();
	}

	@Override
	public byte[] encodeCmdBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(1).order(ByteOrder.BIG_ENDIAN);
		buffer.put((byte) (this.enable ? 0x1 : 0x0));

		// Trims the buffer to the bytes actually written, which is always one here.
		byte[] params = Arrays.copyOf(buffer.array(), buffer.position());
		return new SettingMsg(LSScaleCmd.PushPulseWaveState, params).encode(null);
	}

	@Override
	public int getCmd() {
		return this.cmd;
	}

	public boolean isEnable() {
		return this.enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public String toString() {
		return "LSPulseWaveSetting{" +
				", enable=" + enable +
				'}';
	}
}
