/*
 * Parses a big-endian heartbeat frame whose leading 16-bit flag word says which optional fields
 * follow. Fields are read in a fixed order: serial number, MAC, battery, signal strength and UTC
 * time, each only when its bit is set. Every read therefore depends on all earlier ones having
 * consumed their bytes. A timestamp, when present, is also turned into measureTime through the
 * inherited formatUtc.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LSScaleHeartbeat extends IDeviceData {
    /**
     * Bits 0 to 4 select SN, MAC, battery, RSSI and UTC. For example, 0x001F means all five are
     * present and 0x0006 means only MAC and battery.
     */
    private int flag;
    private String deviceSN;
    private String deviceMac;
    private int battery;
    private int bleRssi;
    private long utc ;

    public LSScaleHeartbeat(byte[] srcData) {
        this.srcData = srcData;
        if (srcData != null && srcData.length > 0){
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
            //解析标志位
            this.flag = toUnsignedInt(buffer.getShort());
            boolean hasMac = (((this.flag >> 1) & 0x0001) == 1);
            boolean hasBattery = (((this.flag >> 2) & 0x0001) == 1);
            boolean hasRssi = (((this.flag >> 3) & 0x0001) == 1);
            boolean hasUTC = (((this.flag >> 4) & 0x0001) == 1);
            //bit0 表示是否包含SN
            boolean hasDeviceSN  = ((this.flag & 0x0001)==1);
            //解析SN，长度字节含结尾的一个字节
            if (hasDeviceSN){
                // The length byte counts the SN plus one trailing byte, so a value of 9 means 8 SN
                // bytes followed by one skipped byte.
                int lenSn = toUnsignedInt(buffer.get()) - 1;
                // A zero length byte, or one too long for the remaining data, stops parsing here
                // and leaves MAC, battery, RSSI and time unset.
                if (lenSn < 0 || lenSn >= buffer.remaining()){
                    return;
                }
                byte[] buf = new byte[lenSn];
                buffer.get(buf,0,lenSn);
                this.deviceSN = ByteUtils.bytesToString(buf);
                // Skips the trailing byte counted in the length, so the MAC read starts in the
                // right place.
                buffer.get();
            }
            //获取MAC地址
            if (hasMac){
                byte[] buf = new byte[6];
                // Needs 6 more bytes; a shorter frame throws BufferUnderflowException here, as it
                // does at the later fixed-size reads.
                buffer.get(buf,0,6);
                this.deviceMac = ByteUtils.toHexString(buf);
            }
            //获取电量信息
            if (hasBattery){
                this.battery = toUnsignedInt(buffer.get());
            }
            //获取信号
            if (hasRssi){
                // Stored negated, so a byte of 60 gives -60.
                this.bleRssi = -toUnsignedInt(buffer.get());
            }
            //获取时间
            if (hasUTC){
                // getInt is signed, so a value at or above 0x80000000 becomes negative before
                // widening to long.
                this.utc = buffer.getInt();
                this.measureTime = formatUtc(utc);
            }
        }
    }

    public int getBattery() {
        return battery;
    }

    public int getBleRssi() {
        return bleRssi;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getFlag() {
        return flag;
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

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "LSScaleHeartbeat{" +
                ", flag=" + flag +
                ", deviceSn='" + deviceSN + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", battery=" + battery +
                ", bleRssi=" + bleRssi +
                ", measureTime='" + measureTime + '\'' +
                '}';
    }
}
