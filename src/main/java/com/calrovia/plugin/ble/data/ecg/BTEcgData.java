package com.calrovia.plugin.ble.data.ecg;

import com.calrovia.plugin.ble.device.proto.ecg.EcgPacket;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 心电数据
 * 每3个字节存储2个值，前12bit存储第一个值，后12bit存储第二个值，每个值再减去2048
 */
public class BTEcgData {

    private static final boolean DCG_FILTER_ENABLE = true;

    /***
     * 跟踪包对象
     */
    private EcgPacket ecgPacket;
    /***
     * 原始数据
     */
    private byte[] srcData;

    /**
     * 心电数据
     */
    private Map<BTEcgDataType, List<BTEcgItem>> items;
    /**
     * 用户电极状态
     */
    private List<BTElectrodeState> states;
    /**
     * 设备电池电量
     */
    private int battery;
    /**
     * 按键事件
     */
    private int keyEvent;
    /**
     * 起搏信号
     */
    private List<Object> pacingSignal;

    /**
     * items ends up null when no complete group of eight samples was decoded, because
     * formatEcgItem returns null for an empty list.
     */
    public BTEcgData(EcgPacket ecgPacket, byte[] srcData) {
        this.ecgPacket = ecgPacket;
        this.srcData = srcData;
        this.items = new ConcurrentSkipListMap<>();
        //初始化数据
        List<BTEcgItem> list = parseEcgItem(srcData);
        items = formatEcgItem(list);
    }

    private String arrayToString(short[] data) {
        StringBuffer sb = new StringBuffer();
        for (short value : data) {
            sb.append(value + ",");
        }
        return sb.toString();
    }

    private List<BTEcgItem> calculateOtherEcgData(List<BTEcgItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        List<BTEcgItem> data = new ArrayList<>();
        for (int index = 0; index < items.size(); index += 2) {
            BTEcgItem itemI = items.get(index);
            BTEcgItem itemII = items.get(index + 1);
            if (itemI.getType() == BTEcgDataType.I && itemII.getType() == BTEcgDataType.II) {
                //计算III = II - I
                int srcValue = itemII.getSrcValue() - itemI.getSrcValue();
                int value = itemII.getValue() - itemI.getValue();
                data.add(new BTEcgItem(BTEcgDataType.III.getValue(), srcValue, value));
                //计算AVR = -((II + I)/2)
                srcValue = -(itemI.getSrcValue() + itemII.getSrcValue()) / 2;
                value = -(itemI.getValue() + itemII.getValue()) / 2;
                data.add(new BTEcgItem(BTEcgDataType.AVR.getValue(), srcValue, value));
                //计算AVL = I - II/2
                srcValue = itemI.getSrcValue() - itemII.getSrcValue() / 2;
                value = itemI.getValue() - itemII.getValue() / 2;
                data.add(new BTEcgItem(BTEcgDataType.AVL.getValue(), srcValue, value));
                //计算AVF = II - I/2
                srcValue = itemII.getSrcValue() - itemI.getSrcValue() / 2;
                value = itemII.getValue() - itemI.getValue() / 2;
                data.add(new BTEcgItem(BTEcgDataType.AVF.getValue(), srcValue, value));
            }
        }
        return data;
    }

    /**
     * 过滤出来的ECG数据
     *
     * @param items 单个通道的ECG原始数据
     */
    private short[] filterData(short[] items) {

        // Returns the input array itself, so each decoded item's value equals its srcValue; the
        // result is null only for a null or empty array.
        if (items == null || items.length == 0) {
            return null;
        }
        return items;
    }

    /***
     * 解析出某一种心电通道原始数据
     * @param type 心电通道
     * @param items 原始数据
     * */
    private List<BTEcgItem> filterEcgItem(BTEcgDataType type, List<BTEcgItem> items) {
        // Keeps the input order, so the samples of one lead stay in the order they were decoded.
        List<BTEcgItem> data = new ArrayList<>();
        for (BTEcgItem item : items) {
            if (item.getType() == type) {
                data.add(item);
            }
        }
        return data;
    }

    /**
     * 格式化ECG数据
     */
    private Map<BTEcgDataType, List<BTEcgItem>> formatEcgItem(List<BTEcgItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        Map<BTEcgDataType, List<BTEcgItem>> formatData = new ConcurrentSkipListMap<>();
        for (BTEcgDataType type : BTEcgDataType.values()) {
            formatData.put(type, filterEcgItem(type, items));
        }
        return formatData;
    }

    /**
     * 解析出原始ECG原始数据
     *
     * @param srcData 原始数据
     */
    private List<BTEcgItem> parseEcgItem(byte[] srcData) {

        //返回数据存储
        List<BTEcgItem> items = new ArrayList<>();
        //获取到原始数据
        short[] data = new short[8];
        // index is the write position inside the current group of eight channel values.
        int index = 0;
        for (int pos = 0; pos < srcData.length; pos += 3) {
            byte[] buffer = new byte[3];
            buffer[0] = srcData[pos];
            buffer[1] = srcData[pos + 1];
            buffer[2] = srcData[pos + 2];
            int data0 = ByteUtils.toUnsignedInt(buffer[0]);
            int data1 = ByteUtils.toUnsignedInt(buffer[1]);
            int data2 = ByteUtils.toUnsignedInt(buffer[2]);

            // The first value is the low nibble of the middle byte placed above the first byte,
            // minus 2048, giving a range of -2048 to 2047. For bytes 34 12 80 it is 0x234 - 0x800
            // = -1484, and the second value is the high nibble of 0x12 with 0x80 shifted above it:
            // 0x801 - 0x800 = 1.
            data[index] = (short) (((data1 & 0x0f) << 8 | data0) - 0x0800);
            //后12bit存储第二个值
            data[index + 1] = (short) ((((data1 & 0xF0) >> 4) | (data2 << 4)) - 0x0800);
            index += 2;
            // A group is emitted only once all eight slots are filled, so values from a trailing
            // partial group are dropped; a fresh array then starts the next group.
            if (index == data.length) {
                index = 0;
                short[] temp = filterData(data);
                //存储原始值和处理后的值
                for (int i = 0; i < temp.length; i++) {
                    // i is the channel position, 0 to 7, which BTEcgItem resolves to lead I, II or
                    // V1 to V6.
                    BTEcgItem item = new BTEcgItem(i, data[i], temp[i]);
                    items.add(item);
                }
                data = new short[8];
            }
        }

        //根据I、II导联计算III、AVR、AVL、AVF
        List<BTEcgItem> otherItems = calculateOtherEcgData(items);
        // Derived items are appended after every decoded channel item, and formatEcgItem later
        // separates them by lead.
        if (otherItems != null && otherItems.size() > 0) {
            for (BTEcgItem item : otherItems) {
                items.add(item);
            }
        }
        return items;
    }

    public int getBattery() {
        return battery;
    }

    public EcgPacket getEcgPacket() {
        return ecgPacket;
    }

    public Map<BTEcgDataType, List<BTEcgItem>> getItems() {
        return items;
    }

    public int getKeyEvent() {
        return keyEvent;
    }

    public List<Object> getPacingSignal() {
        return pacingSignal;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    public List<BTElectrodeState> getStates() {
        return states;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setEcgPacket(EcgPacket ecgPacket) {
        this.ecgPacket = ecgPacket;
    }

    public void setItems(Map<BTEcgDataType, List<BTEcgItem>> items) {
        this.items = items;
    }

    public void setKeyEvent(int keyEvent) {
        this.keyEvent = keyEvent;
    }

    public void setPacingSignal(List<Object> pacingSignal) {
        this.pacingSignal = pacingSignal;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }

    public void setStates(List<BTElectrodeState> states) {
        this.states = states;
    }

    @Override
    public String toString() {
        return "BTEcgData{" +
                ", srcData=" + Arrays.toString(srcData) +
                ", items=" + items +
                ", states=" + states +
                ", battery=" + battery +
                ", keyEvent=" + keyEvent +
                ", pacingSignal=" + pacingSignal +
                '}';
    }
}
