/*
 * Decodes a device reply made of a command byte followed by type-length-value items, and exposes
 * the battery level, device type, device id and manufacturer data found in it. parse collects the
 * items into a map keyed by type, then parseTlvMap copies the known types into fields. The state
 * flag is never set by parsing. The raw bytes and each item are echoed to standard error while
 * decoding.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class ATBurnCodeData extends ATDeviceData {

    private boolean state;

    private String deviceType;
    private String deviceId;
    private String manufactureData;
    private int battery;

    public ATBurnCodeData(byte[] data) {
        super(data);
    }

    private void parseTlvMap(Map<Integer, byte[]> tlvMap) {
        if (tlvMap.size() == 0)
            return;
        // Keys outside 0 to 3 are skipped, and each known key overwrites its own field.
        for (int key : tlvMap.keySet()) {
            if (key == 0) {
                // Type 0 keeps only the first value byte, as an unsigned battery number. A
                // zero-length value throws here, which parse catches, and any entries not yet
                // visited in this loop are then left unset.
                this.battery = Integer.valueOf(toUnsignedInt((tlvMap.get(key)[0])));
            } else if (key == 1) {
                //设备型号
                deviceType = ByteUtils.decodeString(tlvMap.get(key));
            } else if (key == 2) {
                //设备ID
                deviceId = ByteUtils.decodeString(tlvMap.get(key));
            } else if (key == 3) {
                //设备厂商数据
                manufactureData = ByteUtils.toDataString(tlvMap.get(key));
            }
        }
    }

    public int getBattery() {
        return battery;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getManufactureData() {
        return manufactureData;
    }

    public boolean isState() {
        return state;
    }

    @Override
    public void parse(byte[] srcBytes) {
        if (srcBytes == null || srcBytes.length <= 0) return;
        try {
            System.err.println("srcBytes = " + ByteUtils.formatBytes(srcBytes) + ";len=" + srcBytes.length);
            // TLV items: type 1 byte, length 1 byte, value of that length
            ByteBuffer ms = ByteBuffer.wrap(srcBytes).order(ByteOrder.BIG_ENDIAN);
            cmd = toUnsignedInt(ms.get());
            Map<Integer, byte[]> tlvDataMap = new HashMap<>();
            int nType;
            int nlength;
            byte[] nValueBytes;
            // Each pass reads type, length and value, and a repeated type replaces the earlier
            // value in the map. The loop goes on while at least two bytes remain. For example,
            // take an 8-byte input of cmd, item (0, 1, v) and item (1, 2, v v): the first pass
            // ends at 4, and 5 < 8 continues; the second ends at 8, and 9 < 8 stops. A length
            // larger than the bytes left throws and is caught, so parseTlvMap is skipped.
            do {
                nType = toUnsignedInt(ms.get());
                nlength = toUnsignedInt(ms.get());
                nValueBytes = new byte[nlength];
                ms.get(nValueBytes, 0, nlength);
                System.err.println("pos=" + ms.position() + "; itemByte=" + ByteUtils.formatBytes(nValueBytes) + "; itemSize=" + nlength);
                tlvDataMap.put(nType, nValueBytes);
            } while (ms.position() + 1 < srcBytes.length);
            parseTlvMap(tlvDataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setManufactureData(String manufactureData) {
        this.manufactureData = manufactureData;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATBurnCodeData{" +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", manufactureData='" + manufactureData + '\'' +
                ", battery=" + battery +
                '}';
    }
}
