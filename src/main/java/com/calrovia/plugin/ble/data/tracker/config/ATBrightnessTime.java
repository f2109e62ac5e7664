/*
 * Holds the screen-on time setting for the tracker as a single byte value. The byte-array
 * constructor decodes it from the first byte of the data, and encodeCmdBytes writes it back as a
 * tag, a length and a value.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 * 屏幕亮屏设置
 */
public class ATBrightnessTime  extends ATConfigItem {

    /**
     * 屏幕亮屏时间
     */
    private int time;

    /**
     * Only the first byte is read, as an unsigned value from 0 to 255. Any further bytes are
     * ignored. With null or empty data, time stays 0.
     */
    public ATBrightnessTime(byte[]dataValues) {
        this.type = ATSettingTag.BrightnessTime.getValue() ;
        if (   dataValues != null && dataValues.length >0 ){
            this.time =  ByteUtils.toUnsignedInt(dataValues[0]) ;
        }
    }


    @Override
    public int countOfItem() {
        return  1  ;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // The frame is tag, length 1, then the value. The value is cast to a byte, so only its low
        // 8 bits are sent: a time of 300 goes out as 44.
        byte [] results = new byte[]{(byte) this.type, 1, (byte) this.time};
        return results ;
    }

    @Override
    public int getCmd() {
        return 0 ;
    }

   public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }


    @Override
    public String toString() {
        return "ATBrightnessTime{" +
                "time=" + time +
                '}';
    }
}
