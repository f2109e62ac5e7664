/*
 * Decodes a big-endian scale measurement record into weight, time and optional body readings, then
 * holds them together with fat data that is attached later. The constructor reads a fixed head
 * first: a 2-byte remaining-user count, a 4-byte flag word and a 2-byte weight. Each optional
 * field is then read only when its flag bit is set, in a fixed order: user number, UTC, time zone,
 * date, impedance, heart rate and baby weight. The fields have no tags and are found only by
 * position, so a read that is dropped or reordered shifts every later value. fatData and
 * hasExtraData are filled only through their setters, never by parsing.
 */
package com.calrovia.plugin.ble.data.scale;

import android.annotation.SuppressLint;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.device.proto.message.ScalePacket;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LSScaleWeight extends IDeviceData {
    //心率
    private int heartRate;
    //宝宝体重
    private double babyWeight;
    //是否实时数据
    private boolean isRealtimeData;
    //UTC时间
    private long utc;
    //剩余用户数
    private int remainCount;
    //电压值
    private double voltageValue;
    //存储用户标识
    private int userNumber;
    //时区
    private int timeZone;
    //测量单位
    private int unit;
    //测量时间
    private String measureTime;
    //体重
    private double weight;
    //身体阻抗
    private double impedance;


    public LSScaleWeight() {
    }

    @SuppressLint("DefaultLocale")
    public LSScaleWeight(byte[] srcData) {
        super();
        this.srcData = srcData;
        // Multi-byte values are read most significant byte first. A record shorter than its flags
        // announce makes a later get throw BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
        remainCount = ScalePacket.toUnsigned(buffer.getShort());
        // Flag bits used: 0-1 unit, 2 user number, 3 UTC, 4 time zone, 5 date, 14 impedance, 15
        // realtime, 16 heart rate, 17 baby weight; all other bits are ignored. For example, flag
        // 0xC00D gives unit 1 and turns on user number, UTC, impedance and realtime.
        int flag = buffer.getInt();
        //单位
        int unit = flag & 0x3;
        //是否有存储用户标识
        boolean isHasNum = (((flag >> 2) & 0x1) == 1);
        //是否有UTC时间
        boolean isHasUtc = (((flag >> 3) & 0x1) == 1);
        //是否有时区数据
        boolean isTimeZone = (((flag >> 4) & 0x1) == 1);
        //是否有年月日时分秒数据
        boolean isDate = (((flag >> 5) & 0x1) == 1);
        //是否有阻抗数据
        boolean isImpedance = (((flag >> 14) & 0x1) == 1);
        //是否用户实时数据
        boolean isRealtimeData = (((flag >> 15) & 0x1) == 1);
        //是否有心率数据
        boolean isHeartRate = (((flag >> 16) & 0x1) == 1);
        //是否有宝宝体重数据
        boolean isBabyWeight = (((flag >> 17) & 0x1) == 1);
        //体重
        double weight = ScalePacket.toUnsigned(buffer.getShort()) * 0.01;
        // The weight arrives as an unsigned count of hundredths, so raw 6543 becomes 65.43 before
        // the two-digit rounding step.
        weight = ByteUtils.round(2, weight);
        setWeight(weight);
        // The locals unit and isRealtimeData shadow the fields of the same name, so the explicit
        // this. is needed here; without it the fields would stay at their defaults.
        this.unit = unit;
        this.isRealtimeData = isRealtimeData;
        if (isHasNum) {
            //存储用户标识
            userNumber = ScalePacket.toUnsigned(buffer.get());
        }
        if (isHasUtc) {
            //UTC时间
            long utc = buffer.getInt() & 0xFFFFFFFFL;
            this.utc = utc;
        }
        if (isTimeZone) {
            //时区
            timeZone = ScalePacket.toUnsigned(buffer.get());
        }
        String time;
        // The date block is a 2-byte year offset from 2000 followed by single bytes for month,
        // day, hour, minute and second. Each is zero-padded to two digits in the format, so month
        // 3 prints as "03".
        if (isDate) {
            int year = ScalePacket.toUnsigned(buffer.getShort()) + 2000;
            int month = ScalePacket.toUnsigned(buffer.get());
            int day = ScalePacket.toUnsigned(buffer.get());
            int hour = ScalePacket.toUnsigned(buffer.get());
            int minute = ScalePacket.toUnsigned(buffer.get());
            int second = ScalePacket.toUnsigned(buffer.get());
            time = String.format("%02d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        } else {
            // Without a date block the text comes from formatUtcTime. If the UTC flag was also
            // clear, utc is still 0 and that zero is what gets formatted.
            time = formatUtcTime(utc);
        }
        // measureTime is set on both branches, so it is never left null after this constructor.
        setMeasureTime(time);
        if (isImpedance) {
            // Impedance is kept as the raw whole count, with no hundredths scaling unlike the
            // weight.
            double impedance = ScalePacket.toUnsigned(buffer.getShort());
            setImpedance(impedance);
        }
        if (isHeartRate) {
            int heartRate = ScalePacket.toUnsigned(buffer.get());
            setHeartRate(heartRate);
        }
        if (isBabyWeight) {
            // Baby weight uses the same hundredths scaling and rounding as the main weight.
            double baby = ScalePacket.toUnsigned(buffer.getShort()) * 0.01;
            baby = ByteUtils.round(2, baby);
            setBabyWeight(baby);
        }
    }

    public double getBabyWeight() {
        return babyWeight;
    }

    /**
     * Returns null until setFat has been called.
     */
    public LSScaleFat getFatData() {
        return fatData;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public double getImpedance() {
        return impedance;
    }

    @Override
    public String getMeasureTime() {
        return measureTime;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUnit() {
        return unit;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public long getUtc() {
        return utc;
    }

    public double getVoltageValue() {
        return voltageValue;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Stays false unless setHasExtraData sets it; the parsing constructor never touches it.
     */
    public boolean isHasExtraData() {
        return hasExtraData;
    }

    public boolean isRealtimeData() {
        return isRealtimeData;
    }

    public void setBabyWeight(double babyWeight) {
        this.babyWeight = babyWeight;
    }

    public void setFat(LSScaleFat fatData) {
        this.fatData = fatData;
    }

    public void setHasExtraData(boolean hasExtraData) {
        this.hasExtraData = hasExtraData;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    @Override
    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setRealtimeData(boolean realtimeData) {
        isRealtimeData = realtimeData;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setVoltageValue(double voltageValue) {
        this.voltageValue = voltageValue;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    private LSScaleFat fatData;

    private boolean hasExtraData;

    @Override
    public String toString() {
        // The fat part prints the literal "null" when no fat data has been attached.
        return "ScaleWeight{" +
                ", userNumber=" + userNumber +
                ", weight=" + weight +
                ", remainCount=" + remainCount +
                ", timeZone=" + timeZone +
                ", heartRate=" + heartRate +
                ", babyWeight=" + babyWeight +
                ", utc=" + utc +
                ", measureTime='" + measureTime + '\'' +
                ", impedance=" + impedance +
                ", voltageValue=" + voltageValue +
                ", isRealtimeData=" + isRealtimeData +
                ", unit=" + unit +
                ", fat=" + (fatData != null ? fatData.toString() : "null") +
                '}';
    }
}
