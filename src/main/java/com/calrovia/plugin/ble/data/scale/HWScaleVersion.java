/*
 * Parses the firmware version reply, 33 bytes in all: a command byte, four 4-byte version fields,
 * two 6-byte MAC addresses and a final 4-byte whole-device version. Each version field becomes
 * four dotted decimals through toVersionString, and each MAC becomes a hex string.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**获取固件版本信息*/
public class HWScaleVersion extends IDeviceData {
    /**
     * Frame order differs from declaration order: allVer is read last, after both MAC addresses.
     */
    private String socVer;      //SOC 版本号：4 字节
    private String bleVer;      //蓝牙版本号：4 字节
    private String wifiVer;     //Wifi 版本号：4 字节
    private String hardVer;     //硬件版本号：4 字节
    private String allVer;      //整机版本号：4 字节
    private String bleMac;      //蓝牙模块的 MAC 地址：6 字节
    private String wifiMac;     //Wifi 模块的 MAC 地址：6 字节

    public HWScaleVersion(byte[] srcData) {
        this.srcData = srcData;
        // Frames shorter than 33 bytes leave every field except srcData null; bytes after the 33rd
        // are ignored.
        if (srcData != null && srcData.length >= 33){
            // The byte order has no effect on these reads, which take single bytes or raw byte
            // runs; the reversal happens in toVersionString.
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.LITTLE_ENDIAN);
            cmd = toUnsignedInt(buffer.get());

            byte[] socBys = new byte[4];
            buffer.get(socBys,0,4);
            socVer = toVersionString(socBys);


            byte[] blebys = new byte[4];
            buffer.get(blebys,0,4);
            bleVer = toVersionString(blebys);

            byte[] wifibyte = new byte[4];
            buffer.get(wifibyte,0,4);
            wifiVer = toVersionString(wifibyte);

            byte[] hardbyte = new byte[4];
            buffer.get(hardbyte,0,4);
            hardVer = toVersionString(hardbyte);

            // Bytes 17 to 28 hold the two MACs, converted to hex in the order received with no
            // reversal.
            byte[] bleMac = new byte[6];
            buffer.get(bleMac,0,6);
            this.bleMac = ByteUtils.toHexString(bleMac);

            byte[] wifimac = new byte[6];
            buffer.get(wifimac,0,6);
            this.wifiMac = ByteUtils.toHexString(wifimac);

            // Bytes 29 to 32 are read after the MACs, so moving this block would shift what every
            // field receives.
            byte[] allver = new byte[4];
            buffer.get(allver,0,4);
            allVer = toVersionString(allver);

        }
    }
    // 版本字节按逆序输出为点分十进制
    private String toVersionString(byte[] bys){
        return String.format("%d.%d.%d.%d",toUnsignedInt(bys[3]),toUnsignedInt(bys[2]),toUnsignedInt(bys[1]),toUnsignedInt(bys[0]));
    }


    public String getAllVer() {
        return allVer;
    }

    public String getBleMac() {
        return bleMac;
    }

    public String getBleVer() {
        return bleVer;
    }

    public String getHardVer() {
        return hardVer;
    }

    public String getSocVer() {
        return socVer;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getWifiVer() {
        return wifiVer;
    }

    public void setAllVer(String allVer) {
        this.allVer = allVer;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setBleVer(String bleVer) {
        this.bleVer = bleVer;
    }

    public void setHardVer(String hardVer) {
        this.hardVer = hardVer;
    }

    public void setSocVer(String socVer) {
        this.socVer = socVer;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setWifiVer(String wifiVer) {
        this.wifiVer = wifiVer;
    }

    @Override
    public String toString() {
        return "HWScaleVersion{" +
                ", socVer='" + socVer + '\'' +
                ", bleVer='" + bleVer + '\'' +
                ", wifiVer='" + wifiVer + '\'' +
                ", allVer='" + allVer + '\'' +
                ", bleMac='" + bleMac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                '}';
    }
}
