/*
 * Formatting helpers for the BLE layer: keys that pair a command with a device address, normalised
 * MAC text, 16-bit UUID tags, characteristic queues and connection-time text. Many public names
 * only return the result of one core method, so a behaviour change belongs in buildMsgKey,
 * formatMac, getUuidTag or describeCharacteristics.
 */
package com.calrovia.plugin.ble.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.other.TimePeriod;
import com.calrovia.plugin.ble.device.proto.OtaFileValidator;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

/**
 * 蓝牙相关的格式化工具：消息键、MAC、UUID 标签、特征值队列
 */
public final class BleUtils {

    private BleUtils() {
    }

    /**
     * The key that ties a pushed setting to its results, e.g. cmd 0x66 for "AA:BB:CC:DD:EE:FF"
     * gives "AABBCCDDEEFF-0066".
     */
    public static String buildMsgKey(int cmd, String mac) {
        // Colons are removed and the case raised, so both spellings of a MAC give one key; a null
        // MAC gives a key that starts with the dash.
        String key = mac == null ? "" : mac.replace(":", "").toUpperCase();
        // The mask keeps the low 16 bits, e.g. cmd -1 gives FFFF and 0x12345 gives 2345.
        return key + "-" + String.format("%04X", cmd & 0xFFFF);
    }

    public static String formatKey(int cmd, String mac) {
        return buildMsgKey(cmd, mac);
    }

    public static String getMsgKey(int cmd, String mac) {
        return buildMsgKey(cmd, mac);
    }

    public static String buildSettingId(int cmd, String mac) {
        return buildMsgKey(cmd, mac);
    }

    public static String buildPushId(int cmd, String mac) {
        return buildMsgKey(cmd, mac);
    }

    public static String getSettingKey(int cmd, String mac) {
        return buildMsgKey(cmd, mac);
    }

    public static String createSettingKey(int cmd, String mac) {
        return buildMsgKey(cmd, mac);
    }

    public static String toSettingKey(int cmd, String mac) {
        return buildMsgKey(cmd, mac);
    }

    /**
     * "AABBCCDDEEFF" or "aa:bb:cc:dd:ee:ff" gives "AA:BB:CC:DD:EE:FF"; anything that is not 12
     * hex digits gives null.
     */
    public static String formatMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Only colons are stripped before the check, so other separators such as dashes fail it
        // and give null.
        String hex = mac.replace(":", "").trim().toUpperCase();
        if (!hex.matches("[0-9A-F]{12}")) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        // Walks the 12 digits two at a time and puts a colon before every pair but the first.
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                buf.append(':');
            }
            buf.append(hex, i, i + 2);
        }
        return buf.toString();
    }

    public static String validateMac(String mac) {
        return formatMac(mac);
    }

    /**
     * The 16-bit part of a UUID, e.g. "0000A501-0000-1000-8000-00805F9B34FB" gives "A501".
     */
    public static String getUuidTag(UUID uuid) {
        // UUID.toString gives lower-case 8-4-4-4-12 text, and characters 4 to 7 are the 16-bit
        // field of a Bluetooth base UUID.
        return uuid == null ? null : uuid.toString().substring(4, 8).toUpperCase(Locale.ENGLISH);
    }

    public static String formatUuid(UUID uuid) {
        // Unlike getUuidTag, null gives the text null, so log text never holds a null reference.
        return uuid == null ? "null" : getUuidTag(uuid);
    }

    public static String toShortUuid(UUID uuid) {
        return getUuidTag(uuid);
    }

    public static String uuidToString(UUID uuid) {
        return getUuidTag(uuid);
    }

    /**
     * The characteristics a protocol works with, in discovery order.
     */
    public static Queue<BluetoothGattCharacteristic> buildCharacteristicQueue(Collection<BluetoothGattCharacteristic> characteristics, LSProtocolType protocolType) {
        // A new LinkedList, so polling it leaves the caller's collection as it was; null gives an
        // empty queue.
        Queue<BluetoothGattCharacteristic> queue = new LinkedList<>();
        if (characteristics != null) {
            queue.addAll(characteristics);
        }
        return queue;
    }

    /**
     * The characteristics of every service that belongs to the protocol.
     */
    public static Queue<BluetoothGattCharacteristic> getCharacteristicQueue(List<BluetoothGattService> services, LSProtocolType protocolType) {
        Queue<BluetoothGattCharacteristic> queue = new LinkedList<>();
        if (services != null) {
            for (BluetoothGattService service : services) {
                // Skips each service whose protocol type, as OtaFileValidator reports it for the
                // service UUID, is not the requested one; characteristics keep their order within
                // each service.
                if (OtaFileValidator.getInstance().getProtocolType(service.getUuid()) != protocolType) {
                    continue;
                }
                queue.addAll(service.getCharacteristics());
            }
        }
        return queue;
    }

    public static String describeCharacteristics(Queue<?> characteristics) {
        StringBuilder buf = new StringBuilder();
        if (characteristics != null) {
            for (Object item : characteristics) {
                if (buf.length() > 0) {
                    buf.append(',');
                }
                if (item instanceof BluetoothGattCharacteristic) {
                    buf.append(getUuidTag(((BluetoothGattCharacteristic) item).getUuid()));
                } else {
                    // UUID items become tags and anything else becomes its String.valueOf text, so
                    // a null item prints null, e.g. two characteristics give A501,A502.
                    buf.append(item instanceof UUID ? getUuidTag((UUID) item) : String.valueOf(item));
                }
            }
        }
        return buf.toString();
    }

    public static String formatCharacteristics(Queue<?> characteristics) {
        return describeCharacteristics(characteristics);
    }

    /**
     * Time since the start, e.g. "1h 02m 05s".
     */
    public static String formatConnectionTime(long startTime) {
        // Clamped at zero, so a start time in the future gives 0m 00s.
        long seconds = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        // e.g. 3725 s gives hours 1, minutes 125/60 = 2 and seconds 5, so 1h 02m 05s, while 125 s
        // gives 2m 05s.
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%dh %02dm %02ds", hours, minutes, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%dm %02ds", minutes, seconds % 60);
    }

    public static TimePeriod getConnectionTimePeriod(long startTime) {
        long seconds = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        // Under 60 s is SECONDS, under 3600 s MINUTES and under 86400 s HOURS, else DAYS, e.g.
        // 5400 s is HOURS.
        if (seconds < 60) {
            return TimePeriod.SECONDS;
        } else if (seconds < 3600) {
            return TimePeriod.MINUTES;
        } else if (seconds < 24 * 3600) {
            return TimePeriod.HOURS;
        }
        return TimePeriod.DAYS;
    }
}
