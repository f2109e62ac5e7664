package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;
import com.calrovia.plugin.ble.utils.BleUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * GATT 相关的工具方法
 */
public final class IBGattUtils {

    private IBGattUtils() {
    }

    /**
     * Upper-cased key for per-device maps; null gives an empty key.
     */
    public static String formatMapKey(String deviceMac) {
        return deviceMac == null ? "" : deviceMac.trim().toUpperCase();
    }

    public static String getAppVersionCode(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The short tag that names a service: the tag of a UUID, the first service in a list that is
     * not a standard 0x18xx service, or the text itself.
     */
    public static String getLogogram(Object source) {
        if (source instanceof UUID) {
            return BleUtils.getUuidTag((UUID) source);
        }
        if (source instanceof String) {
            return ((String) source).trim();
        }
        if (source instanceof Collection) {
            for (Object item : (Collection<?>) source) {
                UUID uuid = item instanceof BluetoothGattService ? ((BluetoothGattService) item).getUuid()
                        : item instanceof UUID ? (UUID) item : null;
                String tag = BleUtils.getUuidTag(uuid);
                if (tag != null && !tag.startsWith("18")) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * Tags of the characteristics of the service named by the logogram, within the scope (a
     * service, a service list or a BluetoothGatt). A null logogram takes every service in the
     * scope. A service UUID scope gives null, which the enable and disable calls read as every
     * characteristic of that service.
     */
    public static List<String> findServiceCharacteristics(String logogram, Object scope) {
        if (scope instanceof UUID) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (BluetoothGattService service : servicesOf(scope)) {
            if (logogram != null && !logogram.equalsIgnoreCase(BleUtils.getUuidTag(service.getUuid()))) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                tags.add(BleUtils.getUuidTag(characteristic.getUuid()));
            }
        }
        return tags;
    }

    static List<BluetoothGattService> servicesOf(Object scope) {
        List<BluetoothGattService> services = new ArrayList<>();
        if (scope instanceof BluetoothGatt) {
            services.addAll(((BluetoothGatt) scope).getServices());
        } else if (scope instanceof BluetoothGattService) {
            services.add((BluetoothGattService) scope);
        } else if (scope instanceof Collection) {
            for (Object item : (Collection<?>) scope) {
                if (item instanceof BluetoothGattService) {
                    services.add((BluetoothGattService) item);
                }
            }
        }
        return services.isEmpty() ? Collections.<BluetoothGattService>emptyList() : services;
    }

    /**
     * The characteristic a custom command reads or writes: the one whose tag matches the
     * setting's position, searched in every service.
     */
    public static BluetoothGattCharacteristic checkCustomSetting(IDeviceCmdSetting setting, List<BluetoothGattService> services) {
        if (setting == null || setting.getPosition() == null || services == null) {
            return null;
        }
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (setting.getPosition().equalsIgnoreCase(BleUtils.getUuidTag(characteristic.getUuid()))) {
                    return characteristic;
                }
            }
        }
        return null;
    }
}
