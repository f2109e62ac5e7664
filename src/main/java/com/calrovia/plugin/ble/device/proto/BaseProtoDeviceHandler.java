/*
 * Shared base for protocol device handlers built on the inherited GATT handler, holding the state
 * that concrete handlers drive. A workflow is a queue of protocol messages, and getNextWorkingflow
 * drops the finished head and moves currentWorkingflow to the next step. Outgoing responses go
 * through checks for a non-empty packet, a known service and characteristic, and a live connection
 * before they reach the inherited write methods. Standard device-information reads fill
 * mDeviceInfo, whose model number then decides isOldProduct and isSupportGetConfig. Other helpers
 * cover connection duration, reconnect limits based on the scan cache, user-info conversion and
 * custom read/write settings.
 */
package com.calrovia.plugin.ble.device.proto;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUserInfo;
import com.calrovia.plugin.ble.data.other.TimePeriod;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATDeviceMode;
import com.calrovia.plugin.ble.device.logic.LSScanController;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5PacketBuilder;
import com.calrovia.plugin.ble.link.gatt.IBGattHandler;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.log.BleLogger;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * <p>设备处理基类：包含公共方法的处理</p>
 */
public abstract class BaseProtoDeviceHandler extends IBGattHandler {

    //其他
    public static final int WRITE_CHARACTERISTIC_TIMEOUT = 1000 * 15;
    /**
     * Delay in milliseconds, so 3 * 1000 is three seconds.
     */
    protected static final long DELAYED_DISCONNECT_TIME = 3 * 1000;

    //可接受的返回错误...
    public final String RESPONSE_SUCCESS = "01";//成功
    /**
     * Result codes are kept as two-character hex strings, so they can be compared against hex text
     * of a reply rather than raw bytes.
     */
    public final String RESPONSE_FAILED = "00";//失败
    public final String DEFAULT_PUSH_PACKET_SERILNUMBER = "8000";

    //Json数据解析字段
    public static final String KEY_DATA = "DataBytes";
    /**
     * Key names for JSON that carries a data payload together with the service and characteristic
     * UUIDs it belongs to.
     */
    public static final String KEY_SERVICE_UUID = "DataService";
    public static final String KEY_CHARACTERISTIC_UUID = "DataCharacteristic";

    //消息类型
    public static final int MSG_WRITE_FILE_DATA = 1;
    /**
     * The static message codes and the instance callback codes below both use the values 1 to 3,
     * so a code alone does not tell which group it came from.
     */
    public static final int MSG_PARSE_DATA_PACKAGE = 2;
    public static final int MSG_CALLBACK_UPGRADE_PROGRESS = 3;
    public final int MSG_CALLBACKS_DATA_PACKET = 1;//解包之后的数据回调
    public final int MSG_CALLBACK_MEASURE_DATA = 2;//体重测量的数据的回调
    public final int MSG_CALLBACK_VOLTAGE = 3;//电压回调
    public final int MSG_CALLBACK_USER_INFO = 4;//用户信息回调
    public final int MSG_CALLBACK_IMAGE_INFO = 5;//镜像文件信息的回调
    public static final String AES_KEY = String.format("%s%s", "<AES_KEY_PART1>", "<AES_KEY_PART2>");

    //支持GetConfig的设备
    public static final String[] SUPPORT_GET_CONFIG_MODEL = {"LS410", "LS411", "LS460"};
    //型号编号不大于431为旧版
    public static final int PRODUCT_OLD = 431;

    //记录当前设备已连接的可通讯时间
    protected long mConnectedStartTime;

    //设备协议的状态
    public DeviceProtocolState currentWorkingflow;
    //当前工作流程中的协议消息体
    protected Queue<WorkflowMessage> currentProtocolMessageQueue;
    /**
     * Head of currentProtocolMessageQueue for the step now running; getNextWorkingflow removes
     * exactly this object from the queue before peeking the next one.
     */
    protected WorkflowMessage currentProtocolMessage;

    //当前版本号
    public String currentCmdVersion;
    /**
     * Filled from device-information reads; while it is null, characteristic parsing is skipped
     * and both model checks return false.
     */
    public LSDeviceInfo mDeviceInfo;

    public boolean isSetNotifyDone; //各个Notify字段是否已设置...
    public static final String MOMBO_PLUS_COMMAND_VERSION = "AA01"; // Mombo Plus


    /**
     * @param deviceMac 设备的MAC地址
     */
    public BaseProtoDeviceHandler(String deviceMac) {
        super(deviceMac);
    }

    /**
     * <p>从队列中获取下一条最新消息，并返回当前的状态值</p>
     *
     * @return 获取当前Queue的peek对象
     */
    public synchronized DeviceProtocolState getNextWorkingflow() {
        // Stays null unless a next message with a non-null workflow is found, so callers get null
        // for both an empty queue and a malformed message.
        DeviceProtocolState nextStatus = null;
        if (currentProtocolMessageQueue != null) {
            //将当前协议步骤删除...
            currentProtocolMessageQueue.remove(currentProtocolMessage);
            // Uses peek rather than poll, so the new current message stays in the queue until the
            // next call removes it. When the queue is empty, currentWorkingflow keeps its previous
            // value.
            currentProtocolMessage = currentProtocolMessageQueue.peek();
            if (currentProtocolMessage != null && currentProtocolMessage.getWorkingflow() != null) {
                this.currentWorkingflow = currentProtocolMessage.getWorkingflow();
                //更新状态，并获取最新的直
                nextStatus = this.currentWorkingflow;
                BleLogger.log(this, "next step is :" + nextStatus, 3);
            } else {
                BleLogger.log(this, "failed to get next protocol message from queue >> " + currentProtocolMessage, 1);
            }
        } else {
            // With no queue, both the current message and the workflow are cleared, unlike the
            // empty-queue case above.
            currentProtocolMessage = null;
            currentWorkingflow = null;
            BleLogger.log(this, "failed to get next protocol message froma queue,is empty...", 1);
        }
        return nextStatus;
    }

    /**
     * <p>获取当前的最新协议状态</p>
     *
     * @return 返回当前最新的工作流程Enum
     */
    @Override
    public String getCurrentStatus() {
        try {
            if (currentWorkingflow == null) {
                return "null";
            }
            String status = currentWorkingflow.toString();
            if (TextUtils.isEmpty(status)) {
                return "null";
            } else {
                // Turns the enum name into a lowercase path-like label; a name such as
                // WRITE_XOR_DATA would become "write/default/data".
                status = new String(this.currentWorkingflow.toString()).replace('_', '/').replace("XOR", "default").toLowerCase();
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return "exception";
        }
    }

    /**
     * <p>当前活动设备的实例</p>
     *
     * @return 返回当前活动的设备
     */
    public LSDeviceInfo getCurrentDevice() {
        return mDeviceInfo;
    }

    /**
     * <p>更新连接模式</p>
     *
     * @param toNew 新的连接模式
     */
    public void updateConnectionMode(ConnectMode toNew) {
        // No-op without a GATT client; otherwise the old and new modes are logged before the mode
        // is changed.
        if (gattClient == null) {
            return;
        }
        String message = "ConnectionMode.Update=" + gattClient.getConnectionMode() + "; toNew=" + toNew;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.App_Message, null, true));
        gattClient.setConnectionMode(toNew);
    }

    /**
     * <p>添加并发送应答包到远端</p>
     *
     * @param packet         发送的数据包
     * @param serviceUUID    远端服务的ID
     * @param characteristic 远端特征的ID
     * @param properties     特征的写类型
     * @param commandCode    发送指令的标识
     * @param debugKey       调试标识KEY
     */
    public synchronized void addRsponsePacket(byte[] packet, UUID serviceUUID, UUID characteristic, int properties, int commandCode, String debugKey) {
        // A properties value of 1 only changes how the write is logged, as a write without
        // response; the value itself is passed on unchanged.
        LogType logType = LogType.Write_Response;
        String type = BleUtils.getUuidTag(characteristic);
        if (1 == properties) {
            logType = LogType.Write_No_Response;
        }
        // Each rejected case logs a failure with the current workflow label and returns without
        // writing or calling back.
        if (packet == null || packet.length == 0) {
            String message = "failed to write response packet with null,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, logType, type, false));
            return;
        } else if (serviceUUID == null || characteristic == null) {
            String message = "failed to write response packet with error service or characteristic,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, logType, type, false));
            return;
        }
        LSConnectState connectState = getDeviceConnectState();
        // Only ConnectSuccess, GattConnected and Connecting allow the write; Unknown, returned
        // when there is no GATT client, is rejected.
        if (connectState != LSConnectState.ConnectSuccess && connectState != LSConnectState.GattConnected && connectState != LSConnectState.Connecting) {
            String message = "failed to add response packet,device is not connected..." + connectState + " ,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, logType, type, false));
            return;
        }
        // Same checks as addResponseBytes; the only difference is that this path hands the data to
        // writePacket instead of writeBytes.
        writePacket(packet, serviceUUID, characteristic, properties, commandCode, debugKey);
    }

    /**
     * <p>添加并发送应答信息到远端</p>
     *
     * @param packet         发送的数据包
     * @param serviceUUID    远端服务的ID
     * @param characteristic 远端特征的ID
     * @param properties     特征的写类型
     * @param commandCode    发送指令的标识
     * @param debugKey       调试标识KEY
     */
    public synchronized void addResponseBytes(byte[] packet, UUID serviceUUID, UUID characteristic, int properties, int commandCode, String debugKey) {
        LogType logType = LogType.Write_Response;
        String type = BleUtils.getUuidTag(characteristic);
        if (1 == properties) {
            logType = LogType.Write_No_Response;
        }
        if (packet == null || packet.length == 0) {
            String message = "failed to write response packet with null,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, logType, type, false));
            return;
        } else if (serviceUUID == null || characteristic == null) {
            String message = "failed to write response packet with error service or characteristic,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, logType, type, false));
            return;
        }
        LSConnectState connectState = getDeviceConnectState();
        if (connectState != LSConnectState.ConnectSuccess && connectState != LSConnectState.GattConnected && connectState != LSConnectState.Connecting) {
            String message = "failed to add response bytes,device is not connected..." + connectState + " ,status >>" + getCurrentStatus();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, logType, type, false));
            return;
        }
        // Hands the validated data to the inherited writeBytes.
        writeBytes(packet, serviceUUID, characteristic, properties, commandCode, debugKey);
    }

    /**
     * <p>获取当前活动的连接设备连接状态Connecting;GattConnected;ConnectSuccess;Unknown</p>
     *
     * @return 返回当前状态的Enum, ConnectSuccess表示空闲，可进行下一步操作
     */
    public LSConnectState getDeviceConnectState() {
        if (gattClient != null) {
            GattConnection2 gattConnectionStatus = gattClient;
            // Maps the client's numeric connection state onto the LSConnectState enum.
            int mConnectionState = gattConnectionStatus.getConnectionState().getValue();
            return LSConnectState.getConnectionStatus(mConnectionState);
        }
        return LSConnectState.Unknown;
    }

    /**
     * <p>获取设备的广播ID；由Mac地址去掉“:”并转为大写</p>
     *
     * @return 当前被Handler控制的设备的广播ID；
     */
    public String getDeviceBroadcastId() {
        if (mDeviceAddress != null && mDeviceAddress.length() != 0) {
            // Strips separators and uppercases, so "ab:cd" becomes "ABCD"; a null or empty address
            // gives null.
            return mDeviceAddress.replace(":", "").toUpperCase();
        }
        return null;
    }

    /**
     * <p>请求断开连接</p>
     */
    public void disconnect() {
        if (gattClient != null) {
            gattClient.disconnect(DisconnectReason.Request);
        }
    }

    /**
     * <p>获取设备连接持续的时间</p>
     *
     * @return 返回连接时长的字符串String
     */
    public String getConnectionTime() {
        // A start time of zero or less means no connection time has been recorded, so "0" is
        // returned instead of a formatted duration.
        if (this.mConnectedStartTime <= 0) {
            return "0";
        }
        return BleUtils.formatConnectionTime(mConnectedStartTime);
    }

    /**
     * <p>获取设备连接持续时间段的枚举</p>
     *
     * @return 返回连接时长的周期的Enum
     */
    public TimePeriod getConnectionTimePeriod() {
        if (this.mConnectedStartTime <= 0) {
            // Same rule as getConnectionTime: without a recorded start time the period is UNKNOWN.
            return TimePeriod.UNKNOWN;
        }
        return BleUtils.getConnectionTimePeriod(mConnectedStartTime);
    }

    /**
     * <p>获取扫描到此设备时的缓存时间</p>
     *
     * @return 返回缓存时间的字段String
     */
    public String getScanCacheTime() {
        return LSScanController.getInstance().getDeviceScanCacheTime(mDeviceAddress);
    }

    /**
     * <p>用于校验是否可以重连，根据是否存在扫描缓存使用不同的最大次数</p>
     *
     * @param maxCondition      当前重试次数
     * @param maxConditionCache 最大重试次数（存在缓存）
     * @param maxConditionLess  最大重试次数（不存在缓存）
     * @return 重连判断的结果；true:可重连；false:不重连
     */
    public boolean checkReconnectPermission(int maxCondition, int maxConditionCache, int maxConditionLess) {
        LSScanController scanController = LSScanController.getInstance();
        // The limit depends on whether the scanner still has a cached entry for this address. For
        // example, with a cache, limits 3 and 1 and a count of 2 give true; without a cache the
        // same count gives false.
        if (scanController.getDeviceScanCache(mDeviceAddress) != null) {//缓存中有的
            if (maxCondition < maxConditionCache) {
                return true;
            }
        } else if (maxCondition < maxConditionLess) {
            return true;
        }
        return false;
    }

    /**
     * <p>解析已经读取到的设备信息</p>
     *
     * @param byteValue            特征值
     * @param serviceUUID          GATT服务ID
     * @param characteristicUUID   GATT特征ID
     */
    public void parseCharacteristicReadResults(UUID serviceUUID, UUID characteristicUUID, byte[] byteValue) {
        if (mDeviceInfo == null) {
            return;
        }
        // Each known characteristic fills one field of mDeviceInfo; unknown characteristics are
        // ignored.
        if (characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_MANUFACTURER_CHARACTERISTIC_UUID)) {
            mDeviceInfo.setManufactureName(ByteUtils.toText(byteValue));
        } else if (characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_MODEL_CHARACTERISTIC_UUID)) {
            // The model number is decoded with the platform default charset and trimmed, unlike
            // the other fields, which go through ByteUtils.toText.
            String modeName = new String(byteValue).trim();
            mDeviceInfo.setModelNumber(modeName);
        } else if (characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
            String serilNumber = ByteUtils.toText(byteValue);
            String message = "#OnCharacteristicRead.Undefined=" + serilNumber;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, false));
            // The serial-number characteristic is stored as the system id and also logged as a
            // warning.
            mDeviceInfo.setSystemId(serilNumber);
        } else if (characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_HARDWARE_REVISION_CHARACTERISTIC_UUID)) {
            mDeviceInfo.setHardwareVersion(ByteUtils.toText(byteValue));
        } else if (characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_FIRMWARE_REVISION_CHARACTERISTIC_UUID)) {
            String version = ByteUtils.toText(byteValue);
            mDeviceInfo.setFirmwareVersion(version);
        } else if (characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_SOFTWARE_REVISION_CHARACTERISTIC_UUID)) {
            mDeviceInfo.setSoftwareVersion(ByteUtils.toText(byteValue));
        } else if (characteristicUUID.equals(BleUuids.DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID)) {
            String message = "#OnCharacteristicRead.Undefined=" + ByteUtils.toDisplayString(byteValue);
            printLogMessage(getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, false));
            // The system-id bytes are turned into a serial number and device id only when
            // isOldProduct holds, which requires the model number to have been read first; if this
            // characteristic arrives earlier, nothing is stored.
            if (isOldProduct()) {
                String sn = A5PacketBuilder.parseDeviceSn(byteValue);
                mDeviceInfo.setDeviceSn(sn);
                mDeviceInfo.setDeviceId(A5PacketBuilder.toDeviceId(sn));
            }
        } else if (characteristicUUID.equals(BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ)) {
            // This characteristic is only printed to standard error and not stored.
            String str = ByteUtils.toDebugString(byteValue);
            System.err.println("unhandle device info===" + str);
        }
    }

    /**
     * <p>将ATUSer对象转换为LS的ScaleUser对象</p>
     *
     * @param params 用户信息对象
     * @return ScaleUser 返回的秤的ScaleUser对象
     */
    public LSUserInfo toScaleUserInfo(ATUserInfo params) {
        // A missing user or gender yields an empty LSUserInfo rather than null, because the gender
        // must be converted through getCommand.
        if (params == null || params.getUserGender() == null) {
            return new LSUserInfo();
        }
        LSUserInfo deviceUserInfo = new LSUserInfo();
        deviceUserInfo.setAge(params.getAge());
        deviceUserInfo.setAthlete(params.isAthlete());
        deviceUserInfo.setAthleteActivityLevel(params.getAthleteActivityLevel());
        deviceUserInfo.setHeight(params.getHeight());
        deviceUserInfo.setUserGender(params.getUserGender().getCommand());
        deviceUserInfo.setWeight(params.getWeight());
        // Goal weight is filled from getWeight, the same value as the current weight.
        deviceUserInfo.setGoalWeight(params.getWeight());
        deviceUserInfo.setUserNumber(params.getProductUserNumber());
        return deviceUserInfo;
    }

    /**
     * <p>判断设备的类型，是否为已知的设备类型，功能受限</p>
     *
     * @param modeNumber 型号的model number
     */
    public boolean checkDeviceMode(String modeNumber) {
        // A null model is unknown; otherwise any mode that ATDeviceMode resolves to something
        // other than Undefined counts as known.
        if (modeNumber == null) {
            return false;
        }
        ATDeviceMode deviceMode = ATDeviceMode.getMode(modeNumber);
        return deviceMode != ATDeviceMode.Undefined;
    }

    /**
     * <p>处理自定义的设备指令设置（读取或写入）</p>
     */
    public void handleCustomSetting(IDeviceCmdSetting cmdSetting, String debugKey) {
        // Any exception, including one from missing GATT services, is printed and reported to the
        // caller as a failed setting result.
        try {
            // Resolves the characteristic for the setting from the discovered services; null means
            // the device lacks it and is reported as unsupported.
            BluetoothGattCharacteristic mCristic = IBGattUtils.checkCustomSetting(cmdSetting, mDeviceGattService.getGattServices());
            if (mCristic == null) {
                onSettingPushResults(mDeviceAddress, debugKey, false, LSErrorCode.DeviceUnsupported);
                return;
            }
            // Op code 1 reads the characteristic at the setting's position, op code 0 writes
            // encoded bytes, and any other code is reported as unsupported. Both handled paths
            // store debugKey on the handler first.
            if (cmdSetting.getOpCode() == 1) {
                this.debugKey = debugKey;
                List<String> readList = new ArrayList<String>();
                readList.add(cmdSetting.getPosition());
                readCharacteristic(readList);
            } else if (cmdSetting.getOpCode() == 0) {
                this.debugKey = debugKey;
                byte[] cmdBytes = cmdSetting.encodeCmdBytes();
                // The packet goes through the same validation as other responses, using the
                // characteristic's own service, UUID and property flags, and the setting's command
                // code.
                addRsponsePacket(cmdBytes, mCristic.getService().getUuid(), mCristic.getUuid(), mCristic.getProperties(), cmdSetting.getCmd(), debugKey);
                // Called after the write is queued so that the next GATT operation is started.
                handleNextBluetoothGattEvent();
            } else {
                onSettingPushResults(mDeviceAddress, debugKey, false, LSErrorCode.DeviceUnsupported);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onSettingPushResults(mDeviceAddress, debugKey, false, LSErrorCode.DeviceUnsupported);
        }
    }

    /**
     * 确认是否支持MuliUsers的支持
     *
     * @param uuids 设备的服务ID列表
     * @return 包含A3秤服务时返回true
     */
    public boolean isSupportMultiUsers(List<UUID> uuids) {
        boolean isSupport = false;
        // A null or empty list is treated as no multi-user support; otherwise the loop stops at
        // the first A3 scale service UUID.
        if (uuids == null || uuids.size() == 0) {
            return false;
        }
        for (UUID uuid : uuids) {
            if (uuid.equals(BleUuids.SERVICE_UUID_A3_SCALE)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * <p>判断当前设备是否为旧版产品</p>
     *
     * @return 型号编号大于0且不大于PRODUCT_OLD时返回true
     */
    public boolean isOldProduct() {
        if (mDeviceInfo == null) {
            return false;
        }
        if (mDeviceInfo.getModelNumber() == null) {
            return false;
        }
        // Old means a positive parsed number no greater than PRODUCT_OLD (431); a parsed value of
        // 410 gives true and 460 gives false.
        int number = ByteUtils.parseModelNumber(mDeviceInfo.getModelNumber());
        return number > 0 && number <= PRODUCT_OLD;
    }

    /**
     * 判断设备是否支持获取设备设置信息
     *
     * @return 支持时返回true
     */
    public boolean isSupportGetConfig() {
        if (mDeviceInfo == null) {
            return false;
        }
        if (mDeviceInfo.getModelNumber() == null) {
            return false;
        }
        // Even a listed model is unsupported unless the device info has config sync enabled.
        if (!mDeviceInfo.isSyncConfig()) {
            return false;
        }
        boolean isSupport = false;
        // The model is uppercased so that the containment checks line up with the uppercase
        // entries in SUPPORT_GET_CONFIG_MODEL.
        String modleName = mDeviceInfo.getModelNumber().toUpperCase();
        for (String mdle : SUPPORT_GET_CONFIG_MODEL) {
            // Matches by equality or by containment either way, so a model such as "LS410B"
            // matches the entry "LS410".
            if (mdle.equalsIgnoreCase(modleName) || mdle.contains(modleName) || modleName.equalsIgnoreCase(mdle) || modleName.contains(mdle)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }
}
