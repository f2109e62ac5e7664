/*
 * Builds and parses the framed ECG configuration commands exchanged with the device. For an
 * outgoing command, the caller sets config plus the member that command needs. encodeCmdBytes then
 * picks a payload by config, and formatBytes wraps it as 0xFF, the command code, a little-endian
 * payload length, the payload and a one-byte checksum. For an incoming reply, the byte-array
 * constructor reads the same frame layout, compares the checksum, and fills syncControl,
 * stateOfRealtime or saveConfig according to the command code. config must be set before encoding,
 * because the frame's command byte comes from it.
 */
package com.calrovia.plugin.ble.data.ecg;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 心电配置指令
 */
public class BTEcgConfigSetting extends LSDeviceSyncSetting {

    /**
     * 配置类型
     */
    private BTEcgConfigCmd config;

    /**
     * 当前用户ID
     */
    private String userId;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 采样率
     */
    private int sampleRate;
    /**
     * 启动，停止保存波形配置
     */
    private BTEcgSaveConfig saveConfig;
    /**
     * 是否需要获取实时波形
     * */
    private boolean stateOfRealtime;

    /**
     * 同步历史数据
     */
    private BTEcgSyncControl syncControl;

    /**
     * 删除数据指令
     */
    private BTEcgRemoveControl removeControl;

    public BTEcgConfigSetting() {

    }

    public BTEcgConfigSetting(BTEcgConfigCmd config) {
        this.config = config;
    }

    /**
     * Reads the frame in this order: header byte, command byte, unsigned little-endian 16-bit
     * payload length, payload, then one checksum byte. A null or empty array leaves every field at
     * its default.
     */
    public BTEcgConfigSetting(byte[] response) {
        if (response == null || response.length == 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(response).order(ByteOrder.LITTLE_ENDIAN);
        //跳过命令头
        ByteUtils.toUnsignedInt(buffer.get());
        //获取命令类型
        cmd = ByteUtils.toUnsignedInt(buffer.get());

        final int length = ByteUtils.toUnsignedShort(buffer.getShort());
        byte[] data = null;
        if (length > 0) {
            data = new byte[length];
            buffer.get(data, 0, data.length);
        }
        //校验命令
        byte[] crcBytes = new byte[response.length - 1];
        // The checksum is computed over the whole response except its last byte, and the next read
        // takes that last byte as the expected value, so the frame must end right after the
        // payload.
        System.arraycopy(response, 0, crcBytes, 0, crcBytes.length);
        int crc = ByteUtils.checksum(crcBytes) & 0xff;
        int crcValue = ByteUtils.toUnsignedInt(buffer.get());
        // Payloads are decoded only when both checksums agree and the length was above zero; any
        // other command code, such as QueryState, leaves every payload field unset.
        if (crc == crcValue && data != null) {
            if (cmd == BTEcgConfigCmd.SyncHistoryData.getCmd()) {
                //处理数据同步控制指令
                syncControl = new BTEcgSyncControl(data);
            } else if (cmd == BTEcgConfigCmd.RealtimeData.getCmd()) {
                //获取实时波形数据
                stateOfRealtime = ByteUtils.toUnsignedInt(data[0]) == 0x01;
            } else if (cmd == BTEcgConfigCmd.SampleSwitch.getCmd()) {
                //处理开始保存波形或者停止保存波形
                saveConfig = new BTEcgSaveConfig(data);
            }
        }
    }

    /**
     * 对字节数据进行格式化，按协议规则
     */
    private byte[] formatBytes(byte[] data) {
        // The 20 spare bytes hold the 4-byte header and the checksum with room left over; the
        // final copy trims the array to what was actually written.
        ByteBuffer buffer = ByteBuffer.allocate((data != null && data.length > 0) ? (20 + data.length) : 20).order(ByteOrder.LITTLE_ENDIAN);
        //写入指令标识
        buffer.put((byte) 0xFF);
        buffer.put((byte) config.getCmd());

        if (data != null && data.length > 0) {
            buffer.putShort((short) data.length);
            buffer.put(data);
        } else {
            buffer.putShort((short) 0);
        }
        // The checksum input is the header and payload written so far, copied out before the
        // checksum byte is appended. For SampleRate with rate r the frame is FF 31 01 00 r c, six
        // bytes in all.
        byte[] current = Arrays.copyOf(buffer.array(), buffer.position());
        //追加crc
        int crc8 = ByteUtils.checksum(current) & 0xff;
        buffer.put((byte) crc8);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public byte[] encodeCmdBytes() {
        byte[] data = null;
        // Commands with no branch here (Unknown, QueryState, FindDevice, Response) keep data null
        // and go out with a zero length field and no payload. A branch whose required member is
        // unset returns null instead of a frame.
        if (config == BTEcgConfigCmd.AddUser) {
            if (this.userId == null) {
                return null;
            }
            //添加用户
            data = new byte[14];
            byte[] userIds = ByteUtils.stringToBytes(userId);
            System.arraycopy(userIds, 0, data, 0, (userIds.length > data.length) ? data.length : userIds.length);
        } else if (config == BTEcgConfigCmd.RemoveData) {
            //移除数据
            if (removeControl == null) {
                return null;
            }
            data = removeControl.toBytes();
        } else if (config == BTEcgConfigCmd.SampleSwitch) {
            //启动，停止保存波形
            if (saveConfig == null) {
                return null;
            }
            data = saveConfig.toBytes();
        } else if (config == BTEcgConfigCmd.SyncHistoryData) {
            //同步历史数据
            if (syncControl == null) {
                return null;
            }
            data = syncControl.toBytes();
        } else if (config == BTEcgConfigCmd.RealtimeData) {
            //需要获取实时波形
            if (startTime == 0) {
                // The generated time is stored back in the field, so repeated encodes of this
                // instance send the same start time.
                startTime = System.currentTimeMillis();
            }
            // The payload is a flag byte (0x01 to request realtime data, 0x00 otherwise) followed
            // by startTime as decimal digit text, so a 13-digit millisecond time gives a 14-byte
            // payload.
            byte[] bytes = String.format("%d", startTime).getBytes();
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) (stateOfRealtime ? 0x01 : 0x00));
            buffer.put(bytes);
            data = Arrays.copyOf(buffer.array(), buffer.position());
        } else if (config == BTEcgConfigCmd.SampleRate) {
            //设置采样率
            data = new byte[]{
                    (byte) sampleRate
            };
        }

        // For SampleRate the one-byte payload keeps only the low 8 bits of sampleRate, so a rate
        // of 300 would be sent as 44.
        return formatBytes(data);
    }

    @Override
    public int getCmd() {
        // Also writes the config's code into the inherited cmd field, so cmd matches config
        // afterwards; with no config the result is 0 and cmd is left unchanged.
        if (config != null) {
            cmd = config.getCmd();
            return cmd;
        }
        return 0;
    }

    public BTEcgConfigCmd getConfig() {
        return config;
    }

    public BTEcgRemoveControl getRemoveControl() {
        return removeControl;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public BTEcgSaveConfig getSaveConfig() {
        return saveConfig;
    }

    public long getStartTime() {
        return startTime;
    }

    public BTEcgSyncControl getSyncControl() {
        return syncControl;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isStateOfRealtime() {
        return stateOfRealtime;
    }

    public void setConfig(BTEcgConfigCmd config) {
        this.config = config;
    }

    public void setRemoveControl(BTEcgRemoveControl removeControl) {
        this.removeControl = removeControl;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSaveConfig(BTEcgSaveConfig saveConfig) {
        this.saveConfig = saveConfig;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStateOfRealtime(boolean stateOfRealtime) {
        this.stateOfRealtime = stateOfRealtime;
    }

    public void setSyncControl(BTEcgSyncControl syncControl) {
        this.syncControl = syncControl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "BTEcgConfigSetting{" +
                ", config=" + config +
                ", sampleRate=" + sampleRate +
                ", saveConfig=" + saveConfig +
                ", stateOfRealtime=" + stateOfRealtime +
                ", syncControl=" + syncControl +
                ", removeControl=" + removeControl +
                '}';
    }
}
