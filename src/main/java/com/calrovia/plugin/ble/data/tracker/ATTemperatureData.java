/*
 * Decodes body-temperature packets in two formats. parse treats a packet of 10 or more bytes that
 * starts with 0x54 as a batch record: a timestamp, offsets and a list of 2-byte temperatures. Any
 * other packet goes to parseCavoTempData, which reads a status byte, one corrected temperature, a
 * time offset and a heart rate. The two paths fill different fields, so callers must know which
 * format arrived. Batch packets leave value, the status lists, hrValue, timeOffset and itemOffset
 * untouched. The other format leaves items empty and never sets cmd, utc, offset, remainCount or
 * dataSize.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATTemperatureData extends ATDeviceData {
    /**
     * For batch packets, the header's minute byte times 60, e.g. 5 gives 300.
     */
    protected int offset;

    protected int remainCount;

    protected int dataSize;

    /**
     * Read as a signed 4-byte int and widened, so a value with the top bit set becomes negative.
     */
    private long utc;

    private List<Float> items;

    private List<Integer> animationStatus;
    //较准状态
    private List<Integer> adjustStatus;
    //佩戴状态
    private List<Integer> wearStatus;
    //心率值
    private int hrValue;

    private float value;//保留一位小数点的体温

    /**
     * timeHigh * 60 + timeLow from the short format, e.g. 2 and 15 give 135.
     */
    private int timeOffset;

    /**
     * The 2-byte timeHigh alone, without the low byte.
     */
    private int itemOffset;

    public ATTemperatureData(byte[] data) {
        super(data);
    }

    /**
     * With 8 or more bytes, byte 0 is skipped. Byte 1 holds the animation (bit 2), adjust (bit 1)
     * and wear (bit 0) flags, and bytes 2 to 3 hold the temperature in tenths. Bytes 4 to 6 hold
     * the time parts and byte 7 the heart rate. Shorter packets carry only the time parts and
     * heart rate in bytes 0 to 3, leave the status lists empty and keep the previous value.
     * Neither this method nor parse has a try block, so under 4 bytes throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    private void parseCavoTempData(byte[] data) {
        animationStatus = new ArrayList<>();
        adjustStatus = new ArrayList<>();
        wearStatus = new ArrayList<>();
        items = new ArrayList<>();
        if(data.length >= 8){
            animationStatus.add((data[1] >> 2) & 0x01);
            adjustStatus.add((data[1] >> 1) & 0x01);
            wearStatus.add(data[1] & 0x01);
            // The & 0xffff undoes the sign extension of data[2], so the raw value is unsigned, 0
            // to 65535.
            int temp = ((data[2] << 8) | (data[3] & 0xff)) & 0xffff;
            // A raw value below 368 is pulled toward 368 only when there is no animation and the
            // wear and adjust flags are both set; otherwise it is kept. Integer division makes the
            // steps coarse: 348 becomes 368 - 20/20 = 367 (36.7), while 360 becomes 368 (36.8).
            if(temp > 0) {
                if(animationStatus.get(0) == 1 || temp >= 368 || wearStatus.get(0) != 1|| adjustStatus.get(0) != 1){

                }else{
                    temp = 368 - (368 - temp)/20;
                }
                value = (float) temp / 10.0f;
            } else {
                // temp cannot be negative after the mask, so this branch means a raw 0.
                value = 0;
            }
            int timeHigh = ((data[4] << 8) | (data[5] & 0xff)) & 0xffff;
            int timeLow = data[6] & 0xff;
            itemOffset = timeHigh;
            hrValue = data[7] & 0xff;
            timeOffset = timeHigh * 60 + timeLow;
        }else{
            int timeHigh = ((data[0] << 8) | (data[1] & 0xff)) & 0xffff;
            int timeLow = data[2] & 0xff;
            hrValue = data[3] & 0xff;
            itemOffset = timeHigh;
            timeOffset = timeHigh * 60 + timeLow;
        }

    }

    public List<Integer> getAdjustStatus() {
        return adjustStatus;
    }

    public List<Integer> getAnimationStatus() {
        return animationStatus;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getHrValue() {
        return hrValue;
    }

    public int getItemOffset() {
        return itemOffset;
    }

    public List<Float> getItems() {
        return items;
    }

    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public long getUtc() {
        return utc;
    }

    public float getValue() {
        return value;
    }

    public List<Integer> getWearStatus() {
        return wearStatus;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // Packets of 8 or 9 bytes that start with 0x54 also go to the short-format parser.
        if (data.length < 10 || toUnsignedInt(data[0]) != 0x54) {
            parseCavoTempData(data);
            return;
        }
        // The batch header is 10 bytes: cmd, a 4-byte utc, one minute byte, a 2-byte remainCount
        // and a 2-byte dataSize.
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        this.cmd = toUnsignedInt(bb.get());
        this.utc = bb.getInt();
        this.measureTime = formatUtcTime(utc);
        this.offset = toUnsignedInt(bb.get()) * 60;
        this.remainCount = toUnsignedInt(bb.getShort());
        this.dataSize = toUnsignedInt(bb.getShort());
        int position = bb.position();
        // Item bytes come from srcData, not data, starting where the header ends; dataSize does
        // not limit how many are read.
        int itemsLength = srcData.length - position;
        byte[] others = new byte[itemsLength];
        System.arraycopy(srcData, position, others, 0, others.length);
        items = new ArrayList<>();
        ByteBuffer bbItmes = ByteBuffer.wrap(others).order(ByteOrder.BIG_ENDIAN);
        // Each item is a 2-byte value × 0.01, e.g. 3650 gives 36.5; an odd trailing byte is
        // ignored. The loop checks for two bytes before each read, so nothing after the header
        // throws BufferUnderflowException, which is not caught here.
        while (bbItmes.position() + 2 <= itemsLength) {
            int temp = ByteUtils.shortToInt(bbItmes.getShort());
            float tempValue = (float) (temp * 0.01);
            items.add(tempValue);
        }
    }

    public void setAdjustStatus(List<Integer> adjustStatus) {
        this.adjustStatus = adjustStatus;
    }

    public void setAnimationStatus(List<Integer> animationStatus) {
        this.animationStatus = animationStatus;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setHrValue(int hrValue) {
        this.hrValue = hrValue;
    }

    public void setItemOffset(int itemOffset) {
        this.itemOffset = itemOffset;
    }

    public void setItems(List<Float> items) {
        this.items = items;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setWearStatus(List<Integer> wearStatus) {
        this.wearStatus = wearStatus;
    }

    @Override
    public String toString() {
        return "ATTemperatureData{" +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", utc=" + utc +
                ", items=" + floatArrayToString(items) +
                '}';
    }
}
