/*
 * Runs one session with a BLE scale. On connection it resets its per-connection state, builds a
 * three-step workflow queue and walks it, so notifications get enabled and an Auth command is
 * sent. Notification chunks are collected per characteristic into an HWPacket. Each completed
 * packet first moves the handshake along (Auth reply to AccessAuth, AccessAuth reply to a random
 * worker key, DownloadKey reply to GetBattery), is then decrypted if flagged, and is passed to
 * callbacks. The inKeyExchange flag decides whether enable and disable completions continue the
 * workflow or finish the exchange with ConnectSuccess and the heartbeat.
 */
package com.calrovia.plugin.ble.device.proto.hwscale;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.scale.HWScaleCmd;
import com.calrovia.plugin.ble.data.scale.HWScaleImpedance;
import com.calrovia.plugin.ble.data.scale.HWScaleSetting;
import com.calrovia.plugin.ble.data.scale.HWScaleVersion;
import com.calrovia.plugin.ble.data.scale.HWScaleWeight;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListener;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListenerRegistry;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.logic.DeviceLogicManager;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.device.proto.ecg.OtaWorker;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 其它蓝牙设备协议实现工作者代表类
 *
 */
@SuppressLint({"DefaultLocale", "InlinedApi"})
public class HWScaleProtocol extends BaseProtoDeviceHandler {

    /***
     * 锁外蓝牙设备协议实现工作者代表类构造函数
     *
     * @param macAddress 蓝牙设备地址
     */
    public HWScaleProtocol(String macAddress) {
        super(macAddress);
    }



    /**
     * 上传设备连接状态
     */
    private void reportConnectState(LSConnectState newConnectState) {
        // Only these four states are forwarded, mapped by their status code through
        // ConnectStateMapper; any other LSConnectState value is dropped silently.
        if (LSConnectState.ConnectSuccess == newConnectState //上传连接状态发生变化
                || LSConnectState.Disconnect == newConnectState //上传连接状态发生变化
                || LSConnectState.ConnectFailure == newConnectState //上传连接状态发生变化
                || LSConnectState.Connecting == newConnectState //上传连接状态发生变化
        ) {
            callbackConnectState(ConnectStateMapper.fromStatus(newConnectState.getStatus()));
        }
    }

    /**
     * 发送指令
     */
    private void sendSetting(HWScaleSetting hwScaleSetting) {
        // TestMode and UserMode are recorded in the shared ProtoKeys singleton before sending,
        // with the old and new mode logged; other commands leave the stored mode untouched.
        if (hwScaleSetting.getScaleCmd() == HWScaleCmd.TestMode
                || hwScaleSetting.getScaleCmd() == HWScaleCmd.UserMode) {

            String logMessage = "#UpdateMode=" + ProtoKeys.getInstance().getScaleCmd()
                    + "; toNew=" + hwScaleSetting.getScaleCmd();
            printLogMessage(getSupperLogInfo(mDeviceAddress,
                    logMessage,
                    LogType.Warning_Message, null, true));
            ProtoKeys.getInstance().setScaleCmd(hwScaleSetting.getScaleCmd());
        }

        UUID uuid = hwScaleSetting.getScaleCmd().getUuid();
        // The target characteristic is the command's own UUID, and its service is looked up from
        // that UUID in the device's GATT service table.
        UUID serviceUUID = mDeviceGattService.findServiceUuid(uuid);
        // Frames are built encrypted or plain according to the setting's flag; a null result
        // aborts the send, so nothing is written and the GATT queue is not advanced.
        ArrayList frames = HWPacket.splitIntoFrames(hwScaleSetting.encodeCmdBytes(), hwScaleSetting.isEncrypt());
        if (frames == null) return;
        // The frames are merged back into one byte array so the whole command goes out through a
        // single writePacket call.
        byte[] packet = ByteUtils.mergeFrames(frames);
        writePacket(packet, serviceUUID, uuid, 2, 0, null);
        // After queueing the write, the base handler is asked to process its next pending GATT
        // event.
        handleNextBluetoothGattEvent();
    }

    /**
     * 处理工作流程步骤
     */
    private void handleWorkingFlow(DeviceProtocolState deviceProtocolState) {
        // logInfo stays null only on the two early-return branches, which return before the print
        // at the end.
        LogInfo logInfo = null;
        if (deviceProtocolState != null) //工作流
        {
            // READ_DEVICE_INFO and RESET_MTU do no work here; the method recurses on the next
            // queued state, so with the queue from createWorkflowQueue the first step falls
            // straight through to ENABLE_CHARACTERISTIC.
            if (DeviceProtocolState.READ_DEVICE_INFO == deviceProtocolState //读取设备信息工作流
                    || DeviceProtocolState.RESET_MTU == deviceProtocolState //重置MTU工作流
            ) //设备静默
            {
                handleWorkingFlow(getNextWorkingflow()); //处理蓝牙工作流
                return;
            } else if (DeviceProtocolState.ENABLE_CHARACTERISTIC == deviceProtocolState) //使能特征值工作流
            {
                // The five notify characteristics are enabled in one batch on the primary service;
                // the resulting EnableDone reaches onEnableDone while inKeyExchange is still
                // false, which advances to WAITING_TO_RECEIVE_DATA.
                List<String> notifyCharUuids = new ArrayList<String>();
                notifyCharUuids.add(HWScaleCmd.Auth.getUuid().toString());
                notifyCharUuids.add(HWScaleCmd.AccessAuth.getUuid().toString());
                notifyCharUuids.add(HWScaleCmd.DownloadKey.getUuid().toString());
                notifyCharUuids.add(HWScaleCmd.GetBattery.getUuid().toString());
                notifyCharUuids.add(HWScaleCmd.GetVersion.getUuid().toString()); //增加同步数据特征值
                enableCharacteristic(notifyCharUuids, mDeviceGattService.getPrimaryServiceUuid()); //使能特征值
                return;
            } else if (DeviceProtocolState.WAITING_TO_RECEIVE_DATA == deviceProtocolState) //等待接收数据工作流
            {
                // Entering the last step starts the handshake by sending Auth; the device's Auth
                // reply comes back through postCharacteristicChange into handleDataFrame.
                sendSetting(new HWScaleSetting(HWScaleCmd.Auth));
                String message = "waiting for measurement data update...";
                logInfo = getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true);
            } else {
                String message = "failed to handle msg action,undefined=" + deviceProtocolState;
                logInfo = getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true);
            }
        } else {
            String message = "failed to handle msg action,is null.";
            logInfo = getGeneralLogInfo(mDeviceAddress, message, LogType.Warning_Message, null, true);
        }

        printLogMessage(logInfo);
    }

    /**
     * 处理数据帧
     */
    private void handleDataFrame(HWPacket dataFrame) {
        HWScaleSetting hwScaleSetting = null;
        // Each reply UUID picks the next handshake command: Auth leads to AccessAuth, AccessAuth
        // to DownloadKey (sent inside sendWorkerKey), DownloadKey to GetBattery, and GetBattery to
        // turning the GetSn notify off and on again.
        if (dataFrame.getUuid().equals(HWScaleCmd.Auth.getUuid())) {
            hwScaleSetting = new HWScaleSetting(HWScaleCmd.AccessAuth);
            byte[] authKey = this.dataFrame.getPayload();

            // Key material longer than 16 bytes is cut to its first 16; for example, a 20-byte
            // payload keeps bytes 0 to 15 and drops the last 4.
            if (authKey.length > 16) {
                byte[] trunkKey = new byte[16];
                System.arraycopy(authKey, 0, trunkKey, 0, 16);
                String logMessage = "#AuthKey.Reset, length=" + trunkKey.length;
                printLogMessage(getSupperLogInfo(mDeviceAddress,
                        logMessage,
                        LogType.Warning_Message, null, true));
                authKey = trunkKey;
            }

            // The session decrypts the device's response and encrypts its own request from the
            // same key; the nonce and decryptResult it fills in form the AccessAuth payload below.
            keys.decryptResponse(authKey);
            keys.encryptRequest(authKey);
            // The 48-byte AccessAuth payload is bytes 0 to 15 from the session nonce followed by
            // bytes 16 to 47 from the 32-byte decryptResult.
            byte[] authResultBuff = new byte[48];
            System.arraycopy(keys.getNonce(), 0, authResultBuff, 0, 16);
            System.arraycopy(keys.decryptResult, 0, authResultBuff, 16, 32);
            hwScaleSetting.setCmdBytes(authResultBuff);
        } else if (dataFrame.getUuid().equals(HWScaleCmd.AccessAuth.getUuid())) {
            // sendWorkerKey sends its own DownloadKey setting, so the return skips the shared send
            // at the end of this method.
            sendWorkerKey();
            return;
        } else if (dataFrame.getUuid().equals(HWScaleCmd.DownloadKey.getUuid())) {
            // From here on, enable and disable completions follow the key-exchange branch in
            // postCharacteristicActionStateChange instead of the workflow.
            inKeyExchange = true;
            hwScaleSetting = new HWScaleSetting(HWScaleCmd.GetBattery);
        } else {
            // A GetBattery reply turns off the GetSn notify; its DisableDone then turns it back
            // on, and that EnableDone reports ConnectSuccess. Replies on any other UUID send
            // nothing.
            if (dataFrame.getUuid().equals(HWScaleCmd.GetBattery.getUuid())) {
                disableSnNotify(); //禁用SN特征值
            }
            return;
        }

        sendSetting(hwScaleSetting);
    }

    // Packet being assembled across notifications; set to null after delivery and on each connect,
    // so the next chunk starts a new packet.
    private HWPacket dataFrame;

    /***
     * MTU大小
     */
    private int packetSize = 20;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件路径
     */
    private File filePath;

    /**
     * 文件更新工作者代表类
     */
    private OtaWorker upgradeHandler;

    /**
     * 文件更新状态
     */
    private LSUpgradeState upgradeState;

    public static String HUID_DEF = "HUID_1234567890000";
    // False from onConnected until the DownloadKey reply arrives; it routes characteristic enable
    // and disable completions.
    private boolean inKeyExchange;
    // Handshake session, created anew in each onConnected from the address with its colons
    // removed; it holds the authTag, nonce, session buffer and session IV.
    private HandshakeSession keys;

    // Static entry points used by HeartBeatTask to reach the private heartbeat scheduler and
    // sendSetting.
    public static void startHeartBeat(HWScaleProtocol scaleWorker) {
        scaleWorker.scheduleHeartBeat();
    }

    public static void sendSettingOn(HWScaleProtocol scaleWorker, HWScaleSetting setting) {
        scaleWorker.sendSetting(setting);
    }

    private void onEnableDone(CharacteristicAction action,
                              UUID serviceUUID,
                              UUID characteristicUUID) {
        // The workflow advances only when the current step is ENABLE_CHARACTERISTIC, so an
        // EnableDone during any other step only sets the flag.
        isSetNotifyDone = true;//使能特征值标记置为已操作完成
        if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) //处于使能特征值工作流操作阶段
        {

            currentWorkingflow = getNextWorkingflow();
            handleWorkingFlow(currentWorkingflow); //处理蓝牙工作流
        }
    }

    @Override
    public void syncNextFile(String nextDataSyncFile) {

    }

    private void sendWorkerKey() {
        // Builds a 32-byte DownloadKey payload: bytes 0 to 15 hold a new random worker key as is,
        // and bytes 16 to 31 hold the first 16 bytes of AesCipher.ctrEncrypt over the worker key,
        // the session authTag and a second random 16-byte value.
        byte[] downloadKey = new byte[32];
        byte[] authTag = keys.authTag;
        byte[] workerKey = generateRandomKey();
        keys.sessionBuffer = workerKey;
        byte[] keyFactorData = generateRandomKey();

        byte[] encryptedKey;
        try {
            encryptedKey = AesCipher.ctrEncrypt(workerKey, authTag, keyFactorData);
            // The random factor becomes the session IV, which postCharacteristicChange later uses
            // to decrypt encrypted frames; it is stored only if encryption did not throw.
            keys.setSessionIv(keyFactorData);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On an exception no DownloadKey is sent, so the DownloadKey reply that sets
            // inKeyExchange is never triggered from here.
            return;
        }
        // At least 16 encrypted bytes are needed because the copy loop below reads indexes 0 to 15
        // of the result.
        if (encryptedKey == null || encryptedKey.length < 16) {
            return;
        }
        for (int i = 0; i < 16; i++) {
            downloadKey[i] = workerKey[i];
        }
        for (int i = 16; i < 32; i++) {
            downloadKey[i] = encryptedKey[i - 16];
        }
        String logMessage = "#WorkerKey updated";
        printLogMessage(getSupperLogInfo(mDeviceAddress,
                logMessage,
                LogType.Warning_Message, null, true));

        HWScaleSetting hwScaleSetting = new HWScaleSetting(HWScaleCmd.DownloadKey);
        hwScaleSetting.setCmdBytes(downloadKey);
        // The encrypt flag makes HWPacket.splitIntoFrames build encrypted frames for this payload.
        hwScaleSetting.setEncrypt(true);
        sendSetting(hwScaleSetting);
    }

    /**
     * 创建工作流
     *
     */
    private Queue<WorkflowMessage> createWorkflowQueue() {
        // The queue order is READ_DEVICE_INFO, ENABLE_CHARACTERISTIC, WAITING_TO_RECEIVE_DATA;
        // onConnected removes the head itself, and RESET_MTU is never queued here.
        Queue<WorkflowMessage> workflowQueue = new LinkedList<WorkflowMessage>();
        WorkflowMessage workflowMessage = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage workflowMessage2 = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage workflowMessage3 = new WorkflowMessage(DeviceProtocolState.WAITING_TO_RECEIVE_DATA);
        workflowQueue.add(workflowMessage);
        workflowQueue.add(workflowMessage2);
        workflowQueue.add(workflowMessage3);
        return workflowQueue;
    }


    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    public String getCurrentStatus() {
        return null;
    }


    @Override
    public void postGattOperationTimeout(CharacteristicAction action, GattOperation gattOperation) {
        // A timed-out GATT operation is not retried; the queue just moves on to the next event.
        handleNextBluetoothGattEvent();
    }

    private void scheduleHeartBeat() {
        // The heartbeat chain reschedules itself only while connected, so it stops once the state
        // leaves ConnectSuccess.
        if (LSConnectState.ConnectSuccess != getDeviceConnectState())
            return;
        // HeartBeatTask runs 4000 ms later, sends one HeartBeat command and calls back into this
        // method.
        mWorkerHandler.postDelayed(new HeartBeatTask(this), 4000);
    }

    private void disableSnNotify() {
        List<String> notifyCharUuids = new ArrayList<String>();
        notifyCharUuids.add(HWScaleCmd.GetSn.getUuid().toString());
        // The DisableDone for GetSn leads, while inKeyExchange is true, to enableSnNotify.
        disableCharacteristic(notifyCharUuids, mDeviceGattService.getPrimaryServiceUuid()); //使禁用特征值
    }

    private void enableSnNotify() {
        List<String> notifyCharUuids = new ArrayList<String>();
        notifyCharUuids.add(HWScaleCmd.GetSn.getUuid().toString());
        // The EnableDone for GetSn, while inKeyExchange is true, reports ConnectSuccess and starts
        // the heartbeat.
        enableCharacteristic(notifyCharUuids, mDeviceGattService.getPrimaryServiceUuid()); //使能特征值
    }

    @Override
    public boolean getReconnectPermission(int reconnectCount) {
        return super.checkReconnectPermission(reconnectCount, 5, 3);
    }



    /**
     * 检查文件数据打印权限限制
     *
     * @param uuid        特征值uuid
     * @param packageSize 数据包大小
     * @param rawData     数据
     * @return true=允许打印;false=不允许打印
     */
    @Override
    public boolean checkFileDataPrintPermission(UUID uuid, int packageSize, byte[] rawData) {
        // During an upgrade with a worker present, the OTA worker decides whether packet data is
        // printed; in every other case printing is allowed.
        if (upgradeState == LSUpgradeState.Upgrading && upgradeHandler != null) //文件更新中
        {
            return upgradeHandler.verifyWritePacket(uuid,   //调用文件写入特征值成功校验
                    packageSize, //包大小
                    rawData); //数据
        } else {
            return true;
        }
    }


    @Override
    public void onCancel(int timeoutType) {
        super.onCancel(timeoutType);
        // After the base cancel, the address is dropped from DeviceLogicManager, and onDisconnect
        // does the same.
        DeviceLogicManager.getInstance().removeDevice(mDeviceAddress);
    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
        DeviceLogicManager.getInstance().removeDevice(mDeviceAddress);
        // A disconnect during an upgrade ends it as a failure. The code starts at
        // AbnormalDisconnect, becomes UserCancel for a requested disconnect, and becomes
        // BluetoothUnavailable whenever Bluetooth is off. For example, a user request while
        // Bluetooth is off reports BluetoothUnavailable.
        if (LSUpgradeState.Upgrading == upgradeState) //文件正在更新
        {
            upgradeState = LSUpgradeState.Unknown;
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean available = BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
            if (reason == DisconnectReason.Request) errorCode = LSErrorCode.UserCancel.getCode();
            if (!available) errorCode = LSErrorCode.BluetoothUnavailable.getCode();
            String logMessage = "file update failed,errorCode=" + errorCode;
            printLogMessage(getGeneralLogInfo(mDeviceAddress,
                    logMessage,
                    LogType.Upgrade_Message,
                    null, true));
            onFilePushStateChanged(mDeviceAddress,
                    fileName, //文件名
                    LSUpgradeState.UpgradeFailure.getValue(), //上传文件失败
                    errorCode);//错误码
        }
    }

    /**
     * MTU已经改变
     */
    @Override
    public void postMtuChanged(BluetoothGatt bluetoothGatt,
                               int newMtu,
                               int status) {
        // During an upgrade the MTU change goes only to the OTA worker's GATT handler, and
        // packetSize is left unchanged.
        if (LSUpgradeState.Upgrading == upgradeState) //文件正在更新
        {
            if (upgradeHandler != null) {
                upgradeHandler.getGattHandler().onMtuChanged(bluetoothGatt,
                        newMtu,
                        status);
            }
        } else {
            // Three bytes of ATT header are subtracted from the MTU; for example, an MTU of 185
            // gives 182, and a result of 0 or less falls back to 20.
            packetSize = newMtu - 3;
            if (packetSize <= 0) packetSize = 20;
            String logMessage = "A5SyncWorkerDel.onMtuChanged:" + newMtu + "(" + packetSize + ")" +
                    "; staus=" + status;
            printLogMessage(getGeneralLogInfo(mDeviceAddress,
                    logMessage,
                    LogType.Warning_Message, null, true));
            // The workflow continues here only if the current step is RESET_MTU.
            if (currentWorkingflow == DeviceProtocolState.RESET_MTU) //上一步操作为重置MTU
            {
                handleWorkingFlow(getNextWorkingflow()); //启动一下步工作流
            }
        }
    }



    @Override
    public void onConnected(GattConnection2 connection,
                            GattConnection connectParams,
                            int timeout) {
        super.onConnected(connection,
                connectParams,
                timeout);
        mDeviceInfo = (LSDeviceInfo) connection.getDeviceParams();
        // Any listener already held for this address is released before the worker handler is
        // registered, so pushed settings are routed to this connection.
        DeviceListener l = DeviceListenerRegistry.getInstance().getListener(mDeviceAddress);
        if (null != l) {
            l.release(mDeviceAddress);
        }
        DeviceListenerRegistry.getInstance().register(mDeviceAddress, mWorkerHandler);//注册

        keys = new HandshakeSession();
        // The handshake session is keyed by the address without colons; for example,
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        keys.init(mDeviceAddress.replace(":", ""));
        // Clearing every pending message drops leftovers from an earlier connection, including a
        // scheduled HeartBeatTask.
        mWorkerHandler.removeCallbacksAndMessages(null);//先清除所有事件后在处理
        inKeyExchange = false;

        dataFrame = null;
        fileName = null;
        filePath = null;
        currentCmdVersion = null;
        isSetNotifyDone = false;
        upgradeHandler = null;
        upgradeState = LSUpgradeState.Unknown;

        currentProtocolMessageQueue = createWorkflowQueue();
        // The first step is taken off the queue and started; each later step is pulled through
        // getNextWorkingflow.
        currentProtocolMessage = currentProtocolMessageQueue.remove(); //获取当前工作流
        currentWorkingflow = currentProtocolMessage.getWorkflowState(); //设置当前工作流步骤
        handleWorkingFlow(currentWorkingflow); //启动工作流
    }


    /**
     * 特征值写入已经完成,内部包含延时保护机制
     */
    @Override
    public void postCharacteristicWrite(UUID serviceUUID,
                                        UUID characteristicUUID,
                                        byte[] data,
                                        GattPacket packet) {
        packet.isLastFrame();
        // A finished write moves the base handler on to its next queued GATT event.
        handleNextBluetoothGattEvent();
    }

    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction characteristicAction,
                                                    UUID serviceUUID,
                                                    UUID characteristicUUID) {
        // Before the DownloadKey reply, DisableDone continues the workflow and EnableDone goes to
        // onEnableDone. After it, the GetSn disable leads to a re-enable, and that enable
        // completes the connection.
        if (CharacteristicAction.DisableDone == characteristicAction) {
            if (inKeyExchange) {
                enableSnNotify();
            } else {
                handleWorkingFlow(getNextWorkingflow()); //启动一下步工作流
            }

        } else if (CharacteristicAction.EnableDone == characteristicAction) {
            if (inKeyExchange) {
                reportConnectState(LSConnectState.ConnectSuccess);
                scheduleHeartBeat();
            } else {
                onEnableDone(characteristicAction, serviceUUID, characteristicUUID);
            }
        } else if (CharacteristicAction.ReadDone == characteristicAction) {
            handleNextBluetoothGattEvent();
        }
    }

    @Override
    public void postCharacteristicChange(UUID serviceUUID,
                                         UUID characteristicUUID,
                                         byte[] data) {
        // A chunk from a different characteristic replaces any partial packet instead of being
        // appended; chunks from the same characteristic are appended.
        if (dataFrame == null) {
            dataFrame = new HWPacket(data, characteristicUUID);
        } else if (characteristicUUID.equals(dataFrame.getUuid())) {
            dataFrame.appendFrame(data);
        } else {
            dataFrame = new HWPacket(data, characteristicUUID);
        }
        // The handshake step runs on the completed packet before decryption, so handleDataFrame
        // sees the payload as received.
        if (dataFrame.isCompleted()) {
            handleDataFrame(dataFrame);
            dataFrame.setRawFrame(keys.authTag);
            if (dataFrame.isEncrypted()) {
                // The IV is the one stored by sendWorkerKey during the key exchange.
                byte[] iv = keys.getSessionIv();
                byte[] decryptResult = AesCipher.decryptWithIvPrefix(dataFrame.getPayload(), iv);
                dataFrame.setDecryptBytes(decryptResult);
                String logMessage = "#Decrypt.SrcData=" +
                        ByteUtils.toHexString(dataFrame.getPayload()) +
                        "; toTarget=" + ByteUtils.formatBytes(decryptResult);
                printLogMessage(getSupperLogInfo(mDeviceAddress,
                        logMessage,
                        LogType.Warning_Message, null, true));
                dataFrame.setPayload(decryptResult);
                // The first decrypted byte, read as unsigned, selects the command the packet
                // carries.
                HWScaleCmd cmd = HWScaleCmd.getScaleCmd(ByteUtils.toUnsignedInt(decryptResult[0]));
                dataFrame.setScaleCmd(cmd);
            }
            // Version, test weight and impedance payloads are parsed into typed objects; every
            // other command, including TestMode and UserMode, is passed on as the raw packet.
            if (dataFrame.getScaleCmd() == HWScaleCmd.GetAllVersion) {
                HWScaleVersion version = new HWScaleVersion(dataFrame.getPayload());
                callbackDeviceData(version);
            } else if (dataFrame.getScaleCmd() == HWScaleCmd.TestWeight) {
                HWScaleWeight testWeight = new HWScaleWeight(dataFrame.getPayload());
                callbackDeviceData(testWeight);
            } else if (dataFrame.getScaleCmd() == HWScaleCmd.TestImpedance) {
                HWScaleImpedance impedance = new HWScaleImpedance(dataFrame.getPayload());
                callbackDeviceData(impedance);
            } else if (dataFrame.getScaleCmd() == HWScaleCmd.TestMode) {
                callbackDeviceData(dataFrame);
            } else if (dataFrame.getScaleCmd() == HWScaleCmd.UserMode) {
                callbackDeviceData(dataFrame);
            } else {
                callbackDeviceData(dataFrame);
            }
            // Clearing after delivery makes the next notification start a new packet.
            dataFrame = null;

        }

    }

    @Override
    public void postCharacteristicRead(UUID serviceUUID,
                                       UUID characteristicUUID,
                                       byte[] data) {
        handleNextBluetoothGattEvent();
    }

    /**
     * 推送消息监听
     */
    @Override
    public void postPushMessage(PushMessage pushMessage) {
        // When not connected, the push fails at once with DeviceNotConnected. Otherwise the
        // setting is cast to HWScaleSetting and sent, and no push result is reported here.
        if (LSConnectState.ConnectSuccess != getDeviceConnectState()) //设备未连接
        {
            onSettingPushResults(mDeviceAddress,
                    pushMessage.getPushType(),
                    false,
                    LSErrorCode.DeviceNotConnected);
        } else {
            {
                HWScaleSetting hwScaleSetting = (HWScaleSetting) pushMessage.getSetting();
                sendSetting(hwScaleSetting);
            }
        }
    }

    /**
     * 消息通知
     */
    @Override
    public void postHandleMessage(Message msg) {

    }

    /**
     * 初始化工作执行这代表类
     *
     * @param gattCallback         底层蓝牙通讯回调事件接口
     * @param context              级别的内容
     * @param bluetoothWorkHandler 消息处理
     */
    @Override
    public void init(Context context,
                     Handler bluetoothWorkHandler,
                     GattCallback gattCallback) {
        super.init(context,
                bluetoothWorkHandler,
                gattCallback);
    }

    // Fills 16 bytes from SecureRandom with four longs, keeping only the low 32 bits of each in
    // big-endian order; for example, a long ending in 0x11223344 contributes the bytes 11 22 33
    // 44.
    public byte[] generateRandomKey() {
        byte[] dataBuffer = new byte[16];

        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 4; i++) {
            long randomValue = random.nextLong();
            dataBuffer[i * 4] = (byte) ((randomValue >> 24) & 0xFF);
            dataBuffer[i * 4 + 1] = (byte) ((randomValue >> 16) & 0xFF);
            dataBuffer[i * 4 + 2] = (byte) ((randomValue >> 8) & 0xFF);
            dataBuffer[i * 4 + 3] = (byte) (randomValue & 0xFF);
        }
        return dataBuffer;
    }


}
