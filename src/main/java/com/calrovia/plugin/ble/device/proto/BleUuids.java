package com.calrovia.plugin.ble.device.proto;

import java.util.UUID;

/**
 * 各设备协议用到的服务与特征值 UUID。标准服务用蓝牙 SIG 的 16 位编号；
 * 私有服务的编号为本 SDK 约定，设备端须与之一致。
 */
public final class BleUuids {

    private BleUuids() {
    }

    /**
     * A 16-bit tag on the Bluetooth base UUID, e.g. "180A" gives 0000180A-0000-1000-8000-00805F9B34FB.
     */
    public static UUID uuid16(String tag) {
        return UUID.fromString("0000" + tag + "-0000-1000-8000-00805f9b34fb");
    }

    // Device information (SIG 0x180A)
    public static final UUID DEVICEINFO_SERVICE_UUID = uuid16("180A");
    public static final UUID DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID = uuid16("2A23");
    public static final UUID DEVICEINFO_SERVICE_MODEL_CHARACTERISTIC_UUID = uuid16("2A24");
    public static final UUID DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID = uuid16("2A25");
    public static final UUID DEVICEINFO_SERVICE_FIRMWARE_REVISION_CHARACTERISTIC_UUID = uuid16("2A26");
    public static final UUID DEVICEINFO_SERVICE_HARDWARE_REVISION_CHARACTERISTIC_UUID = uuid16("2A27");
    public static final UUID DEVICEINFO_SERVICE_SOFTWARE_REVISION_CHARACTERISTIC_UUID = uuid16("2A28");
    public static final UUID DEVICEINFO_SERVICE_MANUFACTURER_CHARACTERISTIC_UUID = uuid16("2A29");

    // A5 tracker protocol: A501 notify, A502 write, A503 indicate (login), A504 read (MTU), A505 file
    public static final UUID PEDOMETER_SERVICE_UUID_A5 = uuid16("A500");
    public static final UUID PEDOMETER_A5_NOTIFY_CHARACTERISTIC_UUID = uuid16("A501");
    public static final UUID PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID = uuid16("A502");
    public static final UUID PEDOMETER_A5_INDICATE_CHARACTERISTIC_UUID = uuid16("A503");
    public static final UUID PEDOMETER_A5_READ_CHARACTERISTIC_UUID = uuid16("A504");
    public static final UUID PEDOMETER_A5_WRITE_FILE_CHARACTERISTIC_UUID = uuid16("A505");

    // A5 over the WeChat service (FEC7 write, FEC8 indicate, FEC9 read)
    public static final UUID PEDOMETER_SERVICE_UUID_WECHAT = uuid16("FEE7");

    // Message push (text and image) for A5 trackers
    public static final UUID SERVICE_UUID_ANCS = uuid16("A800");
    public static final UUID CHARACTERISTIC_UUID_ANCS_TEXT_WRITE = uuid16("A801");
    public static final UUID CHARACTERISTIC_UUID_ANCS_TEXT_INDICATE = uuid16("A802");
    public static final UUID CHARACTERISTIC_UUID_ANCS_TEXT_READ = uuid16("A803");
    public static final UUID CHARACTERISTIC_UUID_ANCS_IMAGE_WRITE = uuid16("A804");
    public static final UUID CHARACTERISTIC_UUID_ANCS_IMAGE_INDICATE = uuid16("A805");
    public static final UUID CHARACTERISTIC_UUID_ANCS_IMAGE_READ = uuid16("A806");

    // A5 firmware upgrade: A701 notify, A702 write
    public static final UUID APOLLO_DEVICE_DFU_SERVICE_UUID = uuid16("A700");
    public static final UUID APOLLO_DFU_NOTIFY_CHARACTERISTIC_UUID = uuid16("A701");
    public static final UUID APOLLO_DFU_WRITE_CHARACTERISTIC_UUID = uuid16("A702");

    // Legacy DFU service (1530): 1531 control point, 1532 packet
    public static final UUID DEVICE_DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID DEVICE_DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DEVICE_DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

    // Cavo (M6) watch protocol: 6201 notify, 6202 write
    public static final UUID SERVICE_UUID_M6 = uuid16("6200");
    public static final UUID CHARACTERISTIC_UUID_NOTIFY_M6 = uuid16("6201");
    public static final UUID CHARACTERISTIC_UUID_WRITE_M6 = uuid16("6202");
    // Cavo file upgrade (6287): 6288 control, 6289 file, 628A mode control
    public static final UUID SERVICE_UUID_M6_OTA = uuid16("6287");
    public static final UUID CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE = uuid16("6288");
    public static final UUID CHARACTERISTIC_UUID_M6_OTA_FILE_WRITE = uuid16("6289");
    public static final UUID CHARACTERISTIC_UUID_M6_OTA_MODE_CONTROL = uuid16("628A");
    // Cavo boot loader service, advertised while the watch is in upgrade mode
    public static final UUID SERVICE_UUID_M6_DFU = uuid16("6290");
    // Immediate alert (SIG 0x1802, alert level 0x2A06)
    public static final UUID SERVICE_UUID_M6_ALERT = uuid16("1802");
    public static final UUID CHARACTERISTIC_UUID_M6_ALERT_CONTROL_WRITE = uuid16("2A06");

    // Older device kinds
    public static final UUID SERVICE_UUID_A2_PEDOMETER = uuid16("7802");
    public static final UUID CHARACTERISTIC_UUID_A2_PEDOMETER_MEASUREMENT = uuid16("8A82");
    public static final UUID SERVICE_UUID_A3_SCALE = uuid16("7890");
    public static final UUID CHARACTERISTIC_UUID_A3_SCALE_MEASUREMENT = uuid16("8A24");
    public static final UUID CHARACTERISTIC_UUID_A3_SCALE_APPEND_MEASUREMENT = uuid16("8A25");
    public static final UUID CHARACTERISTIC_UUID_A3_BPM_MEASUREMENT = uuid16("8A81");
    public static final UUID CHARACTERISTIC_UUID_COMMON_WRITE = uuid16("8A80");
    public static final UUID SERVICE_UUID_SCALE_A6 = uuid16("A600");
    public static final UUID CHARACTERISTIC_UUID_A6_WRITE = uuid16("A601");
    public static final UUID CHARACTERISTIC_UUID_A6_WRITE_ACK = uuid16("A602");
    public static final UUID CHARACTERISTIC_UUID_A6_FEATURE = uuid16("A603");
    public static final UUID CHARACTERISTIC_UUID_A6_BATTERY = uuid16("A604");
    public static final UUID SERVICE_UUID_SCALE_GG = uuid16("FFB0");
    // Body-fat scale of the HWScaleCmd commands, which name 1881 as their service
    public static final UUID SERVICE_UUID_HW_SCALE = uuid16("1881");
    public static final UUID SERVICE_UUID_ECG = uuid16("A900");
    public static final UUID CHARACTERISTIC_UUID_WRITE_ECG = uuid16("A901");
    public static final UUID CHARACTERISTIC_UUID_NOTIFY_ECG_DATA = uuid16("A902");
    public static final UUID CHARACTERISTIC_UUID_NOTIFY_ECG_HISTORY_DATA = uuid16("A903");
    public static final UUID SERVICE_UUID_TEST = uuid16("AF00");
    public static final UUID CHARACTERISTIC_UUID_TEST_CONTROL_WRITE = uuid16("AF01");
    // Wi-Fi provisioning (FFFF service, FF01 write, FF02 notify)
    public static final UUID SERVICE_UUID_BLUFI = uuid16("FFFF");
    public static final UUID CHARACTERISTIC_UUID_WRITE_BLUFI = uuid16("FF01");
    public static final UUID CHARACTERISTIC_UUID_NOTIFY_BLUFI = uuid16("FF02");
}
