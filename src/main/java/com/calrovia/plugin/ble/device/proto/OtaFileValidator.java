/*
 * Answers questions about protocols, devices and upgrade files. A service UUID is mapped to a
 * protocol, a protocol to a device kind, and a type string to a device type. Static helpers pick
 * pedometers out of a device map, and two instance methods ask the adapter helper which devices
 * the system knows or has connected. The file check reads the whole file and compares its MD5 only
 * when one is given.
 */
package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothDevice;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 协议与设备的判定：按服务识别协议、按设备类型筛选设备，以及升级文件的校验
 */
public class OtaFileValidator {

    /**
     * Created on the first getInstance call; that method is synchronized, so two threads cannot
     * each build an instance.
     */
    private static OtaFileValidator instance;

    private OtaFileValidator() {
    }

    public static synchronized OtaFileValidator getInstance() {
        if (instance == null) {
            instance = new OtaFileValidator();
        }
        return instance;
    }

    //======== 协议 ========

    public LSProtocolType getProtocolType(UUID service) {
        // A null service yields Unknown, so callers can pass a lookup result without checking it
        // first.
        if (service == null) {
            return LSProtocolType.Unknown;
        }
        if (service.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            return LSProtocolType.A5;
        } else if (service.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
            return LSProtocolType.WechatActivityTracker;
        } else if (service.equals(BleUuids.SERVICE_UUID_M6) || service.equals(BleUuids.SERVICE_UUID_M6_OTA)) {
            return LSProtocolType.Cavo;
        } else if (service.equals(BleUuids.SERVICE_UUID_M6_DFU)) {
            return LSProtocolType.CavoDfu;
        } else if (service.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
            return LSProtocolType.UpgradeOfApollo;
        } else if (service.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            return LSProtocolType.Upgrade;
        } else if (service.equals(BleUuids.SERVICE_UUID_A2_PEDOMETER)) {
            return LSProtocolType.A2;
        } else if (service.equals(BleUuids.SERVICE_UUID_A3_SCALE)) {
            return LSProtocolType.A3;
        } else if (service.equals(BleUuids.SERVICE_UUID_SCALE_A6) || service.equals(BleUuids.SERVICE_UUID_SCALE_GG)) {
            return LSProtocolType.A6;
        } else if (service.equals(BleUuids.SERVICE_UUID_HW_SCALE)) {
            return LSProtocolType.Hw;
        } else if (service.equals(BleUuids.SERVICE_UUID_ECG)) {
            return LSProtocolType.Ecg;
        } else if (service.equals(BleUuids.SERVICE_UUID_BLUFI)) {
            return LSProtocolType.Blufi;
        } else if (service.equals(BloodPressureUuids.SERVICE)) {
            return LSProtocolType.Standard;
        } else if (service.equals(BloodPressureUuids.BMPCustomService)) {
            return LSProtocolType.BPMStart;
        } else if (service.equals(BleUuids.SERVICE_UUID_TEST)) {
            return LSProtocolType.Test;
        }
        return LSProtocolType.Unknown;
    }

    public LSProtocolType protocolTypeOf(UUID service) {
        return getProtocolType(service);
    }

    /**
     * The kind of device a protocol serves.
     */
    public LSDeviceType getDeviceType(LSProtocolType protocolType) {
        // Any protocol not named here, for example A3, A6, Ecg or Blufi, gives Unknown.
        // WechatCallAT is accepted even though getProtocolType never returns it.
        if (protocolType == LSProtocolType.A5 || protocolType == LSProtocolType.WechatActivityTracker
                || protocolType == LSProtocolType.WechatCallAT || protocolType == LSProtocolType.Cavo
                || protocolType == LSProtocolType.A2) {
            return LSDeviceType.ActivityTracker;
        } else if (protocolType == LSProtocolType.Standard || protocolType == LSProtocolType.BPMStart) {
            return LSDeviceType.BloodPressureMeter;
        }
        return LSDeviceType.Unknown;
    }

    /**
     * Compares each enum value's getValue with the string in declaration order and returns the
     * first match; a null or unmatched string gives Unknown.
     */
    public LSDeviceType getScanType(String deviceType) {
        for (LSDeviceType type : LSDeviceType.values()) {
            if (type.getValue().equals(deviceType)) {
                return type;
            }
        }
        return LSDeviceType.Unknown;
    }

    //======== 设备 ========

    /**
     * A pedometer is an activity tracker on an A5-family protocol; they are found by scanning.
     */
    public static boolean isPedometer(LSDeviceInfo info) {
        if (info == null || !LSDeviceType.ActivityTracker.getValue().equals(info.getDeviceType())) {
            return false;
        }
        String protocol = info.getProtocolType();
        // A missing or empty protocol still counts, and names are compared case-insensitively. For
        // example, an ActivityTracker with protocol "a5" is a pedometer, but one with "Cavo" is
        // not.
        return protocol == null || protocol.length() == 0 || LSProtocolType.A5.toString().equalsIgnoreCase(protocol)
                || LSProtocolType.WechatActivityTracker.toString().equalsIgnoreCase(protocol)
                || LSProtocolType.WechatCallAT.toString().equalsIgnoreCase(protocol);
    }

    public static boolean isAllPedometer(Map<String, LSDeviceInfo> devices) {
        // An empty or null map gives false rather than a vacuous true.
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        for (LSDeviceInfo info : devices.values()) {
            if (!isPedometer(info)) {
                return false;
            }
        }
        return true;
    }

    public static List<LSDeviceInfo> getPedometerDevices(Map<String, LSDeviceInfo> devices) {
        List<LSDeviceInfo> list = new ArrayList<>();
        // A null map gives an empty list, never null.
        if (devices != null) {
            for (LSDeviceInfo info : devices.values()) {
                if (isPedometer(info)) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * A device that may be connected by MAC when the scan fails: one with a valid MAC that is not
     * a pedometer.
     */
    public boolean isScanFallback(LSDeviceInfo info) {
        // Pedometers are excluded because they are reached by scanning. A MAC counts as valid when
        // validateMac returns non-null.
        return info != null && BleUtils.validateMac(info.getMacAddress()) != null && !isPedometer(info);
    }

    /**
     * Devices of the map that the system already knows (connected or bonded).
     */
    public List<LSDeviceInfo> getConnectedDevices(Map<String, LSDeviceInfo> devices) {
        List<LSDeviceInfo> list = new ArrayList<>();
        if (devices != null) {
            for (LSDeviceInfo info : devices.values()) {
                // Each device is looked up by MAC in the adapter helper, and a non-null result
                // keeps it.
                if (BluetoothAdapterHelper.getInstance().getDeviceByMac(info.getMacAddress()) != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Keeps the devices that are connected over GATT at system level.
     */
    public List<LSDeviceInfo> filterSystemConnected(List<LSDeviceInfo> devices) {
        List<LSDeviceInfo> list = new ArrayList<>();
        List<BluetoothDevice> connected = BluetoothAdapterHelper.getInstance().getSystemConnectedDevices();
        // The list is iterated without a null check, so callers must pass a list.
        for (LSDeviceInfo info : devices) {
            // The MAC is formatted first and compared case-insensitively. The break means a device
            // is added at most once, even if the system reports its address twice.
            String mac = BleUtils.formatMac(info.getMacAddress());
            for (BluetoothDevice device : connected) {
                if (mac != null && mac.equalsIgnoreCase(device.getAddress())) {
                    list.add(info);
                    break;
                }
            }
        }
        return list;
    }

    //======== 文件 ========

    /**
     * A usable upgrade file is a readable, non-empty file; when an MD5 is given it must match.
     */
    public boolean isValidFile(String mac, File file, String md5) {
        // A missing path, a directory or a zero-length file fails before anything is read.
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        // With no MD5 given, existence and size are enough.
        if (md5 == null || md5.length() == 0) {
            return true;
        }
        try {
            // The whole file is read into memory. Any exception from the read or the digest yields
            // false, and the hex compare ignores case, so upper- and lower-case MD5 strings both
            // match.
            byte[] data = FileUtils2.readBytes(file);
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return md5.equalsIgnoreCase(ByteUtils.toHexString(digest));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean checkFile(String mac, File file, String md5) {
        return isValidFile(mac, file, md5);
    }

    public boolean validate(String mac, File file, String md5) {
        return isValidFile(mac, file, md5);
    }
}
