package com.calrovia.plugin.ble.utils;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

/**
 * 设备数据的换算
 */
public final class DataParseUtils {

    // Pedometer cell range in millivolts: empty at 3400, full at 4200.
    private static final int VOLTAGE_EMPTY = 3400;
    private static final int VOLTAGE_FULL = 4200;

    private DataParseUtils() {
    }

    /**
     * Percent done, 0 to 100, e.g. (200, 50) gives 25.
     */
    public static int getProcessValue(int total, int current) {
        if (total <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, current * 100L / total));
    }

    /**
     * The serial number kept in a system ID: its bytes in reverse order as hex.
     */
    public static String toDeviceSn(byte[] systemId) {
        if (systemId == null) {
            return null;
        }
        byte[] reversed = new byte[systemId.length];
        for (int i = 0; i < systemId.length; i++) {
            reversed[i] = systemId[systemId.length - 1 - i];
        }
        return ByteUtils.toHexString(reversed);
    }

    /**
     * Battery percent from the cell voltage in millivolts, linear between empty and full.
     */
    public static int getPedometerBattery(LSDeviceInfo device, int voltage) {
        if (voltage <= VOLTAGE_EMPTY) {
            return 0;
        }
        if (voltage >= VOLTAGE_FULL) {
            return 100;
        }
        return (voltage - VOLTAGE_EMPTY) * 100 / (VOLTAGE_FULL - VOLTAGE_EMPTY);
    }
}
