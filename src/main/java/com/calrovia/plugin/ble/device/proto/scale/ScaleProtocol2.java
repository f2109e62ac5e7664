/*
 * Runs the connection workflow for a measuring device that uses an encryption key over GATT. After
 * connecting, it builds a queue of workflow steps: read device info, reset and re-enable
 * notifications, answer the device's auth and init requests, write user info and time, then start
 * data sync. Steps advance on GATT callbacks and on decoded device messages. Incoming
 * notifications are reassembled from numbered frames and merged with the key. Each one is
 * acknowledged and then sent by command either to a workflow handler or to a measurement callback.
 * Several steps wait on two events that can arrive in either order, and the later one performs the
 * write. Firmware updates run in a separate DFU task: its GATT callbacks are forwarded to it, and
 * progress and final state are reported under the file's message key.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;
import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.bpm.BPMErrorInfo;
import com.calrovia.plugin.ble.data.bpm.BPTimeSetting;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.LSScaleState;
import com.calrovia.plugin.ble.data.scale.WSUserInfoSetting;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.device.proto.message.InitMsg;
import com.calrovia.plugin.ble.device.proto.message.LoginMsg;
import com.calrovia.plugin.ble.device.proto.message.MeasureResultMsg;
import com.calrovia.plugin.ble.device.proto.message.RegisterMsg;
import com.calrovia.plugin.ble.device.proto.message.ScaleMsg;
import com.calrovia.plugin.ble.device.proto.message.ScalePacket;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;
import com.calrovia.plugin.ble.device.proto.message.SyncMsg;
import com.calrovia.plugin.ble.device.logic.BleConnectionManager;
import com.calrovia.plugin.ble.link.FileUpdateCommand;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class ScaleProtocol2 extends BaseProtoDeviceHandler {

    /**
     * Last message decoded by onPacketReceived; it is overwritten by every non-ack packet that
     * carries a data message.
     */
    private ScaleMsg currentCmd;
    /**
     * Key taken from the device info on each connect; it is passed to every encode call and to
     * ScalePacket.merge, so outgoing and incoming frames both depend on it.
     */
    private byte[] encryptKey;
    /**
     * Device-id message built from the id the app pushes in postPushMessage; it must be set before
     * the REQUEST_DEVICE_ID step writes it.
     */
    private RegisterMsg deviceIdPacket;
    /**
     * Auth request received from the device; its verify code and user number are reused by the
     * auth response and by the sync request.
     */
    private LoginMsg authPacket;
    /**
     * Init request from the device; when it is non-null, the auth write callback can send the init
     * response without waiting for the request again.
     */
    private InitMsg initPacket;
    /**
     * Big-endian int read from the feature characteristic; bit 15 drives the register state.
     */
    private int featureFlags;
    /**
     * Value derived by IBGattUtils from the connected service UUID; it selects which
     * characteristics the enable and disable steps act on.
     */
    private String logogram;
    /**
     * Frames of one incoming message keyed by frame number; the sorted map hands them to merge in
     * ascending order.
     */
    private Map<Integer, ScalePacket> packetBuffer;
    /**
     * Frame count announced by frame 0; the message is merged when frame packetCount - 1 arrives.
     */
    private int packetCount;

    /**
     * Upgrading only between a successful firmware update start and a terminal state or
     * disconnect; onDisconnect uses it to decide whether to report a failed update.
     */
    private LSUpgradeState upgradeState;
    /**
     * Non-null while an update is running; startFirmwareUpdate refuses a second request while it
     * is set.
     */
    private DfuUpgradeTask firmwareUpdater;
    /**
     * Message key of the firmware file setting, attached to every progress and state callback.
     */
    private String fileMsgKey;


    public ScaleProtocol2(String privateKey) {
        super(privateKey);

    }

    // 供延时任务访问当前流程
    public static DeviceProtocolState currentWorkflowOf(ScaleProtocol2 protocol) {
        // Returns the live field, so the value seen depends on when the posted task runs.
        return protocol.currentWorkingflow;
    }

    // 供延时任务获取下一步流程
    public static DeviceProtocolState nextWorkflowOf(ScaleProtocol2 protocol) {
        return protocol.getNextWorkingflow();
    }

    // 供延时任务执行流程
    public static void performWorkflowAction(ScaleProtocol2 protocol, DeviceProtocolState step) {
        // Lets code outside the class trigger a step through the private dispatcher.
        protocol.performWorkflowAction(step);
    }

    @Override
    public void init(Context applicationContext, Handler messageHandler, GattCallback callback) {
        super.init(applicationContext, messageHandler, callback);

    }

    @Override
    public void syncNextFile(String msgKey) {


    }

    @Override
    public void onConnected(GattConnection2 connectRequest, GattConnection gattObject, int service) {
        // The base connection state is set up first, because the queue built below checks the
        // service UUID through isA6OrGgService.
        super.onConnected(connectRequest, gattObject, service);
        this.notifyConnectState(LSConnectState.ConnectSuccess);
        this.logogram = IBGattUtils.getLogogram(gattObject.getServiceUuid());
        this.mDeviceInfo = (LSDeviceInfo) connectRequest.getDeviceParams();
        // AES_KEY is supplied to the device info to obtain this connection's key; the log line
        // below prints only whether a key exists.
        this.encryptKey = this.mDeviceInfo.getEncryptKey(AES_KEY);
        printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#Encrypt.Key=" + (this.encryptKey != null ? "******" : "null") + "; Mac=" + this.mDeviceInfo.getMacAddress(), LogType.Warning_Message, null, true));
        // Per-connection state is cleared so a reconnect does not reuse the previous notify flag,
        // auth request or update task.
        this.isSetNotifyDone = false;
        this.deviceIdPacket = null;
        this.authPacket = null;
        this.currentCmd = null;
        this.firmwareUpdater = null;
        this.upgradeState = LSUpgradeState.Unknown;

        this.isFirmwareUpdating = false;
        // A fresh frame buffer for the new link; any partial message from an earlier link is
        // dropped.
        this.packetBuffer = new ConcurrentSkipListMap<>();
        // The serial is cleared here; for YM402 or TEX models it is refilled from the system id
        // after the device info is read.
        this.mDeviceInfo.setDeviceSn(null);
        // 启动连接后的流程
        this.currentProtocolMessageQueue = createFullQueue();
        // The first queued step is always READ_DEVICE_INFO, which starts the chain of
        // characteristic reads.
        this.currentProtocolMessage = this.currentProtocolMessageQueue.remove();
        this.currentWorkingflow = currentProtocolMessage.getWorkflow();
        performWorkflowAction(currentWorkingflow);
    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
        // Only an update that was in progress becomes a failure report; the update fields are
        // cleared first so a later start is not refused.
        if (LSUpgradeState.Upgrading == this.upgradeState) {
            this.firmwareUpdater = null;
            this.upgradeState = LSUpgradeState.Unknown;
            this.isFirmwareUpdating = false;
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean bluetoothAvailable = BleConnectionManager.getInstance().isBluetoothAvailable();
            // The error code is chosen by precedence: AbnormalDisconnect by default, UserCancel
            // for a requested disconnect, and BluetoothUnavailable over both whenever the adapter
            // is off.
            if (reason == DisconnectReason.Request) {
                errorCode = LSErrorCode.UserCancel.getCode();
            }
            if (!bluetoothAvailable) {
                errorCode = LSErrorCode.BluetoothUnavailable.getCode();
            }
            printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "firmware update failed,errorCode=" + errorCode, LogType.Upgrade_Message, null, true));
            onFilePushStateChanged(this.mDeviceAddress, fileMsgKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
    }

    @Override
    public void postCharacteristicRead(UUID serviceId, UUID characteristicId, byte[] data) {
        // Standard device-info results are parsed by the base class; the other branches handle the
        // battery and feature characteristics.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceId)) {
            this.parseCharacteristicReadResults(serviceId, characteristicId, data);
        } else if (BleUuids.CHARACTERISTIC_UUID_A6_BATTERY.equals(characteristicId)) {
            // 读取电池电量
            if (data != null) {
                // toUnsigned turns the first byte into 0 to 255, so 0xFF reads as 255, not -1.
                this.mDeviceInfo.setBattery(ByteUtils.toUnsigned(data[0]));
            }

        } else if (BleUuids.CHARACTERISTIC_UUID_A6_FEATURE.equals(characteristicId)) {
            // 读取特征标志
            if (data != null) {
                // getInt reads the first four bytes in big-endian order, so the value must have at
                // least four bytes.
                featureFlags = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN).getInt();
                this.handleRegisterState(featureFlags, data);
            }

        }
        // Each read result moves the queued GATT operations on, so the next characteristic read is
        // issued.
        handleNextBluetoothGattEvent();
    }

    @Override
    public void postCharacteristicWrite(UUID serviceId, UUID characteristicId, byte[] writeValue, GattPacket packet) {

        // DFU traffic is handed to the update task and returns early, so it never touches the
        // scale workflow or the operation queue.
        if (serviceId != null && serviceId.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            // 固件升级的回调
            if (this.firmwareUpdater != null) {
                this.firmwareUpdater.getGattCallback().onCharacteristicWrite(serviceId, characteristicId, writeValue, packet);
            }

            return;
        }
        // A write that carries a message key reports success to the app only once its last frame
        // is written.
        if (packet.isLastFrame() && packet.hasMsgKey()) {
            this.onSettingPushResults(this.mDeviceAddress, packet.getMsgKey(), true, LSErrorCode.Success);
        }

        // After the auth response is fully written, the workflow advances and the next step
        // depends on it; the return skips the queue pump here.
        if (packet.getCmd() == LSScaleCmd.ResponseAuth.getValue() && packet.isLastFrame()) {
            this.currentWorkingflow = getNextWorkingflow();
            if (this.currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME || this.currentWorkingflow == DeviceProtocolState.WRITE_USER_INFO) {
                // User-info and UTC steps are triggered from a task posted 500 ms later, not
                // inline.
                this.mWorkerHandler.postDelayed(new DeliverResultTask(ScaleProtocol2.this), 500);
            } else if (this.currentWorkingflow == DeviceProtocolState.WRITE_INIT_RESPONSE && initPacket != null) {
                this.performWorkflowAction(this.currentWorkingflow);
            }
            return;
        } else if (packet.getCmd() == LSScaleCmd.ResponseInit.getValue()
                || packet.getCmd() == LSScaleCmd.MeasureData.getValue()
                || packet.getCmd() == LSScaleCmd.MeasureDataBpm.getValue()
                || packet.getCmd() == LSScaleCmd.PushScaleTime.getValue()
                || packet.getCmd() == LSScaleCmd.SyncingData.getValue()) {
            // When the last frame of one of these commands is written, a delayed state task is
            // posted instead of pumping the queue directly.
            if (packet.isLastFrame()) {
                this.mWorkerHandler.postDelayed(new DeliverStateTask(ScaleProtocol2.this), 500);
                return;
            }

        }
        // Every other write, including a non-final frame, continues the queued GATT operations.
        handleNextBluetoothGattEvent();
    }

    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction event, UUID serviceId, UUID characteristicId) {

        if (CharacteristicAction.EnableDone == event || CharacteristicAction.DisableDone == event) {
            // notify设置完成，执行下一步
            if (CharacteristicAction.EnableDone == event) {
                isSetNotifyDone = true;
                if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC)
                    currentWorkingflow = this.getNextWorkingflow();
                // The auth response goes out here only if the device already sent its auth
                // request; if the request comes later, onAuthResetDeviceId sends it instead.
                if (this.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE && this.authPacket != null) {
                    this.performWorkflowAction(this.currentWorkingflow);
                } else if (this.currentWorkingflow == DeviceProtocolState.REQUEST_DEVICE_ID) {
                    // 回调通知APP，等待外部获取到了设备id再继续
                    LSDevicePairSetting pairSetting = new LSDevicePairSetting(mDeviceAddress);
                    pairSetting.setObj(null);
                    pairSetting.setPairCmd(LSPairCommand.DeviceIdRequest);
                    this.callbackDeviceData(pairSetting);
                } else if (this.isFirmwareUpdating) {
                    // 开始推送固件
                    if (this.firmwareUpdater != null) {
                        this.firmwareUpdater.startDownload();
                    }
                }
            } else {
                // DisableDone moves straight to the next step, which is ENABLE_CHARACTERISTIC in
                // both queues.
                this.performWorkflowAction(this.getNextWorkingflow());
            }
        } else if (CharacteristicAction.ReadDone == event) {
            if (DeviceProtocolState.READ_DEVICE_INFO == this.currentWorkingflow) {
                DeviceProtocolState nextStep;
                // For YM402 or TEX models, the device info is reported with the system id as
                // serial, and the rest of the connection switches to the registered queue;
                // READ_DEVICE_INFO is not in that queue because it has already run.
                if (isYm402OrTex()) {
                    this.mDeviceInfo.setDeviceSn(this.mDeviceInfo.getSystemId());
                    this.callbackDeviceData(this.mDeviceInfo);
                    this.currentProtocolMessageQueue = this.createRegisteredQueue();
                    this.currentProtocolMessage = this.currentProtocolMessageQueue.remove();
                    this.currentWorkingflow = this.currentProtocolMessage.getWorkflow();
                    nextStep = this.currentWorkingflow;
                } else {
                    nextStep = this.getNextWorkingflow();
                }
                this.performWorkflowAction(nextStep);

            } else {
                // Read completions outside the device-info step just keep the GATT operations
                // moving.
                handleNextBluetoothGattEvent();
            }

        }


    }

    @Override
    public void postCharacteristicChange(UUID serviceId, UUID characteristicId, byte[] responseData) {
        if (serviceId != null && serviceId.equals(BleUuids.DEVICE_DFU_SERVICE_UUID)) {
            // 固件升级的回调
            if (this.firmwareUpdater != null) {
                this.firmwareUpdater.getGattCallback().onCharacteristicChanged(serviceId, characteristicId, responseData);
            }

            return;
        }

        // Ack packets skip reassembly and are ignored later by onPacketReceived; data packets are
        // buffered until their last frame.
        ScalePacket scalePacket = new ScalePacket(responseData);
        if (!scalePacket.isAckPacket()) {
            // Frame 0 starts a new message, so a buffer left from an interrupted message is
            // replaced. Example: frame count 3, frames 0, 1 and 2; frame 2 triggers the merge
            // because 2 + 1 == 3.
            if (scalePacket.getFrameNum() == 0) {
                this.packetCount = scalePacket.getFrameCount();
                this.packetBuffer = new ConcurrentSkipListMap<>();
            }
            // A repeated frame number overwrites the earlier frame with the same number.
            this.packetBuffer.put(scalePacket.getFrameNum(), scalePacket);

            if (scalePacket.getFrameNum() + 1 != this.packetCount) {
                return;
            } else {
                scalePacket = ScalePacket.merge(this.packetBuffer, encryptKey);
            }
        }
        this.onPacketReceived(scalePacket);
    }

    @Override
    public boolean getReconnectPermission(int failCount) {
        // Reconnection is allowed whatever the fail count is.
        return true;
    }

    @Override
    public void postHandleMessage(Message msg) {

    }

    @Override
    public void postGattOperationTimeout(CharacteristicAction event, GattOperation operation) {

    }


    @Override
    public boolean checkFileDataPrintPermission(UUID characterUuid, int msgId, byte[] data) {
        return true;
    }

    @Override
    public void onCancel(int resultCode) {
        super.onCancel(resultCode);
    }

    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    public void postPushMessage(PushMessage pushMessage) {
        // Without a pair setting, the message is routed by content: a file setting starts or
        // cancels an update, a command setting goes to the custom handler, and raw data is written
        // with its tag to the A6 write characteristic.
        if (pushMessage == null || pushMessage.getPairSetting() == null) {
            // 推送文件
            if (pushMessage != null && (pushMessage.getSetting() != null && pushMessage.getSetting() instanceof ATFileSetting)) {
                // 取消升级
                if (pushMessage.getFileCommand() == FileUpdateCommand.CancelFileUpdating) {
                    this.cancelFirmwareUpdate();
                    return;
                }

                ATFileSetting updateFileSetting = (ATFileSetting) pushMessage.getSetting();
                // The key is saved before the update starts so that every progress and state
                // callback carries it.
                this.fileMsgKey = updateFileSetting.getMsgKey();
                this.startFirmwareUpdate(updateFileSetting.getFile());

            } else if (pushMessage != null && (pushMessage.getSetting() != null && pushMessage.getSetting() instanceof IDeviceCmdSetting)) {
                // 自定义setting设置指令
                this.handleCustomSetting((IDeviceCmdSetting) pushMessage.getSetting(), pushMessage.getTag());
            } else if (pushMessage.getData() != null) {
                // 直接写指令
                this.handleCommandWriteWithTag(pushMessage.getCmd(), pushMessage.getData(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE, pushMessage.getTag());
            } else {
                this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnPairingMsgFailed.Undefined=" + pushMessage, LogType.Warning_Message, null, true));
            }
            return;
        }
        LSDevicePairSetting pairSetting = pushMessage.getPairSetting();
        LSPairCommand pairCmd = pairSetting.getPairCmd();
        Object body = pairSetting.getObj();
        // 推送设备id
        if (pairCmd == LSPairCommand.DeviceIdRequest && body != null && body instanceof String) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnPairingMsg.Push=" + body + "; cmd=" + pairCmd + "; step=" + this.currentWorkingflow, LogType.Operating_Msg, null, true));
            this.deviceIdPacket = new RegisterMsg((String) body, 1);
            if (this.currentWorkingflow == DeviceProtocolState.REQUEST_DEVICE_ID) {
                this.performWorkflowAction(this.currentWorkingflow);
            }
        } else {
            printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnPairingMsgFailed.Undefined=" + body + "; cmd=" + pairCmd + "; step=" + this.currentWorkingflow, LogType.Warning_Message, null, true));
        }

    }

    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }


    /**
     * 连接后获取注册状态
     *
     * @param flags    特征标志
     * @param docData  原始数据
     */
    private void handleRegisterState(int flags, byte[] docData) {
        // Bit 15 of the flags decides the state, and a cleared bit counts as true. Example: flags
        // 0x00008001 gives (0x8000 >> 15) == 1, so registerState is false.
        boolean registerState = ((flags & 0x00008000) >> 15) == 0;
        printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#ScaleRegistered.State=" + registerState + "; Model=" + this.mDeviceInfo.getModelNumber(), LogType.Warning_Message, null, true));
        // Without a model number neither model rule can be checked, so nothing is reported.
        if (this.mDeviceInfo.getModelNumber() == null) {
            return;
        }


        // For models starting with GBS-2012-B on an A6 or GG service, a true state is reported to
        // the app as a reset scale state; the register status is not stored.
        if (this.mDeviceInfo.getModelNumber().toUpperCase().startsWith("GBS-2012-B")) {
            if (isA6OrGgService() && registerState) {
                LSScaleState scaleState = new LSScaleState(docData);
                scaleState.setReset(true);
                scaleState.setBroadcastId(this.mDeviceInfo.getBroadcastID());
                this.callbackDeviceData(scaleState);
            }
        } else if (isYm402OrTex()) {
            // Stores 0 when bit 15 is clear and 1 when it is set; isRegistered treats 1 as
            // registered, which decides whether REQUEST_DEVICE_ID is queued.
            this.mDeviceInfo.setRegisterStatus(registerState ? 0 : 1);
            if (registerState) {
                LSScaleState scaleState = new LSScaleState(docData);
                scaleState.setReset(true);
                scaleState.setBroadcastId(this.mDeviceInfo.getBroadcastID());
                this.callbackDeviceData(scaleState);
            }
        }

    }


    /**
     * 收到ota升级需要然后完成推送给设备
     */
    private void startFirmwareUpdate(File filePath) {
        if (this.firmwareUpdater != null) {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "Unable to send firmware update request again,mac=" + mDeviceAddress, LogType.Warning_Message, null, true));
            return;
        }
        isFirmwareUpdating = true;
        // Notifications must be enabled on the DFU characteristics before the download starts; the
        // EnableDone callback calls startDownload.
        List<String> dfus = IBGattUtils.findServiceCharacteristics("1530", this.mDeviceGattService.getGatt());
        if (dfus != null && dfus.size() > 0) {
            this.upgradeState = LSUpgradeState.Upgrading;
            this.firmwareUpdater = new DfuUpgradeTask(this, this.mDeviceAddress, filePath);
            enableCharacteristic(dfus, this.mDeviceGattService.getGatt());
        } else {
            // No matching characteristics means the device cannot take the update, so the failure
            // is reported at once and no task is created.
            isFirmwareUpdating = false;
            onFilePushState(LSUpgradeState.UpgradeFailure, LSErrorCode.DeviceUnsupported.getCode());
        }
    }


    /**
     * 取消升级
     */
    private void cancelFirmwareUpdate() {
        // With no update running there is nothing to cancel and nothing is reported; otherwise the
        // failure report also clears the update fields.
        if (this.firmwareUpdater != null) {
            this.firmwareUpdater.cancelDownload();
            this.onFilePushState(LSUpgradeState.UpgradeFailure, LSErrorCode.UserCancel.getCode());
        }
    }


    public void handleDfuResponse(byte[] data, UUID uuid, int type) {
        // Queues DFU bytes on the DFU service; type 1 keeps write type 1 and any other type maps
        // to 2, then the queue is pumped so the write goes out.
        this.addResponseBytes(data, BleUuids.DEVICE_DFU_SERVICE_UUID, uuid, 1 == type ? 1 : 2, 0, null);
        this.handleNextBluetoothGattEvent();
    }

    /**
     * 写入指令数据
     */
    @SuppressLint("InlinedApi")
    private synchronized void handleCommandWrite(int cmd, byte[] data, UUID charUuid) {
        // Null or empty data is logged and dropped instead of queued; otherwise the packet goes on
        // the connected service and the operation queue is advanced.
        if (data != null && data.length != 0) {
            this.addRsponsePacket(data, this.mDeviceGattService.getServiceUuid(), charUuid, 1, cmd, null);
            this.handleNextBluetoothGattEvent();
        } else {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true));
        }

    }

    /**
     * 写入带tag的指令数据
     */
    @SuppressLint("InlinedApi")
    private synchronized void handleCommandWriteWithTag(int cmd, byte[] data, UUID charUuid, String tag) {
        // Same as handleCommandWrite, except the tag travels with the queued packet.
        if (data != null && data.length != 0) {
            this.addRsponsePacket(data, this.mDeviceGattService.getServiceUuid(), charUuid, 1, cmd, tag);
            this.handleNextBluetoothGattEvent();
        } else {
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true));
        }

    }


    /**
     * 通知应用连接状态
     */
    private void notifyConnectState(LSConnectState state) {
        // Only these four states reach the app; any other value is ignored.
        if (LSConnectState.ConnectSuccess == state || LSConnectState.Disconnect == state || LSConnectState.ConnectFailure == state || LSConnectState.Connecting == state) {
            this.callbackConnectState(ConnectStateMapper.fromStatus(state.getStatus()));
        }
    }


    /**
     * 处理设备id
     */
    private void onDeviceIdRegister(RegisterMsg pushMessage) {
        // A result of 1 accepts the id that the app pushed; other results leave the stored id
        // unchanged, but the workflow still advances.
        if (pushMessage.getResults() == 1) {
            printLogMessage(this.getGeneralLogInfo(this.mDeviceInfo.getMacAddress(), "#OnDeviceId.Register=" + this.deviceIdPacket.getDeviceId() + "(" + pushMessage.getResults() + ")", LogType.Warning_Message, null, true));
            this.mDeviceInfo.setDeviceId(this.deviceIdPacket.getDeviceId());
        }
        if (this.currentWorkingflow == DeviceProtocolState.REQUEST_DEVICE_ID) {
            this.currentWorkingflow = getNextWorkingflow();
            // The auth response is written only if the device's auth request has already arrived;
            // otherwise onAuthResetDeviceId sends it later.
            if (this.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE && this.authPacket != null) {
                this.performWorkflowAction(this.currentWorkingflow);
            }
        }

    }

    /**
     * 处理设备的初始化请求
     */
    private void onInitRequest(InitMsg initPacket) {
        this.initPacket = initPacket;
        printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnInitRequest" + initPacket.toString() + "; step=" + this.currentWorkingflow, LogType.Warning_Message, null, true));
        // The response is sent only when the workflow has reached this step; otherwise the
        // auth-write callback sends it using the stored request.
        if (this.currentWorkingflow == DeviceProtocolState.WRITE_INIT_RESPONSE)
            this.performWorkflowAction(this.currentWorkingflow);

    }

    /**
     * 处理设备id重置为新的设备id
     */
    private void onAuthResetDeviceId(LoginMsg loginMsg) {
        // The new device id is xorHex of the verify code's hex form and the device address.
        String newDeviceId = ScalePacket.xorHex(ByteUtils.toHex(loginMsg.getVerifyCode()), this.mDeviceAddress);
        printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnDeviceId.Reset=" + this.mDeviceInfo.getDeviceId() + "; toNew=" + newDeviceId + "; device=" + this.mDeviceAddress, LogType.Warning_Message, null, true));
        this.mDeviceInfo.setDeviceId(newDeviceId);
        // Runs only if notifications are already enabled and the workflow sits at the auth step;
        // otherwise the EnableDone callback sends the response once it sees authPacket.
        if (this.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE)
            this.performWorkflowAction(this.currentWorkingflow);
    }


    /**
     * 解析从characteristic中获取到的数据包
     */
    private void onPacketReceived(ScalePacket scalePacket) {
        if (scalePacket.isAckPacket()) {
            return;
        }
        // Every complete data packet is acknowledged on the ACK characteristic before it is
        // dispatched, even if it decodes to no message.
        this.handleCommandWrite(0, ScalePacket.buildAck(true), BleUuids.CHARACTERISTIC_UUID_A6_WRITE_ACK);
        if (scalePacket.getDataMsg() == null) {
            return;
        }
        this.currentCmd = scalePacket.getDataMsg();
        if (this.currentCmd == null) {
            printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnPacketException.Undefined=" + scalePacket.toString(), LogType.Warning_Message, null, true));
            return;
        } else if (this.currentCmd.getCmd() == LSScaleCmd.RequestAuth.getValue()) {
            this.authPacket = (LoginMsg) this.currentCmd;
            this.onAuthResetDeviceId(this.authPacket);
        } else if (this.currentCmd.getCmd() == LSScaleCmd.ResponseDeviceID.getValue()) {
            this.onDeviceIdRegister((RegisterMsg) this.currentCmd);
        } else if (this.currentCmd.getCmd() == LSScaleCmd.ResponseSetting.getValue() || this.currentCmd.getCmd() == LSScaleCmd.ResponseSettingBpm.getValue()) {
            this.handleSettingResponse((SettingMsg) this.currentCmd);
        } else {
            IDeviceData deviceData = null;
            if (this.currentCmd.getCmd() == LSScaleCmd.MeasureDataBpm.getValue()
                    || this.currentCmd.getCmd() == LSScaleCmd.StartMeasuringResp.getValue()) {
                SyncMsg syncMsg = (SyncMsg) this.currentCmd;
                LSBloodPressure bloodPressure = syncMsg.getBloodPressure();
                //血压仪返回错误码
                if (bloodPressure.getRespCode() == 1 && this.currentCmd.getCmd() == LSScaleCmd.StartMeasuringResp.getValue()) {
                    BPMErrorInfo errorInfo = new BPMErrorInfo(bloodPressure.getSrcData());
                    errorInfo.setErrorCode(bloodPressure.getRespCode());
                    errorInfo.setBroadcastId(mDeviceInfo.getBroadcastID());
                    deviceData = errorInfo;
                } else {
                    syncMsg.getBloodPressure().setBroadcastId(this.mDeviceInfo.getBroadcastID());
                    deviceData = syncMsg.getBloodPressure();
                }

            } else if (this.currentCmd.getCmd() == LSScaleCmd.MeasureData.getValue()) {
                SyncMsg syncMsg = (SyncMsg) this.currentCmd;
                syncMsg.getWeight().setBroadcastId(this.mDeviceInfo.getBroadcastID());
                deviceData = syncMsg.getWeight();
            } else if (this.currentCmd.getCmd() == LSScaleCmd.HeartbeatData.getValue()) {
                SyncMsg syncMsg = (SyncMsg) this.currentCmd;
                syncMsg.getHeartbeat().setBroadcastId(this.mDeviceInfo.getBroadcastID());
                deviceData = syncMsg.getHeartbeat();
            } else if (this.currentCmd.getCmd() == LSScaleCmd.ErrorStatus.getValue()
                    || this.currentCmd.getCmd() == LSScaleCmd.MeasurementStatus.getValue()) {
                MeasureResultMsg resultMsg = (MeasureResultMsg) this.currentCmd;
                if (resultMsg.getData() != null) {
                    resultMsg.getData().setBroadcastId(this.mDeviceInfo.getBroadcastID());
                }
                // If the message has no data, a null value is still passed to the callback.
                deviceData = resultMsg.getData();
            } else if (this.currentCmd.getCmd() == LSScaleCmd.RequestInit.getValue()) {
                this.onInitRequest((InitMsg) this.currentCmd);
                return; // 初始化请求不做数据回调
            } else if (this.currentCmd.getCmd() == LSScaleCmd.BloodOxygenData.getValue()) {
                SyncMsg syncMsg = (SyncMsg) this.currentCmd;
                syncMsg.getBloodOxygen().setBroadcastId(this.mDeviceInfo.getBroadcastID());
                deviceData = syncMsg.getBloodOxygen();
            } else if (this.currentCmd.getCmd() == LSScaleCmd.PlethysmogramData.getValue()) {
                SyncMsg syncMsg = (SyncMsg) this.currentCmd;
                syncMsg.getPulseWave().setBroadcastId(this.mDeviceInfo.getBroadcastID());
                deviceData = syncMsg.getPulseWave();
            } else if (this.currentCmd.getCmd() == LSScaleCmd.TemperatureData.getValue()) {
                SyncMsg syncMsg = (SyncMsg) this.currentCmd;
                syncMsg.getTemperature().setBroadcastId(this.mDeviceInfo.getBroadcastID());
                deviceData = syncMsg.getTemperature();
            } else {
                return;
            }

            this.callbackDeviceData(deviceData);
        }


    }


    /**
     * 处理设备返回的设置报文
     */
    private void handleSettingResponse(SettingMsg settingMsg) {
        printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnSettingResp.State=" + settingMsg.getState() + "; cmd=" + String.format("%04X", settingMsg.getPushCmd().getValue()), LogType.Callback_Msg, null, true));
        // A device reply to a setting moves the workflow past user info or UTC time; replies at
        // other steps only log.
        if (this.currentWorkingflow == DeviceProtocolState.WRITE_USER_INFO || this.currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME)
            this.performWorkflowAction(this.getNextWorkingflow());
    }

    /**
     * 手动执行流程
     */
    private void performWorkflowAction(DeviceProtocolState step) {
        if (step == null) {
            printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
            return;
        }

        // Reads the listed characteristics in order; the last two results land in
        // postCharacteristicRead as battery and feature flags.
        if (step == DeviceProtocolState.READ_DEVICE_INFO) {
            List<String> uuids = new ArrayList<>();
            uuids.add("2A24");
            uuids.add("2A25");
            uuids.add("2A26");
            uuids.add("2A27");
            uuids.add("2A28");
            uuids.add("2A29");
            uuids.add("A640");
            uuids.add("A641");
            this.readCharacteristic(uuids);
        } else if (step == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
            List<String> characters = IBGattUtils.findServiceCharacteristics(this.logogram, this.mDeviceGattService.getGatt());
            this.enableCharacteristic(characters, this.mDeviceGattService.getGatt());
        } else if (step == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
            List<String> characters = IBGattUtils.findServiceCharacteristics(this.logogram, this.mDeviceGattService.getGatt());
            this.disableCharacteristic(characters, this.mDeviceGattService.getGatt());
        } else if (step == DeviceProtocolState.REQUEST_DEVICE_ID) {
            // A registered device skips the id exchange; otherwise deviceIdPacket must already
            // hold the id pushed by the app.
            if (this.isRegistered()) {
                this.performWorkflowAction(this.getNextWorkingflow());
                return;
            }
            this.handleCommandWrite(this.deviceIdPacket.getCmd(), this.deviceIdPacket.encode(this.encryptKey), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
        } else if (step == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
            // The auth response echoes the device's verify code, so authPacket must be set before
            // this step runs.
            LoginMsg loginMsg = new LoginMsg(0, this.authPacket.getVerifyCode(), true);
            this.handleCommandWrite(loginMsg.getCmd(), loginMsg.encode(this.encryptKey), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
        } else if (step == DeviceProtocolState.WRITE_INIT_RESPONSE) {
            InitMsg initResp = new InitMsg();
            this.handleCommandWrite(initResp.getCmd(), initResp.encode(this.encryptKey), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
        } else if (step == DeviceProtocolState.START_MEASURE_DATA) {
            SyncMsg response = null;
            // A6 or GG services sync with the auth user number. Other services use the BPM sync
            // command, and the device user number replaces the auth one when it is above 0 and
            // sync-all is off. Example: auth user 3, device user 2, sync-all false gives 2;
            // sync-all true gives 3.
            if (isA6OrGgService()) {
                response = new SyncMsg(LSScaleCmd.SyncingData.getValue(), this.authPacket.getUserNumber(), true);
            } else {
                int userNumber = this.authPacket.getUserNumber();
                if (!this.mDeviceInfo.isSyncAllData() && this.mDeviceInfo.getDeviceUserNumber() > 0) {
                    userNumber = this.mDeviceInfo.getDeviceUserNumber();
                }
                printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#SyncData.User=" + userNumber + "; All=" + this.mDeviceInfo.isSyncAllData() + "; DevUser=" + this.authPacket.getUserNumber(), LogType.App_Message, null, true));
                response = new SyncMsg(LSScaleCmd.SyncingDataBpm.getValue(), userNumber, true);
            }
            this.handleCommandWrite(response.getCmd(), response.encode(this.encryptKey), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
        } else if (step == DeviceProtocolState.WRITE_USER_INFO) {
            WSUserInfoSetting userInfoSetting = buildUserInfoSetting();
            // With no user info, or a service other than A6, nothing is written and the workflow
            // moves straight to the next step.
            if (userInfoSetting != null) {
                printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "#OnUserInfo.Update=" + userInfoSetting.toString(), LogType.Pairing_Msg, null, true));
                this.handleCommandWrite(userInfoSetting.getCmd(), userInfoSetting.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
            } else {
                this.performWorkflowAction(getNextWorkingflow());
            }
        } else if (step == DeviceProtocolState.WRITE_UTC_TIME) {
            // A6 and GG services skip the time write; other services get an encrypted time
            // setting.
            if (isA6OrGgService()) {
                this.performWorkflowAction(getNextWorkingflow());
            } else {
                BPTimeSetting timeSetting = new BPTimeSetting();
                timeSetting.setEncryptKey(this.encryptKey);
                this.handleCommandWrite(timeSetting.getCmd(), timeSetting.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
            }
        } else if (step == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            // 无需操作
        } else {
            printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, "failed to handle msg action,undefined=" + step, LogType.Warning_Message, null, true));
        }

    }


    private Queue<WorkflowMessage> createFullQueue() {
        Queue<WorkflowMessage> queue = new LinkedList<>();
        // Full queue order: READ_DEVICE_INFO, DISABLE, ENABLE, WRITE_AUTH_RESPONSE,
        // WRITE_INIT_RESPONSE only for A6 or GG services, WRITE_UTC_TIME, START_MEASURE_DATA,
        // WAITING_FOR_DISCONNECT.
        WorkflowMessage step1 = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        queue.add(step1);
        WorkflowMessage step2 = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
        WorkflowMessage step3 = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage step4 = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
        WorkflowMessage step5 = new WorkflowMessage(DeviceProtocolState.WRITE_INIT_RESPONSE);
        WorkflowMessage step6 = new WorkflowMessage(DeviceProtocolState.WRITE_USER_INFO);
        WorkflowMessage step7 = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
        WorkflowMessage step9 = new WorkflowMessage(DeviceProtocolState.START_MEASURE_DATA);
        WorkflowMessage step10 = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
        boolean a6Device = isA6OrGgService();
        queue.add(step2);
        queue.add(step3);
        queue.add(step4);
        if (a6Device) {
            queue.add(step5);
        }
        queue.add(step7);
        queue.add(step9);
        queue.add(step10);
        return queue;
    }


    private Queue<WorkflowMessage> createRegisteredQueue() {
        // Used after device info is read for YM402 or TEX models. It always includes the init and
        // user-info steps, and it includes REQUEST_DEVICE_ID only when isRegistered is false at
        // build time.
        Queue<WorkflowMessage> queue = new LinkedList<>();
        WorkflowMessage step2 = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
        WorkflowMessage step3 = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage step4 = new WorkflowMessage(DeviceProtocolState.REQUEST_DEVICE_ID);
        WorkflowMessage step5 = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
        WorkflowMessage step6 = new WorkflowMessage(DeviceProtocolState.WRITE_INIT_RESPONSE);
        WorkflowMessage step7 = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
        WorkflowMessage step9 = new WorkflowMessage(DeviceProtocolState.START_MEASURE_DATA);
        WorkflowMessage step10 = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
        queue.add(step2);
        queue.add(step3);
        if (!this.isRegistered()) queue.add(step4);
        queue.add(step5);
        queue.add(step6);
        queue.add(step7);
        queue.add(step9);
        queue.add(step10);
        return queue;
    }

    private boolean isRegistered() {
        // Registered means register status 1, which handleRegisterState sets only for YM402 or TEX
        // models with bit 15 of the flags set.
        return this.mDeviceInfo != null && this.mDeviceInfo.getRegisterStatus() == 1;
    }


    private WSUserInfoSetting buildUserInfoSetting() {
        WSUserInfoSetting userInfoSetting = null;
        if (this.mDeviceInfo != null && this.mDeviceInfo.getUserInfo() != null) {
            ATUserInfo userInfo = this.mDeviceInfo.getUserInfo();
            // Only the exact A6 service gets a user-info setting; GG and every other service
            // return null, so the step is skipped.
            if (this.mDeviceGattService.getServiceUuid() != null
                    && this.mDeviceGattService.getServiceUuid().equals(BleUuids.SERVICE_UUID_SCALE_A6)) {
                userInfoSetting = new WSUserInfoSetting();
                userInfoSetting.setAge(userInfo.getAge());
                userInfoSetting.setAthlete(userInfo.isAthlete());
                userInfoSetting.setAthleteLevel(userInfo.getAthleteActivityLevel());
                userInfoSetting.setHeight(userInfo.getHeight());
                userInfoSetting.setWeight(userInfo.getWeight());
                userInfoSetting.setGender(userInfo.getUserGender());
            }

        }
        return userInfoSetting;
    }

    /**
     * 是否是A6或GG服务的设备
     */
    private boolean isA6OrGgService() {
        UUID serviceUuid = this.mDeviceGattService.getServiceUuid();
        if (serviceUuid == null) return false;
        // A null service UUID counts as neither, so the non-A6 paths are taken.
        return serviceUuid.equals(BleUuids.SERVICE_UUID_SCALE_A6) || serviceUuid.equals(BleUuids.SERVICE_UUID_SCALE_GG);

    }


    private boolean isYm402OrTex() {
        boolean result = false;
        if (this.mDeviceInfo != null && this.mDeviceInfo.getModelNumber() != null) {
            // Upper-cases the model first, so the substring match ignores case; for example
            // "ym402-b" matches.
            String modelNum = this.mDeviceInfo.getModelNumber().toUpperCase();
            result = modelNum.contains("YM402") || modelNum.contains("TEX");
        }
        return result;
    }


    /**
     * 固件升级的文件推送进度回调
     */
    public void onFilePushProgress(int progress) {
        onFilePushProgressChanged(this.mDeviceAddress, fileMsgKey, progress);
    }

    /**
     * 固件升级的文件推送状态回调
     */
    public void onFilePushState(LSUpgradeState state, int errorCode) {
        // Success or failure clears the update fields so a new update can start; intermediate
        // states are only forwarded.
        if (LSUpgradeState.UpgradeSuccess == state || LSUpgradeState.UpgradeFailure == state) {
            isFirmwareUpdating = false;
            upgradeState = LSUpgradeState.Unknown;
            firmwareUpdater = null;
        }
        onFilePushStateChanged(this.mDeviceAddress, fileMsgKey, state.getValue(), errorCode);
    }

}
