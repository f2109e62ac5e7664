/*
 * Decodes the device's reply to a state query. The constructor reads a little-endian record in
 * fixed order: a command byte, a version byte and a flag byte. The flag bits give the monitoring,
 * sync and preview states and the record mode. Then come 13 bytes of start time text, 14 user
 * bytes, a 32-bit record size from which the sample rate is looked up, and an optional 32-bit last
 * record. The raw reply is kept in the inherited srcData, and the default constructor leaves every
 * field unset for callers that fill them through setters.
 */
package com.calrovia.plugin.ble.data.ecg;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.device.proto.ecg.SampleRate;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 心电设备查询状态反馈信息
 */
public class BTEcgStateInfo extends IDeviceData {

    /**
     * 版本信息
     */
    private String version;
    /**
     * 当前状态位
     */
    private int flag;
    /**
     * 是否正在监测
     */
    private boolean monitorState;
    /**
     * 同步状态
     */
    private boolean syncState;
    /**
     * 是否处于预览模式
     */
    @Deprecated
    private boolean previewMode;
    /**
     * 采样开始时间
     */
    private String startTime;
    /**
     * 用户信息
     */
    private byte[] userBytes;
    /**
     * 记录大小
     */
    private int recordSize;
    /**
     * 最后记录
     */
    private int lastRecord;
    /**
     * 采样率，由记录大小字段得出
     */
    private SampleRate sampleRate;

    /**
     * 记录模式
     */
    private EcgRecordMode recordMode;

    public BTEcgStateInfo() {

    }

    /**
     * Needs 34 bytes for the fixed part (1+1+1+13+14+4), and 38 to include lastRecord; a null or
     * empty array leaves only srcData set.
     */
    public BTEcgStateInfo(byte[] data) {
        this.srcData = data;
        if (data == null || data.length <= 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // cmd is the inherited field. The version byte counts hundredths, so 123 becomes "1.23";
        // String.format uses the default locale, which chooses the decimal separator.
        this.cmd = toUnsignedInt(buffer.get());
        //获取版本信息
        this.version = String.format("%.2f", toUnsignedInt(buffer.get()) * 0.01);
        //获取状态位
        flag = toUnsignedInt(buffer.get());
        // Flag bits: bit 0 is monitoring, bit 1 is sync and bit 2 is preview. For flag 0x05,
        // monitoring and preview are true and sync is false.
        this.monitorState = (flag & 0x01) == 0x01;
        this.syncState = (flag & 0x02) == 0x02;
        this.previewMode = (flag & 0x04) == 0x04;
        //获取采样开始时间
        byte[] timeBytes = new byte[13];
        buffer.get(timeBytes, 0, timeBytes.length);
        this.startTime = ByteUtils.bytesToAscii(timeBytes);
        //获取用户信息
        this.userBytes = new byte[14];
        buffer.get(userBytes, 0, userBytes.length);
        //获取记录大小
        this.recordSize = buffer.getInt();
        this.sampleRate = SampleRate.fromCode(recordSize);
        //获取最后记录
        if (buffer.position() + 4 <= data.length) {
            //兼容不支持lastRecord字段的设备
            this.lastRecord = buffer.getInt();
        }
        //初始化测量模式
        if (monitorState) {
            // The record mode is read from bits 2 and 3 of the flag, and only while monitoring;
            // bit 2 is the same bit that sets previewMode. For flag 0x05 the mode code is 1, and
            // for 0x0D it is 3.
            this.recordMode = EcgRecordMode.getMode((flag & 0x0c) >> 2);
        } else {
            // Without monitoring, the mode bits are ignored and recordMode is Undefined.
            this.recordMode = EcgRecordMode.Undefined;
        }
    }

    public int getFlag() {
        return flag;
    }

    public int getLastRecord() {
        return lastRecord;
    }

    public EcgRecordMode getRecordMode() {
        return recordMode;
    }

    public int getRecordSize() {
        return recordSize;
    }

    public SampleRate getSampleRate() {
        return sampleRate;
    }

    public String getStartTime() {
        return startTime;
    }

    public byte[] getUserBytes() {
        return userBytes;
    }

    public String getVersion() {
        return version;
    }

    public boolean isMonitorState() {
        return monitorState;
    }

    @Deprecated
    public boolean isPreviewMode() {
        return previewMode;
    }

    public boolean isSyncState() {
        return syncState;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLastRecord(int lastRecord) {
        this.lastRecord = lastRecord;
    }

    public void setMonitorState(boolean monitorState) {
        this.monitorState = monitorState;
    }

    @Deprecated
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setRecordMode(EcgRecordMode recordMode) {
        this.recordMode = recordMode;
    }

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    public void setSampleRate(SampleRate sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSyncState(boolean syncState) {
        this.syncState = syncState;
    }

    public void setUserBytes(byte[] userBytes) {
        this.userBytes = userBytes;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "BTEcgStateInfo{" +
                ", version='" + version + '\'' +
                ", monitorState=" + monitorState +
                ", syncState=" + syncState +
                ", previewMode=" + previewMode +
                ", startTime='" + startTime + '\'' +
                ", userBytes=" + ByteUtils.bytesToAscii(userBytes) +
                ", recordSize=" + recordSize +
                ", lastRecord=" + lastRecord +
                ", recordMode=" + recordMode +
                '}';
    }
}
