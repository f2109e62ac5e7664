/*
 * Builds the two-byte command body for a blood pressure monitor setting. The chosen config type
 * decides the command code, and the user number plus a trailing flag byte form the body that
 * SettingMsg wraps and encodes. Only StartMeasuring and SyncData produce bytes; any other type, or
 * a null config, yields null.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BPMConfigSetting extends LSDeviceSyncSetting {

    private BPMConfigType config;
    private int userNumber;

    public BPMConfigSetting(BPMConfigType config) {
        this.config = config;
    }

    public BPMConfigSetting(BPMConfigType config, int userNumber) {
        this.config = config;
        this.userNumber = userNumber;
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (config == null) {
            return null;
        }
        SettingMsg msg = null;
        if (config == BPMConfigType.StartMeasuring) {
            // Both branches write into a 20-byte buffer and copy only up to the current position,
            // so the body is exactly two bytes. The cast keeps the low eight bits of userNumber,
            // so 257 becomes 1.
            ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            bb.put((byte) userNumber);
            bb.put((byte) 0);
            byte[] bytes = Arrays.copyOf(bb.array(), bb.position());
            msg = new SettingMsg(LSScaleCmd.StartMeasuring, bytes);
        } else if (config == BPMConfigType.SyncData) {
            ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            bb.put((byte) userNumber);
            // The second byte is 1 here and 0 for StartMeasuring, on top of the different command
            // code.
            bb.put((byte) 1);
            byte[] bytes = Arrays.copyOf(bb.array(), bb.position());
            msg = new SettingMsg(LSScaleCmd.SyncingDataBpm, bytes);
        } else {
            return null;
        }
        return msg.encode(null);
    }

    @Override
    public int getCmd() {
        // Refreshes the inherited cmd field on every call, and falls back to 0 when no config is
        // set.
        this.cmd = config != null ? config.getCmd() : 0;
        return cmd;
    }

    public BPMConfigType getConfig() {
        return config;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setConfig(BPMConfigType config) {
        this.config = config;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }
}
