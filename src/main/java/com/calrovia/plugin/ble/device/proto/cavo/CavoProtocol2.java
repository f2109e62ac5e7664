/*
 * Drives one Bluetooth LE wrist device through its connection, settings, data sync and upgrade
 * exchanges, on top of BaseProtoDeviceHandler. On connect, onConnected builds a fixed seven-step
 * queue: MTU, device info read, notify enable, login, UTC time, platform info, then the ready
 * state. Each step runs in handleWorkflow and is advanced by a GATT callback, an ack or a login
 * reply. Incoming notify frames become M6Packet objects. Non-ack frames are acked at once and
 * dispatched by control command in handleCavoControl; ack frames go to handleAckMessage, which
 * confirms workflow writes, pushed settings and upgrade requests. Fields such as
 * currentWorkingflow, upgradeState, configQuery, readSetting and reminderSetting hold the pending
 * exchange, and most entry points check them before acting.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.IProductModel;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATConfigItemData;
import com.calrovia.plugin.ble.data.tracker.ATControlCmd;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATDeviceInfo;
import com.calrovia.plugin.ble.data.tracker.ATExerciseData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseSummary;
import com.calrovia.plugin.ble.data.tracker.ATHeartRateData;
import com.calrovia.plugin.ble.data.tracker.ATHeartRateSummary;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportItem;
import com.calrovia.plugin.ble.data.tracker.ATTemperatureData;
import com.calrovia.plugin.ble.data.tracker.ATUploadDoneNotify;
import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoBind;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoBindCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoDataCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoDataProfile;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoHistorySummary;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoMessageCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoPlatform;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSleepTime;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSwitchSummary;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSync;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoTime;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQuerySetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyle;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyleSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockItem;
import com.calrovia.plugin.ble.data.tracker.setting.ATEventClockSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATReadSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentaryItem;
import com.calrovia.plugin.ble.data.tracker.setting.ATStatusControlSetting;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListener;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListenerRegistry;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BatteryUuids;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.OtaFileValidator;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.FileUpdateCommand;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.log.ReportCentre;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Serves one device address. The GATT layer calls the post* methods, and all writes go through the
 * base class queue via addResponseBytes or addRsponsePacket followed by
 * handleNextBluetoothGattEvent.
 */
public class CavoProtocol2 extends BaseProtoDeviceHandler {
    
    /**
     * Setting command last sent in the WRITE_UTC_TIME or WRITE_INIT_RESPONSE step.
     * handleAckMessage compares its sequence number with incoming acks to decide when the workflow
     * may advance. It is cleared on connect and at the login step, so acks arriving then match
     * nothing.
     */
    private ATCavoSetting cavoSetting;
    
    /**
     * Upgrade phase. startFileUpgrade sets Upgrading, and startOtaUpdate sets EnterUpgradeMode.
     * Finish, cancel and an interrupted upgrade reset it to Unknown. isDataSync,
     * getReconnectPermission, postPushMessage, postMtuChanged and handleReadSetting all read it.
     */
    private LSUpgradeState upgradeState;
    
    /**
     * Created in the START_OTA step and fed the GATT callbacks of the DFU and OTA services. It is
     * set back to null by reportUpgradeState on success or failure and by cancelFileUpgrade, so a
     * later upgrade can build a new one.
     */
    private FirmwareUpgrader otaWorker;
    
    /**
     * Parsed from 12 bytes of the upgrade file. A non-null header lets the status, watch face and
     * START_OTA paths run, and its packet sequence is matched against acks.
     */
    private CavoOtaHeader otaHeader;
    
    /**
     * Encoded query frames still to send. continueConfigQuery removes and writes the first one per
     * step, and an empty list ends the query.
     */
    private List<byte[]> configQueue;
    
    /**
     * Config items collected during the running query and handed over as one ATConfigItemData at
     * the end. findDisturbMode reads index 0.
     */
    private List<ATConfigItem> configItems;
    
    /**
     * Non-null while a config query is running. During that time a second command 102 push is
     * dropped, and a battery read is answered from cache.
     */
    private ATConfigQuerySetting configQuery;
    
    /**
     * Last LoginResp payload. Its state decides whether the login step advances or an unbonded
     * device info is reported.
     */
    private CavoPayload loginResponse;
    
    /**
     * Recreated as an empty concurrent sorted map on every connect.
     */
    private Map<Long, List<ATSleepReportItem>> sleepReports;
    
    /**
     * Data passed to FirmwareUpgrader. After startFileUpgrade it is a one-element list holding the
     * whole file. After startOtaUpdate it holds the blocks taken from the ATFileSetting.
     */
    private List<byte[]> otaBlocks;
    private File otaFile;
    /**
     * Message key under which upgrade progress and final state are reported. Set when an upgrade
     * starts and cleared on cancel.
     */
    private String otaKey;
    
    /**
     * First byte of the standard battery level characteristic read as unsigned, so byte 0x5A is
     * stored as 90.
     */
    private int batteryLevel;
    
    /**
     * Most recent battery reading, from either the battery characteristic or a CustomControl
     * reply. respondBattery sends it back whenever a read cannot be served live.
     */
    private ATBatteryInfo batteryInfo;
    
    /**
     * Battery read that still owes a reply. Every path that answers it sets it back to null, and
     * while it is non-null further read requests are only logged.
     */
    private ATReadSetting readSetting;
    
    /**
     * Setting pushed through an ATCavoSetting wrapper. Its packet sequence holds the wrapper's seq
     * number and its packet key holds the message key, which together drive the two-stage ack
     * handling in handleAckMessage.
     */
    private ATReminderSetting reminderSetting;
    /**
     * When non-null, an ack whose sequence equals seqNum triggers a sleep time push in
     * handleAckMessage.
     */
    private ATCavoSleepTime sleepTime;
    
    /**
     * Payload of the last switch-state notification reported. A repeat with an equal payload is
     * not reported again.
     */
    private ATCavoSwitchSummary switchSummary;
    
    /**
     * History summary of the running sync. Its sync-end flag records whether end-of-history was
     * seen, and sendSyncEnd clears it.
     */
    private ATCavoHistorySummary historySummary;
    
    /**
     * Usable bytes per ATT write. It stays at 20 until postMtuChanged sees a larger MTU.
     */
    private int mtuPayloadSize = 20;
    
    /**
     * Sequence number of the last SyncEnd command, compared by matchesSleepTimeSeq.
     */
    private int seqNum;
    
    /**
     * Computed from the connected service UUID in onConnected. The ENABLE_CHARACTERISTIC step uses
     * it to find the characteristics to enable.
     */
    private String logogram;
    
    /**
     * Posted for 5 seconds during READ_DEVICE_INFO by scheduleTimeout, and removed by
     * cancelTimeout on read completion, connect and disconnect.
     */
    private Runnable timeoutTask = new ReadTask(this);
    
    public CavoProtocol2(String mDeviceAddress) {
        super(mDeviceAddress);
    }
    
    @Override
    public void syncNextFile(String deviceId) {
    
    }
    
    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }
    
    @Override
    public void init(Context context, Handler mWorkerHandle, GattCallback callback) {
        super.init(context, mWorkerHandle, callback);
    }
    
    /**
     * Counts as syncing when the registered listener reports syncing, or when an upgrade is
     * running or entering upgrade mode. Without a registered listener the answer is false,
     * whatever the upgrade state.
     */
    @Override
    public boolean isDataSync() {
        DeviceListener deviceDataSync = DeviceListenerRegistry.getInstance().getListener(this.mDeviceAddress);
        if (deviceDataSync == null) {
            return false;
        }
        if (deviceDataSync.isSyncing()) {
            return true;
        }
        if (upgradeState == LSUpgradeState.Upgrading || upgradeState == LSUpgradeState.EnterUpgradeMode) {
            return true;
        }
        return false;
    }
    
    @Override
    public void onCancel(int opCode) {
        super.onCancel(opCode);
    }
    
    /**
     * Resets every per-connection field before starting the workflow. The new lists and maps must
     * exist before the first step runs, because the query and config paths use them without null
     * checks.
     */
    @Override
    public void onConnected(GattConnection2 connection, GattConnection gatt, int mtuSize) {
        super.onConnected(connection, gatt, mtuSize);
        // A timeout left from an earlier connection must not fire into the new workflow.
        cancelTimeout();
        // Resets the counter held by M6Packet for the new link.
        M6Packet.resetCounter();
        cavoSetting = null;
        switchSummary = null;
        loginResponse = null;
        configQuery = null;
        sleepReports = new ConcurrentSkipListMap<Long, List<ATSleepReportItem>>();
        configItems = new ArrayList<ATConfigItem>();
        configQueue = new ArrayList<byte[]>();
        // Later steps and resetDeviceInfoDefaults write into this object, and it is reported
        // upward as device info.
        mDeviceInfo = (LSDeviceInfo) connection.getDeviceInfo();
        // Stays false until the EnableDone callback arrives.
        isSetNotifyDone = false;
        logogram = IBGattUtils.getLogogram(gatt.getServiceUuid());
        // State left from a previous session is reset before the listener is registered against
        // this worker handler.
        DeviceListener deviceDataSync = DeviceListenerRegistry.getInstance().getListener(this.mDeviceAddress);
        if (deviceDataSync != null) {
            deviceDataSync.reset(this.mDeviceAddress);
        }
        DeviceListenerRegistry.getInstance().register(this.mDeviceAddress, mWorkerHandler);
        // The first queued step is RESET_MTU, so the first action after connecting is an MTU
        // request. Every later step is started from a callback.
        currentProtocolMessageQueue = createWorkflowQueue();
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getWorkingflow();
        handleWorkflow(currentWorkingflow);
    }
    
    /**
     * On disconnect, a running config query is failed with DeviceNotConnected. Only the Upgrading
     * state counts as an interrupted upgrade; EnterUpgradeMode is left as it is.
     */
    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
        cancelTimeout();
        // 取消配置参数获取.
        if (configQuery != null) {
            reportSettingResult(configQuery.getCmd(), false, LSErrorCode.DeviceNotConnected);
            configQuery = null;
        }
        // 升级异常断开的。
        if (LSUpgradeState.Upgrading == upgradeState) {
            upgradeState = LSUpgradeState.Unknown;
            // The later checks override the earlier ones, so Bluetooth being off wins over a
            // requested disconnect. For example, a Request disconnect with the adapter off is
            // reported as BluetoothUnavailable, not UserCancel.
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean enableBt = BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
            if (reason == DisconnectReason.Request) {
                errorCode = LSErrorCode.UserCancel.getCode();
            }
            if (!enableBt) {
                errorCode = LSErrorCode.BluetoothUnavailable.getCode();
            }
            String msg = "file update failed,errorCode=" + errorCode;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Upgrade_Message, null, true));
            onFilePushStateChanged(this.mDeviceAddress, otaKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
    }
    
    /**
     * A ReadDone during READ_DEVICE_INFO ends that step early instead of waiting for the 5-second
     * timeout. It then fills empty info fields and reports the device info. Every ReadDone pumps
     * the GATT queue.
     */
    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction actionState, UUID serviceId, UUID charId) {
        if (CharacteristicAction.ReadDone == actionState) {
            if (currentWorkingflow == DeviceProtocolState.READ_DEVICE_INFO) {
                cancelTimeout();
                handleWorkflow(getNextWorkingflow());
                resetDeviceInfoDefaults();
                callbackDeviceData(mDeviceInfo);
            }
            handleNextBluetoothGattEvent();
        } else if (CharacteristicAction.EnableDone == actionState) {
            // The workflow advances only if the current step is an enable step, so a late
            // EnableDone cannot skip a later step.
            isSetNotifyDone = true;
            if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC || currentWorkingflow == DeviceProtocolState.ENABLE_OTA_CHARACTERISTIC) {
                handleWorkflow(getNextWorkingflow());
            }
        }
    }
    
    /**
     * Notifications on the DFU service go to the upgrader. On the notify characteristic, a non-ack
     * frame is acked, dispatched and then used to advance any config query. Ack frames go to
     * handleAckMessage. Other characteristics are ignored.
     */
    @Override
    public void postCharacteristicChange(UUID serviceId, UUID charId, byte[] characteristicValue) {
        if (serviceId != null && serviceId.equals(BleUuids.SERVICE_UUID_M6_DFU)) {
            handleNextBluetoothGattEvent();
            if (otaWorker != null) {
                otaWorker.getCallback().onCharacteristicChanged(serviceId, charId, characteristicValue);
            }
        } else if (BleUuids.CHARACTERISTIC_UUID_NOTIFY_M6.equals(charId)) {
            M6Packet packet = new M6Packet(characteristicValue);
            if (!packet.isAck()) {
                byte[] rawAckMsg = packet.toAckBytes();
                // The ack carries the frame's own sequence number and is queued before anything
                // that handleCavoControl writes in reply.
                writeCommandBytes(packet.getSeqNum(), rawAckMsg, true);
                handleCavoControl(packet.getPayloadPacket());
                // Each non-ack frame received moves a running config query on by one frame, so
                // query frames are sent one per device message.
                if (configQuery != null) {
                    continueConfigQuery();
                }
            } else {
                handleAckMessage(packet);
            }
        }
    }
    
    /**
     * Device information characteristics other than the serial number are parsed into mDeviceInfo.
     * A battery level read stores the level and posts the raw bytes with arg1 3 to the worker
     * handler, where postHandleMessage answers the pending read.
     */
    @Override
    public void postCharacteristicRead(UUID serviceId, UUID charId, byte[] characteristicValue) {
        handleNextBluetoothGattEvent();
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceId)) {
            if (charId != null && !charId.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                parseCharacteristicReadResults(serviceId, charId, characteristicValue);
            }
        } else if (BatteryUuids.SERVICE.equals(serviceId) && characteristicValue != null) {
            if (BatteryUuids.BATTERY_LEVEL.equals(charId)) {
                batteryLevel = ByteUtils.toUnsignedInt(characteristicValue[0]);
                mDeviceInfo.setBattery(batteryLevel);
                Message msg = mWorkerHandler.obtainMessage();
                msg.arg1 = 3; // 电量信息
                msg.obj = characteristicValue;
                mWorkerHandler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Every write completion pumps the queue. Writes on the DFU or OTA service are also passed to
     * the upgrader, if one exists.
     */
    @Override
    public void postCharacteristicWrite(UUID serviceId, UUID charId, byte[] characteristicValue, GattPacket packet) {
        if (serviceId.equals(BleUuids.SERVICE_UUID_M6_DFU) || serviceId.equals(BleUuids.SERVICE_UUID_M6_OTA)) {
            handleNextBluetoothGattEvent();
            if (otaWorker != null) {
                otaWorker.getCallback().onCharacteristicWrite(serviceId, charId, characteristicValue, packet);
            }
        } else {
            handleNextBluetoothGattEvent();
        }
    }
    
    /**
     * On timeouts, MTU and enable operations do not block the workflow. A read timeout answers a
     * pending battery read from cache. When Bluetooth is off it returns without pumping the queue;
     * otherwise it pumps the queue first.
     */
    @Override
    public void postGattOperationTimeout(CharacteristicAction actionState, GattOperation operation) {
        if (actionState == CharacteristicAction.RequestMtu) {
            // 不予阻塞。
            handleNextBluetoothGattEvent();
        } else if (actionState == CharacteristicAction.EnableCharacteristic) {
            // 不予阻塞。
        } else if (actionState == CharacteristicAction.ReadCharacteristic) {
            boolean state = BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
            String msg = "#ReadCharacteristic.Timeout...." + state;
            printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Read_Character, null, false));
            if (!state) {
                if (readSetting != null) {
                    respondBattery(readSetting.getMsgKey(), batteryInfo, "Read[BT].Timeout");
                    readSetting = null;
                }
                return;
            }
            // 不予阻塞。
            handleNextBluetoothGattEvent();
            if (readSetting != null) {
                respondBattery(readSetting.getMsgKey(), batteryInfo, "Read.Timeout");
                readSetting = null;
            }
        }
    }
    
    /**
     * Runs on the worker handler for the message posted by postCharacteristicRead. arg1 3 marks
     * battery bytes, which are turned into ATBatteryInfo, cached and sent to the pending read.
     */
    @Override
    public void postHandleMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }
        if (3 == msg.arg1) {
            byte[] characteristicValue = (byte[]) msg.obj;
            batteryInfo = new ATBatteryInfo(characteristicValue);
            String logMsg = "#" + batteryInfo.toString();
            ReportCentre.getInstance().postAction(mDeviceAddress, LogType.Data_Parse, true, logMsg, null);
            if (readSetting != null) {
                onSettingPushResponse(mDeviceAddress, readSetting.getMsgKey(), batteryInfo);
                readSetting = null;
            }
        }
    }
    
    /**
     * During Upgrading the MTU belongs to the upgrader, so mtuPayloadSize is left alone.
     */
    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (LSUpgradeState.Upgrading == upgradeState) {
            if (otaWorker != null) {
                otaWorker.getCallback().onMtuChanged(gatt, mtu, status);
            }
        } else {
            // For example, an MTU of 247 gives 244 usable bytes. An MTU of 3 gives 0, and so does
            // any lower value, which falls back to 20.
            mtuPayloadSize = mtu - 3; // MTU =  ATT_MTU - 3
            mtuPayloadSize = mtuPayloadSize > 0 ? mtuPayloadSize : 20;
            String msg = "#CavoSyncWorker.onMtuChanged:" + mtu + "(" + mtuPayloadSize + "); state=" + status;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            // The workflow moves on only when this MTU change answers the RESET_MTU step.
            if (currentWorkingflow == DeviceProtocolState.RESET_MTU) {
                handleWorkflow(getNextWorkingflow());
            }
        }
    }
    
    /**
     * Checks are made in this order. Pushes are refused until the workflow reaches
     * WAITING_FOR_DISCONNECT. Cancel (65534) is then handled even during an upgrade. During
     * Upgrading, a repeat 65535 is dropped silently and any other command fails with FileUpdating.
     * After that, 65535 goes to startOtaUpdate, 249 to startFileUpgrade and 102 to a config query,
     * Read operations go to handleReadSetting, and everything else to handleSettingPush.
     */
    @Override
    public void postPushMessage(PushMessage pushMsg) {
        if (pushMsg == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,no data.", LogType.Warning_Message, null, true));
            return;
        } else if (currentWorkingflow != DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            String msg = "failed to send setting cmd,state error." + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            onSettingPushResults(mDeviceAddress, pushMsg.getMsgKey(), false, LSErrorCode.ManagerStateError);
            return;
        }
        // Cancel file upgrade.
        if (pushMsg.getCmd() == 65534) {
            // 通知升级结果
            cancelFileUpgrade(pushMsg.getMsgKey());
            return;
        }
        if (upgradeState == LSUpgradeState.Upgrading) {
            String msg = "no permission to push setting=" + pushMsg.getCmd() + ", file updating." + otaKey;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            if (pushMsg.getCmd() == 65535) {
                return;
            }
            // 返回错误信息。
            onSettingPushResults(mDeviceAddress, pushMsg.getMsgKey(), false, LSErrorCode.FileUpdating);
            return;
        }
        // OTA updates.
        if (pushMsg.getCmd() == 65535) {
            ATFileSetting fileSetting = (ATFileSetting) pushMsg.getSetting();
            // The gatt client gets the file setting before the upgrade starts.
            gattClient.setFileSetting(fileSetting);
            otaKey = pushMsg.getMsgKey();
            startOtaUpdate(pushMsg.getFile(), pushMsg.getMsgKey(), fileSetting.getBlocks());
        } else if (pushMsg.getCmd() == 249) {
            // OTA
            otaKey = pushMsg.getMsgKey();
            startFileUpgrade(pushMsg.getFile(), pushMsg.getMsgKey());
        } else if (pushMsg.getCmd() == 102) {
            // 获取设备配置参数
            if (configQuery != null) {
                String msg = "no permission to get config setting again=" + pushMsg.getCmd();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
                return;
            }
            configQuery = (ATConfigQuerySetting) pushMsg.getSetting();
            startConfigQuery(configQuery, true);
        } else if (pushMsg.getOperation() == FileUpdateCommand.Read) {
            handleReadSetting(pushMsg);
        } else {
            handleSettingPush(pushMsg);
        }
    }
    
    /**
     * During an upgrade the upgrader decides, through canHandle, whether a GATT value may be
     * logged. Otherwise every value may be logged.
     */
    @Override
    public boolean checkFileDataPrintPermission(UUID serviceId, int state, byte[] value) {
        if (upgradeState == LSUpgradeState.Upgrading && otaWorker != null) {
            boolean canPrint = otaWorker.canHandle(serviceId, state, value);
            return canPrint;
        }
        return true;
    }
    
    /**
     * Reconnects are refused only in EnterUpgradeMode, the state set after startOtaUpdate asks the
     * device to switch mode.
     */
    @Override
    public boolean getReconnectPermission(int stateCode) {
        if (upgradeState == LSUpgradeState.EnterUpgradeMode) {
            return false;
        }
        return true;
    }
    
    /**
     * Each early exit answers from the battery cache, except a second request while one is
     * pending, which only logs and leaves the first to be answered. A request is refused as not
     * connected only when the state is not ConnectSuccess and the workflow is not
     * WAITING_TO_RECEIVE_DATA.
     */
    private void handleReadSetting(PushMessage pushMsg) {
        if (LSUpgradeState.Upgrading == upgradeState && otaFile != null) {
            respondBattery(pushMsg.getMsgKey(), batteryInfo, "OTA");
            return;
        }
        IDeviceSetting setting = pushMsg.getSetting();
        if (setting == null || !(setting instanceof ATReadSetting)) {
            respondBattery(pushMsg.getMsgKey(), batteryInfo, "Unsupported");
            return;
        } else if (getDeviceConnectState() != LSConnectState.ConnectSuccess && currentWorkingflow != DeviceProtocolState.WAITING_TO_RECEIVE_DATA) {
            respondBattery(pushMsg.getMsgKey(), batteryInfo, "Not Connected");
            return;
        } else if (readSetting != null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Read.Battery,waiting for resp.", LogType.Read_Character, null, false));
            return;
        } else if (configQuery != null) {
            respondBattery(pushMsg.getMsgKey(), batteryInfo, "Sync.Config");
            return;
        }
        readSetting = (ATReadSetting) setting;
        // Firmware numbered 29 or above is asked with a custom command, and its reply arrives as a
        // CustomControl notification. Older firmware reads the standard Battery Level
        // characteristic 2A19.
        if (checkFirmwareVersion()) {
            sendBatteryRequest();
        } else {
            List<String> charIds = new ArrayList<String>();
            charIds.add("2A19");
            boolean supported = super.readCharacteristic(charIds);
            // If that characteristic cannot be read, an empty ATBatteryInfo is returned so the
            // caller still gets a reply.
            if (!supported) {
                String msg = "failed to read device battery,unsupported...." + mDeviceGattService.getServicesInfo();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Read_Character, null, false));
                ATBatteryInfo battery = new ATBatteryInfo(null);
                onSettingPushResponse(mDeviceAddress, pushMsg.getMsgKey(), battery);
                readSetting = null;
            }
        }
    }
    
    /**
     * Runs one workflow step. RESET_MTU advances in postMtuChanged. READ_DEVICE_INFO advances on
     * ReadDone or the 5-second timeout. The enable steps advance on EnableDone.
     * WRITE_AUTH_RESPONSE advances on a successful LoginResp. UTC time and platform info advance
     * on their matching ack. START_OTA is not queued; an ack matching otaHeader triggers it.
     */
    private void handleWorkflow(DeviceProtocolState msgAction) {
        if (msgAction == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
            return;
        }
        if (msgAction == DeviceProtocolState.RESET_MTU) {
            // Requests an MTU of 243. The payload size actually used is taken from whatever
            // postMtuChanged reports.
            super.requestMtu(243);
        } else if (msgAction == DeviceProtocolState.READ_DEVICE_INFO) {
            // 获取设备固件信息; 超时5秒后，继续执行。
            scheduleTimeout();
            // These are the standard Device Information characteristics: model number, serial
            // number, firmware revision, hardware revision and manufacturer name.
            List<String> charIds = new ArrayList<String>();
            charIds.add("2A24");
            charIds.add("2A25");
            charIds.add("2A26");
            charIds.add("2A27");
            charIds.add("2A29");
            readCharacteristic(charIds);
        } else if (msgAction == DeviceProtocolState.ENABLE_OTA_CHARACTERISTIC) {
            enableCharacteristic(IBGattUtils.findServiceCharacteristics("6287", mDeviceGattService.getServices()), mDeviceGattService.getServices());
        } else if (msgAction == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
            // The characteristics found for "6287" are appended to those found for logogram. If
            // either lookup returns null, no merge happens and the logogram list is passed as it
            // is.
            List<String> mCharIdList = IBGattUtils.findServiceCharacteristics("6287", mDeviceGattService.getServices());
            List<String> otaCharIds = IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getServices());
            if (mCharIdList != null && otaCharIds != null) {
                for (String charId : mCharIdList) {
                    otaCharIds.add(charId);
                }
            }
            enableCharacteristic(otaCharIds, mDeviceGattService.getServices());
        } else if (msgAction == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
            // Login is confirmed by a LoginResp notification rather than an ack. cavoSetting is
            // cleared so acks in this step do not advance anything.
            loginResponse = null;
            cavoSetting = null;
            ATCavoBind bind = new ATCavoBind(ATCavoBindCmd.Login, "123");
            ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Bind, bind);
            writeCommandBytes(setting.getCmd(), setting.encodeCmdBytes(), false);
        } else if (msgAction == DeviceProtocolState.WRITE_UTC_TIME) {
            ATCavoTime time = new ATCavoTime();
            ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Setting, time);
            // Kept so that handleAckMessage can recognise the device's ack for this exact write.
            cavoSetting = setting;
            writeCommandBytes(setting.getCmd(), setting.encodeCmdBytes(), false);
        } else if (msgAction == DeviceProtocolState.WRITE_INIT_RESPONSE) {
            ATCavoPlatform platform = new ATCavoPlatform();
            ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Setting, platform);
            cavoSetting = setting;
            writeCommandBytes(setting.getCmd(), setting.encodeCmdBytes(), false);
        } else if (msgAction == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            // The connection is reported as successful only here, once login and both setup writes
            // are done. A config query then starts only if the device info asks for config sync.
            notifyConnectState(LSConnectState.ConnectSuccess);
            // 回调设备信息
            ATDeviceInfo deviceInfo = new ATDeviceInfo(mDeviceInfo, mDeviceAddress);
            deviceInfo.setStateOfBond(true);
            callbackDeviceData(deviceInfo);
            handleNextBluetoothGattEvent();
            startConfigQuery(new ATConfigQuerySetting(ATConfigQueryCmd.Settings), mDeviceInfo.isSyncConfig());
        } else if (msgAction == DeviceProtocolState.START_OTA) {
            // A second START_OTA while an upgrader exists is only logged, so an upgrade cannot be
            // started twice.
            if (otaWorker == null) {
                otaWorker = new FirmwareUpgrader(this, mDeviceAddress, otaFile, otaBlocks);
                boolean isReconnect = true;
                otaWorker.start(isReconnect);
            } else {
                String msg = "failed to download file again,undefined=" + msgAction;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            }
        } else {
            String msg = "failed to handle msg action,undefined=" + msgAction;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        }
    }
    
    /**
     * Seven steps in a fixed order, rebuilt for each connection so every link starts again at
     * RESET_MTU.
     */
    private Queue<WorkflowMessage> createWorkflowQueue() {
        Queue<WorkflowMessage> queue = new LinkedList<WorkflowMessage>();
        WorkflowMessage reqMTU = new WorkflowMessage(DeviceProtocolState.RESET_MTU);
        WorkflowMessage readDeviceInfo = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage reqPrivilege = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage foreground = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
        WorkflowMessage utcTime = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
        WorkflowMessage initInfo = new WorkflowMessage(DeviceProtocolState.WRITE_INIT_RESPONSE);
        WorkflowMessage receiverData = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
        queue.add(reqMTU);
        queue.add(readDeviceInfo);
        queue.add(reqPrivilege);
        queue.add(foreground);
        queue.add(utcTime);
        queue.add(initInfo);
        queue.add(receiverData);
        return queue;
    }
    
    /**
     * An ack matching the upgrade header's sequence is checked first, in any workflow state. In
     * the ready state, acks are matched against the reminder wrapper sequence, the reminder key,
     * the sleep time sequence, and finally a generic setting result keyed by sequence number.
     * Before the ready state, an ack can only confirm cavoSetting.
     */
    private void handleAckMessage(M6Packet packet) {
        if (otaHeader != null && packet.getSeqNum() == otaHeader.getPacketSeq()) {
            // The stored sequence is reset to 0 after a match.
            otaHeader.setPacketSeq(0);
            String msg = "#Ack.Confirm=" + packet.getSeqNum() + "; Resource loading...";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            handleWorkflow(DeviceProtocolState.START_OTA);
            return;
        } else if (currentWorkingflow == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            // 发送久坐提醒数据。
            if (matchesReminderSeq(packet.getSeqNum())) {
                // First stage of a reminder push: the wrapper was acked, so the reminder's own
                // bytes are sent. The message key is copied into the packet key, which the second
                // stage reports against.
                String msgKey = reminderSetting.getMsgKey();
                byte[] rawCmdBytes = reminderSetting.encodeCmdBytes();
                reminderSetting.setPacketKey(msgKey);
                String msg = "#Push.Sedentary=" + reminderSetting.getMsgKey();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
                sendPushCommand(reminderSetting.getCmd(), rawCmdBytes, msgKey);
                return;
            } else if (matchesReminderKey(packet.getSeqNum())) {
                String msg2 = "#Ack.Confirm=" + packet.getSeqNum() + "; Sedentary Setting...";
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg2, LogType.Warning_Message, null, true));
                // Second stage: the ack's sequence, turned into a setting key, equals the
                // reminder's message key. The result is reported and the pending reminder is
                // dropped.
                LSErrorCode errorCode = !packet.isError() ? LSErrorCode.Success : LSErrorCode.DeviceUnsupported;
                onSettingPushResults(mDeviceAddress, reminderSetting.getPacketKey(), !packet.isError(), errorCode);
                reminderSetting = null;
                return;
            } else if (matchesSleepTimeSeq(packet.getSeqNum())) {
                String msg2 = "#Push.SleepTime=" + sleepTime.toString();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg2, LogType.Warning_Message, null, true));
                ATCavoSetting sleepCmd = new ATCavoSetting(ATCavoControlCmd.Exercise, sleepTime);
                sendPushCommand(reminderSetting.getCmd(), sleepCmd.encodeCmdBytes(), null);
                return;
            }
            // Any other ack in the ready state reports a setting result keyed by its sequence
            // number. The error packet flag decides between Success and DeviceUnsupported.
            reportSettingResult(packet.getSeqNum(), !packet.isError(), LSErrorCode.DeviceUnsupported);
        } else {
            String desc = cavoSetting == null ? "#" : String.format("%d", cavoSetting.getSeqNum());
            String msg = "#Ack.Confirm=" + packet.getSeqNum() + "; Tag=" + desc + "[" + currentWorkingflow + "]";
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            // The workflow advances only if the ack matches the pending setting's sequence and the
            // step is UTC time or platform info. The login step's acks are ignored here.
            if (cavoSetting != null && cavoSetting.getSeqNum() == packet.getSeqNum()) {
                cavoSetting.setConfirm(true);
                if (currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME || currentWorkingflow == DeviceProtocolState.WRITE_INIT_RESPONSE) {
                    currentWorkingflow = getNextWorkingflow();
                    handleWorkflow(currentWorkingflow);
                }
            }
        }
    }
    
    /**
     * Dispatches one non-ack frame by control command. Only paths that set appData and do not
     * return reach the callback at the end: answer, phone location, a changed switch state, and a
     * failed login.
     */
    private void handleCavoControl(CavoPayload rawMsgBytes) {
        ATDeviceData appData = null;
        // A frame with the response flag is treated as a config reply, whatever its control
        // command.
        if (rawMsgBytes.getControlCmd() == ATCavoControlCmd.Setting || rawMsgBytes.isResponse()) {
            handleConfigResponse(rawMsgBytes);
            return;
        } else if (rawMsgBytes.getControlCmd() == ATCavoControlCmd.Reminder) {
            String msg = "#CavoControl.Cmd=" + rawMsgBytes.getSubCmd();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Data_Parse, null, true));
            // A hangup is reported at once. Because its sub-command differs from AnswerOnDevice,
            // the next check then returns. Only an answer reaches the final callback.
            if (rawMsgBytes.getSubCmd() == ATCavoMessageCmd.HangupOnDevice.getValue()) {
                callbackDeviceData(ATCavoSettingProfile.createControl(ATControlCmd.Hangup));
            }
            if (rawMsgBytes.getSubCmd() != ATCavoMessageCmd.AnswerOnDevice.getValue()) {
                return;
            }
            appData = ATCavoSettingProfile.createControl(ATControlCmd.Answer);
        } else if (rawMsgBytes.getControlCmd() == ATCavoControlCmd.ControlNotify) {
            String msg = "#CavoControl.Notify=" + rawMsgBytes.getSubCmd();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Data_Parse, null, true));
            if (rawMsgBytes.getSubCmd() == 2) {
                appData = ATCavoSettingProfile.createControl(ATControlCmd.PhoneLocation);
            } else if (rawMsgBytes.getSubCmd() == 29) {
                // 开关状态变化。
                if (switchSummary != null && switchSummary.compare(rawMsgBytes.getPayload())) {
                    return;
                }
                appData = ATCavoSettingProfile.parseSwitchSummary(rawMsgBytes.getPayload());
                switchSummary = (ATCavoSwitchSummary) appData;
            } else if (rawMsgBytes.getSubCmd() == 27 && otaHeader != null) {
                byte[] rawMsgBytes2 = otaHeader.buildStatusRequest();
                otaHeader.setPacketSeq(0);
                writeCommandBytes(64, rawMsgBytes2, false);
                return;
            } else {
                return;
            }
        } else if (rawMsgBytes.getControlCmd() == ATCavoControlCmd.Exercise) {
            // Data frames are parsed and reported first; then handleSyncData decides whether the
            // history sync has ended.
            handleCavoData(rawMsgBytes);
            handleSyncData(rawMsgBytes);
            return;
        } else if (rawMsgBytes.getControlCmd() == ATCavoControlCmd.Bind) {
            if (rawMsgBytes.getSubCmd() != ATCavoBindCmd.LoginResp.getValue()) {
                return;
            }
            this.loginResponse = rawMsgBytes;
            String msg = "#LoginResp.State=" + loginResponse.getState() + "; User=123; Tag=" + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            // A successful login advances the workflow only from the login step. A failed login
            // reports device info with the bond state false and leaves the workflow where it is.
            if (this.loginResponse.getState()) { // success.
                if (currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                    currentWorkingflow = getNextWorkingflow();
                    handleWorkflow(currentWorkingflow);
                }
                return;
            } else {
                ATDeviceInfo deviceInfo = new ATDeviceInfo(mDeviceInfo, mDeviceAddress);
                deviceInfo.setStateOfBond(false);
                appData = deviceInfo;
            }
        } else if (rawMsgBytes.getControlCmd() == ATCavoControlCmd.FactoryTest) {
            // Sub-command 65 during a resource upgrade sends the watch face sync frame built from
            // the upgrade header.
            if (rawMsgBytes.getSubCmd() == 65 && otaHeader != null) {
                byte[] FET_CMD_BYTES = otaHeader.buildWatchFaceSync();
                writeCommandBytes(63, FET_CMD_BYTES, false);  // cmd = 63.
            } else {
                String msg = "#Resource.UpdateException=" + rawMsgBytes.getSubCmd();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            }
            return;
        } else if (rawMsgBytes.getControlCmd() == ATCavoControlCmd.CustomControl) {
            String msg = "#BatteryResp.State=" + ByteUtils.toHexString(rawMsgBytes.getPayload());
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            // 获取设备电量。
            byte[] payload = rawMsgBytes.getPayload();
            int charging = ByteUtils.toUnsignedInt(payload[0]);
            int battery = ByteUtils.toUnsignedInt(payload[1]);
            batteryInfo = new ATBatteryInfo(null);
            batteryInfo.setBattery(battery);
            batteryInfo.setFlag(charging);
            if (readSetting != null) {
                respondBattery(readSetting.getMsgKey(), batteryInfo, "GetBattery[BT]");
                readSetting = null;
            }
            return;
        } else {
            return;
        }
        callbackDeviceData(appData);
    }
    
    /**
     * The file is validated first. The whole file then becomes a single block, and the 12 header
     * bytes at offset 512 are parsed, so the file must be at least 524 bytes long. The request
     * written here is acked with the header's sequence, which handleAckMessage turns into
     * START_OTA. MD5 serves as the message key for all reports.
     */
    private void startFileUpgrade(File otaFile, String MD5) {
        boolean success = OtaFileValidator.getInstance().checkFile(mDeviceAddress, otaFile, null);
        if (!success) {
            onFilePushStateChanged(this.mDeviceAddress, MD5, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
            return;
        }
        this.otaFile = otaFile;
        upgradeState = LSUpgradeState.Upgrading;
        byte[] fileBytes = FileUtils2.readBytes(this.otaFile);
        otaBlocks = new ArrayList<byte[]>();
        otaBlocks.add(fileBytes);
        byte[] otaHeaderBytes = new byte[12];
        System.arraycopy(fileBytes, 512, otaHeaderBytes, 0, 12);
        otaHeader = new CavoOtaHeader(otaHeaderBytes);
        otaKey = MD5;
        String msg = "#Resource.Updating=" + MD5 + ", Plugin=" + otaWorker + ", Size=" + otaFile.length() + "; Type=" + otaHeader.getOtaType();
        printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Upgrade_Message, null, true));
        byte[] rawReqBytes = otaHeader.buildConnectionParamRequest();
        otaHeader.setPacketSeq(0);
        writeCommandBytes(26, rawReqBytes, false); // cmd=0x1A = 26.
    }
    
    /**
     * The upgrade's own key gets UserCancel, if an upgrade is under way, and the cancel message's
     * key gets success.
     */
    private void cancelFileUpgrade(String settingID) {
        if (otaKey != null) {
            onFilePushStateChanged(this.mDeviceAddress, otaKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
        }
        // The upgrader is cancelled before its reference is dropped. otaFile and otaBlocks are
        // kept until the next upgrade replaces them.
        if (otaWorker != null) {
            otaWorker.cancel();
        }
        upgradeState = LSUpgradeState.Unknown;
        otaWorker = null;
        otaKey = null;
        otaHeader = null;
        onSettingPushResults(mDeviceAddress, settingID, true, LSErrorCode.Success);
    }
    
    /**
     * A missing cache is replaced by an empty ATBatteryInfo, so the caller always receives an
     * object. desc only labels the log line.
     */
    private void respondBattery(String settingID, ATBatteryInfo batteryInfo, String desc) {
        ATBatteryInfo cacheBatteryInfo = new ATBatteryInfo(null);
        batteryInfo = batteryInfo != null ? batteryInfo : cacheBatteryInfo;
        String msg = "#Battery.Cache=" + batteryInfo.getBattery() + "; Mac=" + mDeviceAddress + "; Tag=" + desc;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        onSettingPushResponse(mDeviceAddress, settingID, batteryInfo);
    }
    
    /**
     * There are three routes. A supported push with a wrapper is tracked as reminderSetting and
     * sent without a key, so its result comes later through the two ack stages. A supported push
     * without a wrapper is sent tagged with its message key. An alert setting goes to the alert
     * service and is reported successful as soon as it is queued, without waiting for the device.
     */
    private void handleSettingPush(PushMessage pushMsg) {
        if (pushMsg.getCmdBytes() != null && pushMsg.isSupported()) {
            ATCavoSetting setting = pushMsg.getCavoSetting();
            if (setting != null) {
                // This route relies on the push's setting being an ATReminderSetting whenever a
                // wrapper is present; the cast throws otherwise.
                reminderSetting = (ATReminderSetting) pushMsg.getSetting();
                reminderSetting.setPacketSeq(setting.getSeqNum());
                sendPushCommand(pushMsg.getCmd(), setting.encodeCmdBytes(), null);
            } else {
                String msg = "#Push.Setting=" + ByteUtils.toHexString(pushMsg.getCmdBytes()) + "; Key=" + pushMsg.getMsgKey();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
                sendPushCommand(pushMsg.getCmd(), pushMsg.getCmdBytes(), pushMsg.getMsgKey());
            }
        } else if (ATStatusControlSetting.isAlertSetting(pushMsg.getCmdBytes())) {
            String msg = "#Push.Setting=" + ByteUtils.toHexString(pushMsg.getCmdBytes()) + "; Key=" + pushMsg.getMsgKey();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            sendAlertCmd(pushMsg.getCmd(), pushMsg.getCmdBytes(), pushMsg.getMsgKey());
            onSettingPushResults(mDeviceAddress, pushMsg.getMsgKey(), true, LSErrorCode.Success);
        } else {
            String msg = "failed to send setting cmd,not support=" + pushMsg.getCmd();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            onSettingPushResults(mDeviceAddress, pushMsg.getMsgKey(), false, LSErrorCode.DeviceUnsupported);
            return;
        }
    }
    
    /**
     * Queues a write of type 2 to the main service's M6 write characteristic, tagged with descID,
     * and pumps the queue. Null or empty bytes are dropped after a log line.
     */
    private void sendPushCommand(int cmd, byte[] cmdBytes, String descID) {
        if (cmdBytes == null || cmdBytes.length == 0) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send push cmd,no data.", LogType.Warning_Message, null, true));
            return;
        }
        addResponseBytes(cmdBytes, mDeviceGattService.getServiceUuid(), BleUuids.CHARACTERISTIC_UUID_WRITE_M6, 2, cmd, descID);
        handleNextBluetoothGattEvent();
    }
    
    /**
     * Synchronized on this instance, so writes from the GATT callbacks and from the worker handler
     * are queued one at a time. Ack writes are tagged "ack".
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeCommandBytes(int cmd, byte[] cmdBytes, boolean isAck) {
        if (cmdBytes == null || cmdBytes == null || cmdBytes.length == 0) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true));
            return;
        }
        addResponseBytes(cmdBytes, mDeviceGattService.getServiceUuid(), BleUuids.CHARACTERISTIC_UUID_WRITE_M6, 2, cmd, isAck ? "ack" : null);
        handleNextBluetoothGattEvent();
    }
    
    /**
     * Only success, disconnect, failure and connecting are forwarded, mapped by their status code.
     * Any other state is ignored.
     */
    private void notifyConnectState(LSConnectState connectState) {
        if (LSConnectState.ConnectSuccess == connectState || LSConnectState.Disconnect == connectState || LSConnectState.ConnectFailure == connectState
                || LSConnectState.Connecting == connectState) {
            callbackConnectState(ConnectStateMapper.fromStatus(connectState.getStatus()));
        }
    }
    
    /**
     * Only the first collected item is checked. A sedentary item gets a disturb mode only if the
     * disturb mode reply was the first item of the query.
     */
    private ATDisturbMode findDisturbMode() {
        if (configItems == null || configItems.size() == 0) {
            return null;
        }
        ATConfigItem item = configItems.get(0);
        if (item instanceof ATDisturbMode) {
            return (ATDisturbMode) item;
        }
        return null;
    }
    
    /**
     * The support flag computed here only appears in the log. The isSupport argument decides
     * whether the query runs. Starting a query replaces the frame list, clears old items and sends
     * the first frame.
     */
    private void startConfigQuery(ATConfigQuerySetting query, boolean isSupport) {
        boolean isAuto = isSupportGetConfig();
        String msg = "#Query.config=" + mDeviceAddress + "; model=" + mDeviceInfo.getModelNumber() + "; isSupport=" + isAuto + "; autoSync=" + isSupport;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        if (isSupport) {
            configQuery = query;
            configQueue = ATCavoSettingProfile.initConfigQuery(query.getItem());
            configItems.clear();
            continueConfigQuery();
        }
    }
    
    /**
     * Called at query start and after each non-ack frame. With three frames queued, three calls
     * each write one frame, and the fourth call finds the list empty. That call reports success
     * under the query's command key, delivers every collected item as one Settings result, and
     * ends the query.
     */
    private void continueConfigQuery() {
        if (configQuery == null) {
            return;
        }
        String msg = "#ConfigQuery.Size=" + configQueue.size();
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.App_Message, null, true));
        if (configQueue.size() == 0) {
            reportSettingResult(configQuery.getCmd(), true, LSErrorCode.Success);
            // 发送配置结果。
            ATConfigItemSetting setting = new ATConfigItemSetting(configItems);
            ATConfigItemData configData = new ATConfigItemData(null);
            configData.setItem(ATConfigQueryCmd.Settings);
            configData.setSetting(setting);
            callbackDeviceData(configData);
            configQuery = null;
            return;
        }
        byte[] queryBytes = configQueue.remove(0);
        writeCommandBytes(0, queryBytes, false);
    }
    
    /**
     * Alarm clock replies are only added to configItems, watch face replies are only reported
     * straight away, and every other sub-command is parsed into a single item and collected.
     */
    private void handleConfigResponse(CavoPayload rawMsgBytes) {
        ATDeviceData appData = null;
        if (rawMsgBytes.getSubCmd() == ATCavoConfigCmd.RespAlarmClocks.getValue()) {
            appData = ATCavoSettingProfile.parseAlarmClock(rawMsgBytes.getPayload());
            ATConfigItemData itemData = appData == null ? null : (ATConfigItemData) appData;
            if (itemData != null && itemData.getSetting() != null && itemData.getSetting() instanceof ATEventClockSetting) {
                ATEventClockSetting clocks = (ATEventClockSetting) itemData.getSetting();
                if (clocks.getClocks() != null && clocks.getClocks().size() > 0) {
                    for (ATEventClockItem clock : clocks.getClocks()) {
                        configItems.add(clock);
                    }
                }
            }
            return;
        } else if (rawMsgBytes.getSubCmd() == ATCavoConfigCmd.RespWatchFace.getValue()) {
            appData = ATCavoSettingProfile.parseWatchFace(rawMsgBytes.getPayload());
            callbackDeviceData(appData);
            return;
        }
        // 普通参数设置。
        ATConfigItem configItem = ATCavoSettingProfile.parseConfig(rawMsgBytes.getSubCmd(), rawMsgBytes.getPayload());
        if (configItem != null) {
            // Sedentary items are linked with the disturb mode collected earlier in the same
            // query.
            if (configItem instanceof ATSedentaryItem) {
                ATSedentaryItem item = (ATSedentaryItem) configItem;
                item.setDisturbMode(findDisturbMode());
                configItem = item;
            }
            String msg = "#Config." + configItem.toString();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Data_Parse, null, true));
            configItems.add(configItem);
        } else {
            String msgString = "#Config.Undefined=" + rawMsgBytes.toString();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msgString, LogType.Warning_Message, null, true));
        }
    }
    
    /**
     * True only while a reminder is pending and the ack carries its wrapper's sequence number.
     */
    private boolean matchesReminderSeq(int seqNum) {
        if (reminderSetting == null) {
            return false;
        }
        return reminderSetting.getPacketSeq() == seqNum;
    }
    
    /**
     * The message key is compared with a setting key built from the ack sequence and device
     * address, ignoring case.
     */
    private boolean matchesReminderKey(int seqNum) {
        if (reminderSetting == null || reminderSetting.getMsgKey() == null) {
            return false;
        }
        String compareKey = BleUtils.createSettingKey(seqNum, this.mDeviceAddress);
        return compareKey.equalsIgnoreCase(reminderSetting.getMsgKey());
    }
    
    /**
     * True only while a sleep time is set and the ack matches the sequence of the last SyncEnd.
     */
    private boolean matchesSleepTimeSeq(int seqNum) {
        if (sleepTime == null) {
            return false;
        }
        return seqNum == this.seqNum;
    }
    
    /**
     * The key is built from the command (or ack sequence) and the address. On success the given
     * code is ignored and Success is sent.
     */
    private void reportSettingResult(int cmd, boolean state, LSErrorCode code) {
        if (state) {
            String key = BleUtils.createSettingKey(cmd, mDeviceAddress);
            onSettingPushResults(mDeviceAddress, key, true, LSErrorCode.Success);
        } else {
            String key = BleUtils.createSettingKey(cmd, mDeviceAddress);
            onSettingPushResults(mDeviceAddress, key, false, code);
        }
    }
    
    /**
     * When end-of-history arrives, a summary whose checkHistory passes first asks for the step
     * summary total; that StepSummary reply then finishes the sync. Otherwise the sync finishes at
     * once, unless it had already ended. A StepSummary arriving before the end flag is set is
     * treated as a repeat.
     */
    private void handleSyncData(CavoPayload rawMsgBytes) {
        ATCavoDataCmd syncCmd = ATCavoDataCmd.getCmd(rawMsgBytes.getSubCmd());
        if (syncCmd == ATCavoDataCmd.EndOfHistoryData) {
            if (historySummary == null) {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Sync.StepSummary=Exception", LogType.Warning_Message, null, true));
                return;
            }
            String msg = "#Sync.StepSummary,isEnd=" + historySummary.isSyncEnd() + "; Count=" + historySummary.getHistory();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            if (historySummary.checkHistory()) {
                historySummary.setSyncEnd(true);
                ATCavoSync totalSummary = new ATCavoSync(ATCavoDataCmd.GetStepSummary);
                ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Exercise, totalSummary);
                sendPushCommand(setting.getCmd(), setting.encodeCmdBytes(), null);
                return;
            } else if (historySummary.isSyncEnd()) {
                return;
            }
            historySummary.setSyncEnd(true);
        } else if (syncCmd != ATCavoDataCmd.StepSummary) {
            return;
        } else if (historySummary == null || !historySummary.isSyncEnd()) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Sync.StepSummary=Repeat", LogType.Warning_Message, null, true));
            return;
        }
        sendSyncEnd();
    }
    
    /**
     * Notifies the app that measure data upload is done (command 139), then tells the device
     * SyncEnd. The sequence of that command is saved in seqNum.
     */
    private void sendSyncEnd() {
        historySummary = null;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Sync.End", LogType.Warning_Message, null, true));
        ATUploadDoneNotify doneNotify = new ATUploadDoneNotify(null);
        doneNotify.setDataType(ATDataQueryCmd.MeasureData);
        doneNotify.setCmd(139);
        callbackDeviceData(doneNotify);
        ATCavoSync syncEnd = new ATCavoSync(ATCavoDataCmd.SyncEnd);
        ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Exercise, syncEnd);
        seqNum = setting.getSeqNum();
        sendPushCommand(setting.getCmd(), setting.encodeCmdBytes(), null);
    }
    
    /**
     * Parses a data frame. Exercise summaries and heart rate summaries are split into single
     * records, each reported with its own command code. Sleep reports are marked incomplete.
     * Anything else is reported as parsed.
     */
    private void handleCavoData(CavoPayload rawMsgBytes) {
        ATCavoDataCmd syncCmd = ATCavoDataCmd.getCmd(rawMsgBytes.getSubCmd());
        ATDeviceData appData = ATCavoDataProfile.parse(syncCmd, rawMsgBytes);
        if (appData == null) {
            String desc = "#" + rawMsgBytes.toString();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, desc, LogType.Warning_Message, null, true));
            return;
        }
        if (appData instanceof ATCavoHistorySummary) {
            ATCavoHistorySummary summary = (ATCavoHistorySummary) appData;
            // A summary whose payload matches the running one is ignored, so a repeated summary
            // cannot reset the sync-end flag.
            if (historySummary != null && historySummary.checkSummary(rawMsgBytes.getPayload())) {
                return;
            }
            historySummary = summary;
            historySummary.setSyncEnd(false);
            appData = summary;
        } else if (appData instanceof ATExerciseSummary) {
            ATExerciseSummary summary = (ATExerciseSummary) appData;
            for (ATExerciseData exerciseData : summary.getItems()) {
                exerciseData.setCmd(0xE2);
                callbackDeviceData(exerciseData);
            }
            return;
        } else if (appData instanceof ATHeartRateSummary) {
            ATHeartRateSummary summary = (ATHeartRateSummary) appData;
            for (ATHeartRateData heartRateData : summary.getHeartRates()) {
                heartRateData.setCmd(0x89);
                callbackDeviceData(heartRateData);
            }
            for (ATTemperatureData temperatureData : summary.getTemperatures()) {
                temperatureData.setCmd(0x54);
                callbackDeviceData(temperatureData);
            }
            return;
        } else if (appData instanceof ATSleepReportData) {
            ATSleepReportData sleepData = (ATSleepReportData) appData;
            appData = sleepData;
            sleepData.setCmd(0x82);
            sleepData.setCompleted(false);
        }
        callbackDeviceData(appData);
    }
    
    /**
     * Writes of type 1 to the alert service's control characteristic, separate from the main write
     * path.
     */
    private void sendAlertCmd(int cmd, byte[] cmdBytes, String descID) {
        if (cmdBytes == null || cmdBytes.length == 0) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send push cmd,no data.", LogType.Warning_Message, null, true));
            return;
        }
        addResponseBytes(cmdBytes, BleUuids.SERVICE_UUID_M6_ALERT, BleUuids.CHARACTERISTIC_UUID_M6_ALERT_CONTROL_WRITE, 1, cmd, descID);
        handleNextBluetoothGattEvent();
    }
    
    // for read battery.
    private void sendBatteryRequest() {
        // Builds a 3-byte body: 0x18 followed by a big-endian zero short. copyOf trims the 20-byte
        // buffer to position 3.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0x18);
        buffer.putShort((short) 0);
        byte[] bytes = Arrays.copyOf(buffer.array(), buffer.position());
        ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.CustomControl.getValue(), bytes);
        writeCommandBytes(setting.getCmd(), setting.encodeCmdBytes(), false);
    }
    
    /**
     * Newer firmware, as decided by the number returned from toFirmwareNumber, reads battery
     * through a device command instead of the standard characteristic.
     */
    private boolean checkFirmwareVersion() {
        String msg = "#Firmware.Check=" + mDeviceInfo.getFirmwareVersion() + "; Value=" + mDeviceInfo.toFirmwareNumber();
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        return mDeviceInfo.toFirmwareNumber() >= 29;
    }
    
    /**
     * The file is validated, then state moves to EnterUpgradeMode, which the gatt client is also
     * told about. A single byte is written to the OTA mode control characteristic with type 1.
     * From this point reconnects are refused, and later upgrade GATT callbacks are handled by
     * otaWorker.
     */
    public void startOtaUpdate(File otaFile, String MD5, List<byte[]> otaBlocks) {
        boolean success = OtaFileValidator.getInstance().checkFile(mDeviceAddress, otaFile, null);
        if (!success) {
            onFilePushStateChanged(this.mDeviceAddress, MD5, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
            return;
        }
        this.otaBlocks = otaBlocks;
        this.otaFile = otaFile;
        upgradeState = LSUpgradeState.EnterUpgradeMode;
        String msg = "#Firmware.Updating=" + MD5 + ", otaPlugin=" + otaWorker + ", Size=" + otaFile.length();
        printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Upgrade_Message, null, true));
        gattClient.setUpgradeState(upgradeState);
        sendOtaPacket(new byte[] { 1 }, BleUuids.CHARACTERISTIC_UUID_M6_OTA_MODE_CONTROL, 1);
    }
    
    public void sendOtaPacket(byte[] data, UUID charId, int type) {
        // Type 1 is kept, and any other value becomes 2. For example, type 0 or 5 is sent as 2.
        int mType = 1 == type ? 1 : 2;
        addRsponsePacket(data, BleUuids.SERVICE_UUID_M6_OTA, charId, mType, 0, null);
        handleNextBluetoothGattEvent();
    }
    
    /**
     * Progress is forwarded under the current upgrade key.
     */
    public void reportFileProgress(int progress) {
        String msg = "#Resource.Progress=" + progress + "; Mac=" + mDeviceAddress;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        onFilePushProgressChanged(this.mDeviceAddress, otaKey, progress);
    }
    
    public void reportUpgradeState(LSUpgradeState state, int errorCode) {
        String msg = "#Resource.Update=" + state + "; Code=" + errorCode + "; Mac=" + mDeviceAddress;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        // After a successful resource upgrade, the watch face is switched before state is cleared.
        // The clear sets otaWorker to null, so the order matters.
        if (LSUpgradeState.UpgradeSuccess == state && otaWorker != null) {
            switchWatchFace(7);
        }
        // Only the final states clear upgrade state; intermediate states are passed on unchanged.
        if (LSUpgradeState.UpgradeSuccess == state || LSUpgradeState.UpgradeFailure == state) {
            upgradeState = LSUpgradeState.Unknown;
            otaWorker = null;
            otaHeader = null;
        }
        onFilePushStateChanged(this.mDeviceAddress, otaKey, state.getValue(), errorCode);
    }
    
    private void switchWatchFace(int codeNum) {
        String logging = "#WatchFace.Switch=" + codeNum;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, logging, LogType.Warning_Message, null, true));
        // The style index is one above the code, so code 7 selects index 8.
        ATDialStyle style = ATDialStyle.getIndex(codeNum + 1);
        ATDialStyleSetting dialStyle = new ATDialStyleSetting(style);
        dialStyle.setDeviceModel("LS410-B");
        byte[] rawCmdBytes = dialStyle.encodeCmdBytes();
        writeCommandBytes(dialStyle.getCmd(), rawCmdBytes, false);
    }
    
    /**
     * Fills in a fixed default when model, firmware or hardware is null or empty.
     * checkFirmwareVersion and the config query log can then rely on a value after
     * READ_DEVICE_INFO.
     */
    private void resetDeviceInfoDefaults() {
        if (mDeviceInfo == null) {
            return;
        }
        if (mDeviceInfo.getModelNumber() == null || (mDeviceInfo.getModelNumber().length() == 0)) {
            mDeviceInfo.setModelNumber(IProductModel.Band6.getModel());
            String msg = "Reset.ModelNumber=" + mDeviceInfo.getModelNumber() + "; Mac=" + mDeviceAddress;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        }
        if (mDeviceInfo.getFirmwareVersion() == null || (mDeviceInfo.getFirmwareVersion().length() == 0)) {
            mDeviceInfo.setFirmwareVersion("T030");
            String msg = "Reset.FirmwareVersion=" + mDeviceInfo.getFirmwareVersion() + "; Mac=" + mDeviceAddress;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        }
        if (mDeviceInfo.getHardwareVersion() == null || (mDeviceInfo.getHardwareVersion().length() == 0)) {
            mDeviceInfo.setHardwareVersion("H001");
            String msg = "Reset.HardwareVersion=" + mDeviceInfo.getHardwareVersion() + "; Mac=" + mDeviceAddress;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        }
    }
    
    private void scheduleTimeout() {
        if (mWorkerHandler == null) {
            return;
        }
        // Removing before posting keeps at most one pending timeout, and restarts the full 5000 ms
        // on every call.
        mWorkerHandler.removeCallbacks(timeoutTask);
        mWorkerHandler.postDelayed(timeoutTask, 5000);
    }
    
    private void cancelTimeout() {
        if (mWorkerHandler == null) {
            return;
        }
        mWorkerHandler.removeCallbacks(timeoutTask);
    }

    /**
     * These static accessors let ReadTask reach private state.
     */
    static String deviceAddressOf(CavoProtocol2 protocol) {
        return protocol.mDeviceAddress;
    }

    /**
     * Returns the same field as deviceAddressOf.
     */
    static String addressOf(CavoProtocol2 protocol) {
        return protocol.mDeviceAddress;
    }

    static DeviceProtocolState readWorkflow(CavoProtocol2 protocol) {
        return protocol.currentWorkingflow;
    }

    /**
     * Returns the same field as readWorkflow.
     */
    static DeviceProtocolState peekWorkflow(CavoProtocol2 protocol) {
        return protocol.currentWorkingflow;
    }

    /**
     * Delegates to the base class's getNextWorkingflow.
     */
    static DeviceProtocolState nextWorkflowOf(CavoProtocol2 protocol) {
        return protocol.getNextWorkingflow();
    }

    /**
     * Lets the timeout task run a workflow step, for example the step after READ_DEVICE_INFO when
     * the read never completes.
     */
    static void dispatchWorkflow(CavoProtocol2 protocol, DeviceProtocolState state) {
        protocol.handleWorkflow(state);
    }

    static LSDeviceInfo deviceInfoOf(CavoProtocol2 protocol) {
        return protocol.mDeviceInfo;
    }

    static LogInfo buildLogInfo(CavoProtocol2 protocol, String mac, String msg, LogType type, String tag, boolean show) {
        return protocol.getGeneralLogInfo(mac, msg, type, tag, show);
    }

    static void logInfoOf(CavoProtocol2 protocol, LogInfo info) {
        protocol.printLogMessage(info);
    }
}
