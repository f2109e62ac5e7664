/*
 * Decodes one blood pressure measurement from a monitor packet in either of two layouts and stores
 * the results in the fields behind the getters. The single-argument constructor reads a big-endian
 * layout: a remaining-record count, a 4-byte flag word, fixed pressure and status fields, then
 * optional fields chosen by flag bits. It lets parse exceptions reach the caller. The two-argument
 * constructor walks a manual index over a layout that starts with a one-byte flag and reads
 * optional time, pulse, user and status fields. It then reads an optional trailing status, battery
 * and signal block, and swallows any exception.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.other.CurrentTime;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TimeZone;

/**
 * 血压计测量结果
 */

public class LSBloodPressure extends IDeviceData {

    /**
     * 收缩压
     */
    private int systolic;

    /**
     * 舒张压
     */
    private int diastolic;

    /**
     * 平均压
     */
    private int meanPressure;


    /**
     * 测量时间UTC
     */
    private long utc;

    /**
     * 脉搏
     */
    private int pulseRate;


    /**
     * 用户号
     */
    private int userNumber;

    /**
     * 电池电量
     */
    private int battery;

    /**
     * 血压单位,mmHg或kPa
     */
    private String unit;

    /**
     * 状态信息
     */
    private BPMStatusInfo status;

    /**
     * 测量数据剩余量，占用2个字节
     */
    private int remainCount;
    /**
     * 响应码
     */
    private int respCode;
    /**
     * 下位机提供的错误码数据
     */
    private BPMErrorData errorData;

    /**
     * 蓝牙信号
     */
    private int bleRssi;


    public LSBloodPressure() {
    }

    /**
     * Optional fields must be read in the order of their flag bits below, because each read
     * advances the buffer. A packet shorter than its flags require throws
     * BufferUnderflowException, which is not caught here.
     */
    public LSBloodPressure(byte[] data) {
        if (data != null && data.length > 0) {
            this.srcData = data;
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            // Read as a signed short, so 0x8000 and above come out negative; the three pressures
            // below are read the same way.
            remainCount = buffer.getShort();
            int flags = buffer.getInt();
            systolic = buffer.getShort();//收缩压
            diastolic = buffer.getShort();//舒张压
            meanPressure = buffer.getShort();//平均压
            // parseA6Status turns the 2-byte word after mean pressure into the status info.
            BPMStatusInfo status = BPMStatusInfo.parseA6Status(buffer.getShort());
            this.setStatus(status);
            this.setUnit("mmHg");
            // Bit 0 selects kPa, bit 1 pulse, bit 2 user number, bit 3 timestamp, bit 8 a reserved
            // byte and bit 9 seven skipped bytes; bits 4 to 7 are not tested. For example, flags
            // 0x0A yield a 2-byte pulse and then the 4-byte time.
            if ((flags & 0x01) == 0x01) {
                this.setUnit("kPa");
            }
            if ((flags & 0x02) >> 1 == 0x01) {
                this.setPulseRate(buffer.getShort());
            }
            if ((flags & 0x04) >> 2 == 0x01) {
                // The user byte is passed as a signed byte, so raw values above 127 become
                // negative.
                this.setUserNumber(buffer.get());
            }
            if ((flags & 0x08) >> 3 == 0x01) {
                int utcTime = buffer.getInt();
                // The raw 4-byte count goes through formatVendorUtc before it is stored and turned
                // into the measureTime text.
                long vendorUtc = IDeviceData.formatVendorUtc(utcTime);
                this.setUtc(vendorUtc);
                setMeasureTime(IDeviceData.utcToString(vendorUtc));
            }
            if ((flags & 0x100) >> 8 == 0x01) {
                // Consumed only to keep the later fields aligned.
                buffer.get();//保留
            }
            if ((flags & 0x200) >> 9 == 0x01) {
                byte[] mac = new byte[7];
                // These seven bytes are read to advance the buffer and are not stored.
                buffer.get(mac, 0, mac.length);
            }
        }
    }

    public LSBloodPressure(byte[] data, boolean isBP) {
        try {
            if (data != null && data.length != 0) {
                this.srcData = data;

                // index is the shared read cursor. Each optional block advances it only when
                // present, so the order of the checks below must match the packet layout.
                int index = 0;
                byte flag = data[index++];

                byte[] sysBytes = new byte[2];
                System.arraycopy(data, index, sysBytes, 0, sysBytes.length);
                index += sysBytes.length;
                setSystolic(ByteUtils.bytesToUInt16(sysBytes));//收缩压

                byte[] diaBytes = new byte[2];
                System.arraycopy(data, index, diaBytes, 0, diaBytes.length);
                index += diaBytes.length;
                setDiastolic(ByteUtils.bytesToUInt16(diaBytes));//舒张压

                byte[] meanBytes = new byte[2];
                System.arraycopy(data, index, meanBytes, 0, meanBytes.length);
                index += meanBytes.length;
                setMeanPressure(ByteUtils.bytesToUInt16(meanBytes));//平均压

                // Flag bits: 0x01 means the unit is kPa, 0x02 a seven-byte timestamp, 0x04 pulse,
                // 0x08 user id and 0x10 two status bytes.
                byte BP_OPTIONS_KPA = 0x01;
                byte BP_OPTIONS_TIMESTAME = 0x02;
                byte BP_OPTIONS_PULSE = 0x04;
                byte BP_OPTIONS_USERID = 0x8;
                byte BP_OPTIONS_STATUS = 0x10;

                boolean isKpa = (flag & BP_OPTIONS_KPA) == BP_OPTIONS_KPA;
                boolean isTimeStamp = (flag & BP_OPTIONS_TIMESTAME) == BP_OPTIONS_TIMESTAME;
                boolean isPulse = (flag & BP_OPTIONS_PULSE) == BP_OPTIONS_PULSE;
                boolean isUserId = (flag & BP_OPTIONS_USERID) == BP_OPTIONS_USERID;
                boolean isStatus = (flag & BP_OPTIONS_STATUS) == BP_OPTIONS_STATUS;

                setUnit("mmHg");

                if (isKpa) {
                    setUnit("kPa");
                }
                if (isTimeStamp) {
                    byte[] timestamp = new byte[7];
                    System.arraycopy(data, index, timestamp, 0, timestamp.length);
                    index += timestamp.length;
                    // CurrentTime decodes the seven bytes, and its utc feeds both the utc field
                    // and the formatted measureTime.
                    CurrentTime currentTime = new CurrentTime(timestamp);
                    this.setUtc(currentTime.getUtc());
                    setMeasureTime(IDeviceData.formatUtc(currentTime.getUtc()));
                }
                if (isPulse) {
                    byte[] pulseBytes = new byte[2];
                    System.arraycopy(data, index, pulseBytes, 0, pulseBytes.length);
                    setPulseRate(ByteUtils.bytesToUInt16(pulseBytes));//脉搏
                    index += pulseBytes.length;
                }
                if (isUserId) {
                    setUserNumber(ByteUtils.toUnsignedByte(data[index++]));
                }
                // When the flag byte is exactly 0x7E, the two status bytes are not consumed, so
                // the trailing block below starts right after the user id.
                if (isStatus && flag != 0x7E) {//非错误数据
                    byte[] statusBytes = new byte[2];
                    System.arraycopy(data, index, statusBytes, 0, statusBytes.length);
                    index += statusBytes.length;
                    BPMStatusInfo status = new BPMStatusInfo(statusBytes);
                    this.setStatus(status);
                }
                // The trailing block is read only if at least 3 bytes remain. It holds one info
                // byte that replaces any status set above, one unsigned battery byte, and one
                // signal byte stored negated, so a raw 0x41 (65) becomes -65. With flag 0x1E the
                // earlier fields end at index 19, so the block needs a packet of at least 22
                // bytes.
                if (index + 3 <= data.length) {
                    byte[] infoBytes = new byte[1];
                    System.arraycopy(data, index, infoBytes, 0, infoBytes.length);
                    this.status = new BPMStatusInfo(infoBytes);
                    byte[] batteryBytes = new byte[1];
                    System.arraycopy(data, index + 1, batteryBytes, 0, batteryBytes.length);
                    this.battery = toUnsignedInt(batteryBytes[0]);
                    byte[] rssiBytes = new byte[1];
                    System.arraycopy(data, index + 2, rssiBytes, 0, rssiBytes.length);
                    this.bleRssi = -toUnsignedInt(rssiBytes[0]);
                }
            }
        } catch (Exception e) {
            // Any read past the end throws IndexOutOfBoundsException from arraycopy or array
            // access and lands here; fields set before the failure keep their values.
            e.printStackTrace();
        }
    }


    public int getBattery() {
        return battery;
    }

    public int getBleRssi() {
        return bleRssi;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public BPMErrorData getErrorData() {
        return errorData;
    }

    public int getMeanPressure() {
        return meanPressure;
    }

    public int getPulseRate() {
        return pulseRate;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getRespCode() {
        return respCode;
    }

    public BPMStatusInfo getStatus() {
        return status;
    }

    public int getSystolic() {
        return systolic;
    }

    public String getUnit() {
        return unit;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public long getUtc() {
        return utc;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBleRssi(int bleRssi) {
        this.bleRssi = bleRssi;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public void setErrorData(BPMErrorData errorData) {
        this.errorData = errorData;
    }

    public void setMeanPressure(int meanPressure) {
        this.meanPressure = meanPressure;
    }

    public void setPulseRate(int pulseRate) {
        this.pulseRate = pulseRate;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setStatus(BPMStatusInfo status) {
        this.status = status;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        // timeZone shows the device's default zone at the moment toString runs, not a value taken
        // from the packet.
        return "BloodPressure{" +
                ", systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", meanPressure=" + meanPressure +
                ", utc=" + utc +
                ", pulseRate=" + pulseRate +
                ", userNumber=" + userNumber +
                ", battery=" + battery +
                ", unit='" + unit + '\'' +
                ", status=" + status +
                ", remainCount=" + remainCount +
                ", respCode=" + respCode +
                ", measureTime='" + measureTime + '\'' +
                ", broadcastId='" + broadcastId + '\'' +
                ", bleRssi='" + bleRssi + '\'' +
                ", timeZone='" + TimeZone.getDefault() + '\'' +
                '}';
    }

}
