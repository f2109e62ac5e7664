/*
 * Drives one ECG device's BLE session: on connection it resets per-session state and runs a fixed
 * workflow of reading device info, disabling then enabling notifications, and finally waiting for
 * data, which is when ConnectSuccess is reported. Setting pushes are written to the ECG write
 * characteristic, and their keys wait in pendingPushes, keyed by hex command, until a reassembled
 * response frame confirms or rejects them. Notifications on the realtime and history
 * characteristics go to the shared EcgPacketParser, which calls back onEcgData. During a firmware
 * upgrade, DFU traffic, MTU changes and DFU write completions are handed to an OtaWorker, and
 * upgradeState blocks other pushes.
 */
package com.calrovia.plugin.ble.device.proto.ecg;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.ecg.BTEcgConfigCmd;
import com.calrovia.plugin.ble.data.ecg.BTEcgConfigSetting;
import com.calrovia.plugin.ble.data.ecg.BTEcgStateInfo;
import com.calrovia.plugin.ble.device.logic.DeviceLogicManager;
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
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class EcgSyncWorker extends BaseProtoDeviceHandler implements EcgCallback{

    // Set when an upgrade starts and cleared on each connection; the OtaWorker gets the file
    // directly at construction.
    private java.io.File upgradeFile;

    /**
     * 设备电量
     */
    private int batteryLevel ;

    /**
     * 标识UI层发送的设置
     */
    private java.lang.String currentSettingKey;

    /**
     * 标识当前的升级状态
     */
    private LSUpgradeState upgradeState ;

    // Created by startFileUpgrade and dropped on a terminal upgrade state, on cancel or on
    // reconnect; while non-null it receives DFU-service notifications and write completions.
    private OtaWorker otaWorker;


    // Usable bytes per write, derived from the negotiated MTU in postMtuChanged; stays 20 until an
    // MTU change arrives outside an upgrade.
    private int mtuPayloadSize = 20 ;

    // Partial command-response frame built from successive notifications on the ECG write
    // characteristic; null between frames.
    private EcgResponse pendingFrame;

    /**
     * 是否开通了实时数据
     */
    private boolean ecgNotifyEnabled;

    // Outstanding setting pushes, mapping the command as uppercase hex to the caller's setting
    // key; null until the first onConnected, then replaced with a fresh map on each connection and
    // disconnect.
    private java.util.Map<java.lang.String, java.lang.String> pendingPushes;

    public EcgSyncWorker(String deviceAddress) {
        super(deviceAddress);
    }

    /**
     * 收到命令响应后通知发送完成
     */
    private void confirmSettingPush(int cmd, boolean bStatus){
        // A response with nothing pending, for example after clearPendingPushes has run, is simply
        // ignored.
        if(pendingPushes == null || pendingPushes.size() == 0){
            return;
        }
        // The key must be built exactly as in postPushMessage: cmd 0x0A gives "0A", while 0x1F3
        // gives "1F3" because %02X only pads to two digits. Removing the entry means a repeated
        // response for the same command finds nothing and is only logged.
        String cmdStr = String.format("%02X", cmd) ;
        String pushKey = pendingPushes.remove(cmdStr) ;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, "#PushConfirm.Cmd=" + cmdStr  + "; Key=" + pushKey
                                   + "; State=" + bStatus, LogType.Warning_Message, null, true));
        if(pushKey == null){
            return;
        }
        // The status comes from handleEcgPacket; a rejected command is reported to the UI as
        // DeviceUnsupported.
        if(bStatus){
            onSettingPushResults(this.mDeviceAddress, pushKey, true, LSErrorCode.Success) ;
        }else{
            onSettingPushResults(this.mDeviceAddress, pushKey, false, LSErrorCode.DeviceUnsupported) ;
        }
    }

    @SuppressLint("InlinedApi") private synchronized void writeCommandPacket(int cmd, byte[] packet, UUID serviceId, UUID characteristicId) {
        // Null or empty data is only logged with no result callback, so the key recorded by
        // postPushMessage stays pending until a response or clearPendingPushes.
        if( packet == null || packet.length == 0){
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "#OnCommandWrite.Failed = No Data!",
                    LogType.Warning_Message, null, true));
            return;
        }
        // Queued as a write without response, tagged with cmd, and the queue is driven at once;
        // success is judged later from the device's response frame, not from this write.
        addRsponsePacket(packet, serviceId, characteristicId, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
                cmd, null);
        this.handleNextBluetoothGattEvent();
    }

    @Override
    public void init(Context context, Handler handler, GattCallback gattCallback) {
        super.init(context, handler, gattCallback);
    }

    @Override
    public void onCancel(int command) {
        super.onCancel(command);
        // Cancelling also drops the device from DeviceLogicManager, as onDisconnect does.
        DeviceLogicManager.getInstance().removeDevice(this.mDeviceAddress);
    }

    private void notifyConnectState(LSConnectState state){
        // Only these four states are forwarded; any other LSConnectState is dropped.
        if(LSConnectState.ConnectSuccess == state  || LSConnectState.Disconnect == state
                || LSConnectState.ConnectFailure == state|| LSConnectState.Connecting == state){
            this.callbackConnectState(ConnectStateMapper.toConnectState(state.getStatus()));
        }
    }

    @Override public void onConnected(GattConnection2 gattConnection, GattConnection gattSession, int status) {
        super.onConnected(gattConnection, gattSession, status);
        // The READ_DEVICE_INFO step later writes battery, charging and protocol type into this
        // LSDeviceInfo object.
        this.mDeviceInfo = (LSDeviceInfo) gattConnection.getDeviceParams();
        // A listener already registered for the address is told of the connection before this
        // worker's handler is registered for it.
        DeviceListener deviceListener = DeviceListenerRegistry.getInstance().getListener(this.mDeviceAddress) ;
        if(deviceListener != null){
            deviceListener.notifyConnected(this.mDeviceAddress);
        }

        // 注册设备监听
        DeviceListenerRegistry.getInstance().register(mDeviceAddress,this.mWorkerHandler);

        // 初始化设备状态
        this.pendingPushes = new ConcurrentSkipListMap<>() ;
        // Every per-session field is reset before the workflow starts, so a half-built frame, a
        // setting key or an upgrade from an earlier connection does not carry over.
        this.pendingFrame = null ;
        this.currentSettingKey = null ;
        this.upgradeFile = null ;
        this.currentCmdVersion = null ;
        this.isSetNotifyDone = false ;
        this.otaWorker = null ;
        this.ecgNotifyEnabled = false ;
        this.upgradeState = LSUpgradeState.Unknown ;
        // The parser is a shared singleton, so its state must be reset here too.
        EcgPacketParser.getInstance().reset();//重置解析器状态；

        // The first step, READ_DEVICE_INFO, is taken from a freshly built queue and run directly;
        // later steps come through getNextWorkingflow.
        currentProtocolMessageQueue = buildWorkflowQueue();
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getAction();
        handleWorkflowAction(currentWorkingflow);
    }

    @Override public void onDisconnect(DisconnectReason disconnectReason) {
        super.onDisconnect(disconnectReason);
        // After the device is removed, every pending push is failed with DeviceNotConnected before
        // the upgrade check.
        DeviceLogicManager.getInstance().removeDevice(this.mDeviceAddress);
        // step.1.
        this.clearPendingPushes();

        // step.2.检测固件升级状态并发送升级失败消息
        if(LSUpgradeState.Upgrading == this.upgradeState){
            // 更新升级状态
            this.upgradeState = LSUpgradeState.Unknown ;
            // 检测错误码
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode() ;
            // The error code follows a precedence: AbnormalDisconnect by default, UserCancel for a
            // requested disconnect, and BluetoothUnavailable over both; a requested disconnect
            // with Bluetooth off therefore reports BluetoothUnavailable.
            BluetoothAdapterHelper adapterHelper = BluetoothAdapterHelper.getInstance();
            boolean isBluetoothOn = adapterHelper.isBluetoothEnabled() ;
            if(disconnectReason == DisconnectReason.Request ){
                errorCode = LSErrorCode.UserCancel.getCode() ;
            }
            if(!isBluetoothOn){
                errorCode = LSErrorCode.BluetoothUnavailable.getCode() ;
            }
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "file update failed,errorCode=" + errorCode,
                    LogType.Upgrade_Message, null, true));
            // The failure is reported under currentSettingKey, which postPushMessage set from the
            // 0xFFFF push that started the upgrade.
            this.onFilePushStateChanged(this.mDeviceAddress, this.currentSettingKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
    }

    @Override public String getWriteCharacteristicStatus() {
        return null;
    }

    @Override public String getCurrentStatus() {
        return null;
    }

    @Override public void syncNextFile(String key) {

    }

    /**
     * {@inheritDoc}
     */
    @Override public void postHandleMessage(Message msg) {
    }

    /**
     * {@inheritDoc}
     */
    @Override public void postCharacteristicChange(UUID serviceId, UUID characteristicId, byte[] rawData) {
        // DFU-service notifications are dropped when no OtaWorker exists.
        if (serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) { // 在升级过程中
            if (otaWorker != null) {
                 this.otaWorker.getHandler().onCharacteristicChange(serviceId, characteristicId, rawData);
            }
        }else if (serviceId.equals(BleUuids.SERVICE_UUID_ECG)) {// 接收数据；
            // Command responses arrive on the write characteristic and may span several
            // notifications, so handleEcgPacket reassembles them; the two notify characteristics
            // go to the parser, told apart only by the boolean flag.
            if(characteristicId.equals(BleUuids.CHARACTERISTIC_UUID_WRITE_ECG)) {
                handleEcgPacket( rawData) ;
            }else if(characteristicId.equals(BleUuids.CHARACTERISTIC_UUID_NOTIFY_ECG_DATA)) {
                EcgPacketParser.getInstance().parse(rawData, false,this);
            }else if(characteristicId.equals(BleUuids.CHARACTERISTIC_UUID_NOTIFY_ECG_HISTORY_DATA)) {
                EcgPacketParser.getInstance().parse(rawData, true,this);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void postCharacteristicRead(UUID serviceId, UUID characteristicId, byte[] rawData) {
        if(BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceId)) {
            // Device information reads go to the base parser; a battery read keeps the raw first
            // byte, charging bit included, as 0 to 255 until ReadDone splits it.
            parseCharacteristicReadResults(serviceId, characteristicId, rawData);
        }else if (BatteryUuids.BATTERY_LEVEL.equals(characteristicId)) {
            if (rawData != null && rawData.length >= 1) {
                this.batteryLevel = ByteUtils.toUnsignedInt(rawData[0]);
            }
        }
        // Runs after every read, whatever the characteristic, so the queue moves on even for reads
        // not recognised above.
        this.handleNextBluetoothGattEvent();
    }

    /**
     * {@inheritDoc}
     */
    @Override public void postCharacteristicWrite(UUID serviceId, UUID characteristicId, byte[] rawData, GattPacket packet) {
        if (serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) { // 是否是升级过程中的包
            // For DFU writes the queue is advanced before the OtaWorker sees the completion.
            handleNextBluetoothGattEvent();
            if (otaWorker != null) {
                this.otaWorker.getHandler().onCharacteristicWrite(serviceId, characteristicId, rawData, packet);
            }
        }else{
            // Other write completions advance the queue only once setup has reached
            // WAITING_TO_RECEIVE_DATA; before that the workflow callbacks drive progress.
            if(currentWorkingflow == DeviceProtocolState.WAITING_TO_RECEIVE_DATA) {
                handleNextBluetoothGattEvent();
            }
        }
    }


    /**
     * 操作超时后继续处理下一个事件。
     */
    @Override public void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {
        // A timed-out operation is not retried; the next event is handled as if it had finished.
        handleNextBluetoothGattEvent();
    }

    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int gattState) {
        // During an upgrade the MTU change goes to the OtaWorker and mtuPayloadSize is left
        // unchanged.
        if(LSUpgradeState.Upgrading == upgradeState) {
            if (otaWorker != null) {
                otaWorker.getHandler().onMtuChanged(gatt, mtu, gattState);
            }
        }else {
            // 记录当前支持的MTU的数据包大小,减去3个字基；
            mtuPayloadSize = mtu - 3;
            // Three bytes of each MTU are protocol overhead: MTU 247 gives 244, while an MTU of 3
            // or less gives zero or less and falls back to 20.
            mtuPayloadSize = mtuPayloadSize <= 0 ? 20 : mtuPayloadSize;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "EcgSyncWorker.onMtuChanged:" + mtu + "(" + mtuPayloadSize + "); staus=" + gattState,
                    LogType.Warning_Message, null, true));
            // The workflow advances here only when it is at RESET_MTU; otherwise the change just
            // updates the size.
            if (currentWorkingflow == DeviceProtocolState.RESET_MTU) {
                DeviceProtocolState action = getNextWorkingflow();
                handleWorkflowAction(action);
            }
        }
    }


    /**
     * 工作流消息发送
     */
    private void handleWorkflowAction(DeviceProtocolState action) {
        LogInfo logInfo = null;
        // A null step is only logged and nothing further runs.
        if (action == null) {
            logInfo =  getGeneralLogInfo(this.mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true);
        } else if (action == DeviceProtocolState.READ_DEVICE_INFO) { // 用于读取电量
            List<String> readCharacteristicUuids = new ArrayList<String>() ;
            readCharacteristicUuids.add("2A24");
            readCharacteristicUuids.add("2A25");
            readCharacteristicUuids.add("2A26");
            readCharacteristicUuids.add("2A27");
            readCharacteristicUuids.add("2A28");
            readCharacteristicUuids.add("2A29");
            readCharacteristicUuids.add("2A19"); // read battery level
            // The read is started with a null argument; completion returns as ReadDone in
            // postCharacteristicActionStateChange, which fills in the device info and moves on.
            // The return skips the closing log.
            readCharacteristic(null);
            return;
        } else if (action == DeviceProtocolState.RESET_MTU) {
            // No MTU request is made; the step is skipped by recursing into the next one.
            handleWorkflowAction(getNextWorkingflow());
            return;
        } else if (action == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
            List<String> disabledUuids = new ArrayList<String>() ;
            disabledUuids.add("FFA3");
            disabledUuids.add("FFA1");
            disabledUuids.add("FFA2");
            disabledUuids.add("A701");
            // Disable and enable act on the same four characteristics of the discovered services;
            // each step returns and waits for DisableDone or EnableDone callbacks.
            disableCharacteristic(disabledUuids, mDeviceGattService.getGattServices());
            return;
        } else if (action == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
            List<String> enableUuids = new ArrayList<String>() ;
            enableUuids.add("FFA3");
            enableUuids.add("FFA1");
            enableUuids.add("FFA2");
            enableUuids.add("A701");
            enableCharacteristic(enableUuids, mDeviceGattService.getGattServices());
            return;
        }else if (action == DeviceProtocolState.WAITING_TO_RECEIVE_DATA) {
            // ConnectSuccess is reported only here, after setup, not in onConnected.
            this.notifyConnectState(LSConnectState.ConnectSuccess);
            logInfo = getGeneralLogInfo(this.mDeviceAddress, "waiting for measurement data update...", LogType.Warning_Message, null, true);
        } else {
            logInfo = getGeneralLogInfo(this.mDeviceAddress, "failed to handle msg action,undefined=" + action, LogType.Warning_Message, null, true);
        }
        // Only branches that did not return reach this log, and each of them sets logInfo.
        this.printLogMessage(logInfo);
    }


    private void onNotifySetDone(CharacteristicAction action, UUID serviceUUID, UUID characterUUID) {
        // isSetNotifyDone is set on every EnableDone that gets here, but the workflow advances
        // only from ENABLE_CHARACTERISTIC, and the new step is stored in currentWorkingflow before
        // it runs.
        isSetNotifyDone = true;
        if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
            DeviceProtocolState action1 = getNextWorkingflow();
            currentWorkingflow = action1;
            handleWorkflowAction(action1);
        }
    }

    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceId,UUID characteristicId){
        // Routing: in WAITING_TO_RECEIVE_DATA, DisableDone and EnableDone only advance the GATT
        // queue; during setup EnableDone goes to onNotifySetDone, while DisableDone and a ReadDone
        // in READ_DEVICE_INFO fall through to run the next workflow step at the end; any other
        // action only advances the queue.
        if(CharacteristicAction.DisableDone == action ){
            // step 1.
            if(BleUuids.CHARACTERISTIC_UUID_NOTIFY_ECG_DATA.equals(characteristicId)){
                // ecgNotifyEnabled follows the realtime data notification both during setup and
                // when it is toggled later.
                this.ecgNotifyEnabled = false ;
            }
            // step 2.
            if(currentWorkingflow == DeviceProtocolState.WAITING_TO_RECEIVE_DATA){
                handleNextBluetoothGattEvent();
                return;
            }
        }else if(CharacteristicAction.EnableDone == action ){
            if(BleUuids.CHARACTERISTIC_UUID_NOTIFY_ECG_DATA.equals(characteristicId)){
                this.ecgNotifyEnabled = true ;
            }
            if(currentWorkingflow == DeviceProtocolState.WAITING_TO_RECEIVE_DATA) {
                handleNextBluetoothGattEvent();
                return;
            }
            onNotifySetDone(action, serviceId, characteristicId);
            return;
        }else if(CharacteristicAction.ReadDone == action ){// 读取电池完成
            if(currentWorkingflow == DeviceProtocolState.READ_DEVICE_INFO){
                // critical fields settings;
                this.mDeviceInfo.setProtocolType(LSProtocolType.Ecg.toString());
                int batteryIntegerValue = this.batteryLevel;
                // Bit 7 of the battery byte is the charging flag and bits 0 to 6 the level: 0xD5
                // (213) gives charging at 85, while 0x55 gives not charging at 85.
                boolean isCharging = ((batteryIntegerValue & 0x80) >> 7) == 1;
                batteryIntegerValue = batteryIntegerValue & 0x7F; // 取后七位
                this.mDeviceInfo.setBattery(batteryIntegerValue);
                this.mDeviceInfo.setCharging(isCharging);
                // print critical log;
                String deviceInfo = this.mDeviceInfo.toInfo() ;
                // The info, now carrying battery, charging and protocol type, is logged and
                // delivered before the next step runs.
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, deviceInfo, LogType.Callback_Msg, null, true));
                // callback critical data;
                this.callbackDeviceData(this.mDeviceInfo);
            }else{
                handleNextBluetoothGattEvent();
                return;
            }
        }else{
            handleNextBluetoothGattEvent();
            return;
        }
        handleWorkflowAction(getNextWorkingflow());
    }

    /**
     * 初始化进行电池读取以及配置服务通知；
     */
    private java.util.Queue<WorkflowMessage> buildWorkflowQueue() {
        // A new queue is built for each connection, so the steps always run READ_DEVICE_INFO,
        // DISABLE_CHARACTERISTIC, ENABLE_CHARACTERISTIC, WAITING_TO_RECEIVE_DATA in that order.
        java.util.Queue<WorkflowMessage> protocolMessageQueue = new java.util.LinkedList<>();
        WorkflowMessage  workflowMessage1 = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage  workflowMessage2 = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);// 禁用通知特征
        WorkflowMessage  workflowMessage3 = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);// 启用通知特征
        WorkflowMessage  workflowMessage4 = new WorkflowMessage(DeviceProtocolState.WAITING_TO_RECEIVE_DATA);

        protocolMessageQueue.add(workflowMessage1);
        protocolMessageQueue.add(workflowMessage2);
        protocolMessageQueue.add(workflowMessage3);
        protocolMessageQueue.add(workflowMessage4);
        return protocolMessageQueue ;
    }

    public void onUpgradeStateChanged(LSUpgradeState lsUpgradeState, int errorCode) {
        // Only success or failure ends the upgrade: the state returns to Unknown and the worker is
        // dropped, so the next upgrade builds a new one. Every state, terminal or not, is
        // forwarded under currentSettingKey.
        if(LSUpgradeState.UpgradeSuccess == lsUpgradeState || LSUpgradeState.UpgradeFailure == lsUpgradeState){
            this.upgradeState = LSUpgradeState.Unknown ;
            this.otaWorker = null ; // 删除OTA进程
        }
        this.onFilePushStateChanged(this.mDeviceAddress, this.currentSettingKey, lsUpgradeState.getValue(), errorCode);
    }

    public void startFileUpgrade(File file, String settingKey) {
        // A file that fails validation is reported under the key passed in, and upgradeState is
        // not changed.
        if(!OtaFileValidator.getInstance().validate(mDeviceAddress,file,null) ){
            this.onFilePushStateChanged(this.mDeviceAddress, settingKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
            return ;
        }

        printLogMessage(getSupperLogInfo(this.mDeviceAddress, "enable upgrade service for cmd=" + settingKey + ", otaPlugin=" + this.otaWorker, LogType.Upgrade_Message, null, true));
        this.upgradeFile = file ;
        // Upgrading makes postPushMessage refuse other settings and routes MTU changes to the
        // worker; an existing worker is kept, not restarted.
        this.upgradeState = LSUpgradeState.Upgrading ;
        if(this.otaWorker == null){
            this.otaWorker = new OtaWorker(this, mDeviceAddress, file);
            this.otaWorker.start();
        }
    }

    /**
     * 取消文件升级，并通知设置结果
     */
    private void cancelUpgrade(String settingKey){
        // The upgrade's own key gets UserCancel first, while currentSettingKey still holds it; the
        // cancel request then succeeds under its own key. This runs even when no upgrade is
        // active.
        this.onFilePushStateChanged(this.mDeviceAddress, this.currentSettingKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
        if(this.otaWorker != null){
            this.otaWorker.cancel();
        }
        this.upgradeState = LSUpgradeState.Unknown ;
        this.otaWorker = null ;
        this.currentSettingKey = null ;
        this.onSettingPushResults(this.mDeviceAddress, settingKey, true, LSErrorCode.Success);
    }

    /**
     * 配置UI执行结果；
     */
    @Override public void onSettingSyncState(String settingKey, boolean isParcel) {
    }

    // Checks run in a fixed order: connection, cancel (0xFFFE), an active upgrade, starting an
    // upgrade (0xFFFF), a missing payload, then the write.
    @Override public void postPushMessage(PushMessage message) {
        //  检测设备连接状态；
        if(LSConnectState.ConnectSuccess != this.getDeviceConnectState()){
            this.onSettingPushResults(this.mDeviceAddress, message.getKey(), false, LSErrorCode.DeviceNotConnected);
            return ;
        }
        //  检测并进行升级取消操作；
        if(message.getCmd() == 0xFFFE){
            this.cancelUpgrade(message.getKey());
            return ;
        }
        //  检测是否在升级过程
        if( this.upgradeState == LSUpgradeState.Upgrading){
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "no permission to push setting=" + message.getCmd()+ ", file updating." + currentSettingKey, LogType.Warning_Message, null, true));
            // A second upgrade request during an upgrade gets no callback at all; any other
            // command gets FileUpdating.
            if(message.getCmd() == 0xFFFF){
                return ;
            }
            this.onSettingPushResults(this.mDeviceAddress, message.getKey(), false, LSErrorCode.FileUpdating);
            return ;
        }
        // 文件升级
        if(message.getCmd() == 0xFFFF){ // 设置固件升级结果的监听
            // Later progress and result callbacks read currentSettingKey, so it is set before the
            // upgrade starts.
            this.currentSettingKey = message.getKey();
            this.startFileUpgrade(message.getFile(), message.getKey());
            return ;
        }
        // 检测命令数据；
        if(message.getPayload() == null){
            this.onSettingPushResults(this.mDeviceAddress, message.getKey(), false, LSErrorCode.DeviceUnsupported);
            return ;
        }
        int cmd = message.getCmd();
        IDeviceSetting setting = message.getSetting();
        // These checks only log when realtime data or history sync is being switched on; the
        // command is sent the same way in every case.
        if(this.isCommandActive(setting, BTEcgConfigCmd.RealtimeData, cmd)){ // 实时数据
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "#Packet.Clear=" + BTEcgConfigCmd.getType(cmd).toString(),
                                    LogType.Warning_Message, null, true));
        }else if(this.isCommandActive(setting, BTEcgConfigCmd.SyncHistoryData, cmd)){// 历史数据同步
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "#HistoryPacket.Clear=" + BTEcgConfigCmd.getType(cmd).toString(),
                                    LogType.Warning_Message, null, true));
        }

        // 发送命令数据；
        byte[] payload = message.getPayload();
        // The key is recorded before the write so the response frame can find it; a second push of
        // the same command while one is pending replaces the earlier key, which then gets no
        // result.
        this.pendingPushes.put(String.format("%02X", message.getCmd()), message.getKey()) ;
        this.writeCommandPacket(cmd, payload, BleUuids.SERVICE_UUID_ECG, BleUuids.CHARACTERISTIC_UUID_WRITE_ECG);
    }

    @Override public boolean getReconnectPermission(int reconnectCount) {
        return super.checkReconnectPermission(reconnectCount,5,3);
    }

    public boolean requestMtuSize(int payLoadCount){
        return super.requestMtu(payLoadCount);
    }

    private void handleEcgPacket(byte[] rawData) {
        // A frame may span several notifications: the first chunk starts a response and later
        // chunks are appended until isCompleted is true.
        if(pendingFrame == null) {
            pendingFrame = new EcgResponse(rawData);
        }else{
            pendingFrame.appendBytes(rawData);
        }
        if(!pendingFrame.isCompleted()){ // 未完成解析
            return;
        }

        // A state-query response is decoded into BTEcgStateInfo and always confirmed as success;
        // for other commands a response byte of 1 means success and any other value failure, and
        // the frame itself is delivered.
        if(pendingFrame.getReqCmd() == BTEcgConfigCmd.QueryState.getCmd()){
            BTEcgStateInfo stateInfo = new BTEcgStateInfo(pendingFrame.getPayload());
            callbackDeviceData(stateInfo);
            // 通知配置完成
            confirmSettingPush(pendingFrame.getReqCmd(), true);
        }else{
            // 通知配置完成
            confirmSettingPush(pendingFrame.getReqCmd(), pendingFrame.getResp() == 1);
            // 回调
            this.callbackDeviceData(pendingFrame);
        }
        // Cleared only after a complete frame, so the next notification starts a new one.
        pendingFrame = null;
    }

    /**
     * 清空推送，并且在回调中通知失败
     */
    private void clearPendingPushes(){
        // The values iterated are setting keys, not commands, and each outstanding key gets
        // DeviceNotConnected. The map is then replaced, so an empty one exists even if it was
        // null.
        if(pendingPushes != null && pendingPushes.size() >0){
            // 步骤1，配置未完成的通知UI失败，断开的时候不再进行配置；
            for(String cmdStr : pendingPushes.values()){
                String printedInformation = "#PushConfirm.Cmd="+ cmdStr+ "; State=NO";
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, printedInformation, LogType.Warning_Message, null, true));
                this.onSettingPushResults(this.mDeviceAddress, cmdStr, false, LSErrorCode.DeviceNotConnected) ;
            }
        }
        // 重置推送记录；
        this.pendingPushes = new ConcurrentSkipListMap<>();
    }

    private boolean isCommandActive(IDeviceSetting setting, BTEcgConfigCmd cmdType, int cmd){
        // True only for an ECG config setting whose cmd maps to the requested type and whose flag
        // turns that stream on; a null sync control counts as off.
        if(setting == null || !(setting instanceof BTEcgConfigSetting)){
            return false ;
        }
        BTEcgConfigSetting ecgSetting = (BTEcgConfigSetting) setting;
        BTEcgConfigCmd type = BTEcgConfigCmd.getType(cmd);
        if(type != cmdType){
            return false ;
        }else if(cmdType == BTEcgConfigCmd.RealtimeData){
            return ecgSetting.isStateOfRealtime();
        }else if(cmdType == BTEcgConfigCmd.SyncHistoryData){
            return (ecgSetting.getSyncControl() != null && ecgSetting.getSyncControl().isHistoryDataSync());
        }
        return false ;
    }

    /**
     * 删除执行完成的任务，提交下一个任务；
     */
    public void notifyNextTask(){
        printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "notify next task from plugin.", LogType.Warning_Message, null, true));
        handleNextBluetoothGattEvent();
    }

    public void sendDfuPacket(byte[] rawData, UUID characteristicId, int writeType){
        // Any write type other than no-response is sent as WRITE_TYPE_DEFAULT, so
        // WRITE_TYPE_SIGNED (4) becomes DEFAULT (2); DFU writes are tagged with command 0x00.
        int writeType1 = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        if( BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE != writeType){
            writeType1 = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }
        addRsponsePacket(rawData, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, characteristicId, writeType1, 0x00, null);
        this.handleNextBluetoothGattEvent() ;
    }

    public void sendDfuBytes(byte[] rawData, UUID characteristicId, int writeType){
        int writeType1 = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        if( BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE != writeType){
            writeType1 = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }
        // Same write-type rule as sendDfuPacket, but the data is queued through addResponseBytes
        // instead of addRsponsePacket.
        this.addResponseBytes(rawData, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, characteristicId, writeType1, 0x00, null);
        this.handleNextBluetoothGattEvent() ;
    }

    public void onFilePushProgress(int progress) {
        // Progress is reported under currentSettingKey, the key of the 0xFFFF push.
        this.onFilePushProgressChanged( this.mDeviceAddress, this.currentSettingKey, progress);
    }

    @Override
    public boolean checkFileDataPrintPermission(UUID serviceId,int opcode,byte[] rawData) {
        // Outside an upgrade, or with no worker, printing is always allowed; during an upgrade the
        // OtaWorker decides.
        if(this.upgradeState == LSUpgradeState.Upgrading ){
            if( this.otaWorker != null ){
                return this.otaWorker.checkPermission(serviceId, opcode, rawData);
            }
        }
        return true ;
    }

    /**
     * 通知发送回调
     */
    @Override public void onEcgData(EcgPacket packet) {
        // A null packet from the parser is only logged.
        if(packet != null){
            this.callbackDeviceData(packet);
        }else {
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "failed to callback ecg packet,is null", LogType.Warning_Message, null, true));
        }
    }
}
