/*
 * Runs a file or firmware upgrade over a BLE connection. On connect it takes over the device's
 * listener registration and queues two workflow steps: enable the OTA notification
 * characteristics, then start the upgrade. It runs the first step, and the enable-done callback
 * moves on to the next one. Starting the upgrade builds a FirmwareUpgrader from the connection's
 * ATFileSetting. Writes, MTU changes and DFU-service notifications are then passed to the
 * upgrader's callback, and results come back through reportProgress and onUpgradeStateChanged. The
 * fields upgradeState, msgKey and fileUpdateTask are shared across these paths, and success,
 * failure and abort reset them.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListener;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListenerRegistry;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BatteryUuids;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class FileUpgradeHandler extends BaseProtoDeviceHandler {
   /**
    * Key read from the ATFileSetting when the upgrade starts. Every progress and state report
    * carries it, and abortUpgrade sets it back to null.
    */
   private String msgKey;
   /**
    * Last battery level read from the Battery Level characteristic, taken as the unsigned value of
    * its first byte.
    */
   private int  battery;
    /**
     * 文件块
     */
    private List<byte[]> blocks;
    /**
     * Set to Upgrading when START_OTA runs. Success, failure, abort or a disconnect during the
     * upgrade set it back to Unknown. While it is Upgrading, it gates MTU forwarding, print
     * permission and which push messages are accepted.
     */
    private LSUpgradeState upgradeState;
    private File upgradeFile;
    private int blockSize = 20;
    /**
     * Created only while null, so a repeated START_OTA does not start a second upgrader. It is
     * cleared on success, failure or abort.
     */
    private FirmwareUpgrader fileUpdateTask;
    public FileUpgradeHandler(String mac){
        super(mac);
    }

    @Override
    public void init(Context context, Handler connectHandler, GattCallback gattClient) {
        super.init(context, connectHandler, gattClient);
    }

    @Override
    public boolean getReconnectPermission(int connectTimes) {
        // Never asks for a reconnect, whatever the attempt count. A link lost mid-upgrade ends in
        // the failure report in onDisconnect instead.
        return false;
    }

    @Override
    public void onConnected(GattConnection2 gatt, GattConnection manager, int status) {
        super.onConnected(gatt, manager, status);
        //0.建立连接时，需要初始化请求数据队列，并处理第一个请求
        mDeviceInfo = (LSDeviceInfo) gatt.getDeviceParams();
        isSetNotifyDone = false;
        //1.判断监听服务及注册查询
        DeviceListener deviceListener = DeviceListenerRegistry.getInstance().getListener(mDeviceAddress);
        if (deviceListener != null) {
            deviceListener.release(mDeviceAddress);
        }
        DeviceListenerRegistry.getInstance().register(mDeviceAddress, mWorkerHandler);
        //2.初始化消息队列
        Queue<WorkflowMessage> messagesQueue = buildOtaQueue();
        currentProtocolMessageQueue = messagesQueue;
        //3.处理第一条信息
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        //4.处理工作流程
        currentWorkingflow = currentProtocolMessage.getState();
        handleWorkflow(currentWorkingflow);
    }
    @Override
    public boolean checkFileDataPrintPermission(UUID serviceUuid, int value, byte[] data) {
        // During an upgrade with a live upgrader, the upgrader decides whether this data is
        // printed; in every other case it is printed.
        if (upgradeState == LSUpgradeState.Upgrading && fileUpdateTask != null) {
            return fileUpdateTask.canHandle(serviceUuid, value, data);
        }
        return true;
    }

    @Override
    public void syncNextFile(String action) {

    }
    /**
     * Order matters. ENABLE_OTA_CHARACTERISTIC runs first from onConnected, and its EnableDone
     * callback advances to START_OTA.
     */
    private Queue<WorkflowMessage> buildOtaQueue() {
        Queue<WorkflowMessage> queue = new LinkedList<>();
        WorkflowMessage enableNotifyMsg = new WorkflowMessage(DeviceProtocolState.ENABLE_OTA_CHARACTERISTIC);
        WorkflowMessage readDeviceInfoMsg = new WorkflowMessage(DeviceProtocolState.START_OTA);
        queue.add(enableNotifyMsg);
        queue.add(readDeviceInfoMsg);
        return queue;
    }
    @Override
    public void postCharacteristicWrite(UUID serviceUuid, UUID characterUuid, byte[] value, GattPacket characteristicPacket) {
        // Only writes on the DFU or OTA services advance the GATT queue and reach the upgrader;
        // other writes are ignored. The queue is advanced before the upgrader sees the write.
        if(serviceUuid.equals(BleUuids.SERVICE_UUID_M6_DFU)||serviceUuid.equals(BleUuids.SERVICE_UUID_M6_OTA)){
            handleNextBluetoothGattEvent();
            if(fileUpdateTask!=null) {
                fileUpdateTask.getCallback().onCharacteristicWrite(serviceUuid, characterUuid, value, characteristicPacket);
            }
        }
    }

    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // MTU changes are forwarded only while an upgrade is running. Outside an upgrade they are
        // dropped.
        if (LSUpgradeState.Upgrading == this.upgradeState) {
            FirmwareUpgrader task = this.fileUpdateTask;
            if (task != null) {
                task.getCallback().onMtuChanged(gatt, mtu, status);
            }
        }
    }

    @Override
    public void postCharacteristicRead(UUID serviceUuid, UUID characterUuid, byte[] value) {
        // Device-info reads are parsed except for the serial number. A Battery Level read stores
        // its first byte as unsigned, so byte 0x64 gives 100.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUuid)) {
            if (characterUuid != null && !characterUuid.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
                parseCharacteristicReadResults(serviceUuid, characterUuid, value);
            }
        } else if (BatteryUuids.SERVICE.equals(serviceUuid)&&value!=null&&BatteryUuids.BATTERY_LEVEL.equals(characterUuid)) {
                battery=ByteUtils.unsignedByte(value[0]);
                mDeviceInfo.setBattery(battery);
        }
        // Every read advances the GATT queue, whichever service it came from.
        handleNextBluetoothGattEvent();
    }
    @Override
    public void postCharacteristicChange(UUID serviceUuid, UUID characterUuid, byte[] value) {
       // Only DFU-service notifications advance the queue and reach the upgrader. Notifications
       // from the OTA service fall into the warning branch below.
       if(serviceUuid!=null&&serviceUuid.equals(BleUuids.SERVICE_UUID_M6_DFU)){
           this.handleNextBluetoothGattEvent();
           FirmwareUpgrader task = this.fileUpdateTask;
           if (task != null) {
               task.getCallback().onCharacteristicChanged(serviceUuid, characterUuid, value);
           } else {
               printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to invoked onCharacteristicChange,no plugin", LogType.Warning_Message, null, true));
           }
       }else{
           printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to invoked onCharacteristicChange,no service="+serviceUuid, LogType.Warning_Message, null, true));
       }

    }

    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUuid, UUID characterUuid) {
        // ReadDone advances the workflow only in READ_DEVICE_INFO, but it reports the device info
        // in every state.
        if (CharacteristicAction.ReadDone == action) {
            if (currentWorkingflow == DeviceProtocolState.READ_DEVICE_INFO) {
                handleWorkflow(getNextWorkingflow());
            }
            callbackDeviceData(mDeviceInfo);
        } else if (CharacteristicAction.EnableDone == action) {
            // Enabling notifications advances the workflow only from the two enable states. From
            // ENABLE_OTA_CHARACTERISTIC this starts START_OTA.
            isSetNotifyDone = true;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Next.Action=" + currentWorkingflow, LogType.Warning_Message, null, true));
            if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC||currentWorkingflow==DeviceProtocolState.ENABLE_OTA_CHARACTERISTIC) {
                handleWorkflow(getNextWorkingflow());
            }
        }
    }

    @Override
    public void postPushMessage(PushMessage message) {
        // Settings are accepted only in WAITING_FOR_DISCONNECT, the state START_OTA enters. There,
        // command 65534 aborts the upgrade. While upgrading, 65535 is dropped with no result and
        // any other command fails with FileUpdating. Outside an upgrade, every other command fails
        // with ManagerStateError.
        if (message == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,no data.", LogType.Warning_Message, null, true));
        } else {
            if (this.currentWorkingflow != DeviceProtocolState.WAITING_FOR_DISCONNECT) {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,state error." + currentWorkingflow, LogType.Warning_Message, null, true));
                onSettingPushResults(mDeviceAddress, message.getDeviceMac(), false,LSErrorCode.ManagerStateError);
            } else if (message.getCommand() == 65534) {
                abortUpgrade(message.getDeviceMac());
            } else {
                if (this.upgradeState == LSUpgradeState.Upgrading) {
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, "no permission to push setting=" + message.getCommand() + ", file updating." + msgKey, LogType.Warning_Message, null, true));
                    if (message.getCommand() == 65535) {
                        return;
                    } else {
                        onSettingPushResults(mDeviceAddress, message.getDeviceMac(), false, LSErrorCode.FileUpdating);
                    }
                } else {
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,unsupported=" + message.getCommand(), LogType.Warning_Message, null, true));
                    onSettingPushResults(mDeviceAddress, message.getDeviceMac(), false, LSErrorCode.ManagerStateError);
                }
            }
        }
    }

    @Override
    public void postHandleMessage(Message msg) {

    }


    @Override
    public void postGattOperationTimeout(CharacteristicAction dataAction, GattOperation operation) {

    }
    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }
    /**
     * A null step is only logged. Steps not handled here, such as READ_DEVICE_INFO, are logged as
     * undefined and the workflow stops.
     */
    private void handleWorkflow(DeviceProtocolState nextWorkingflow) {
        if (nextWorkingflow == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
        } else {
           if(nextWorkingflow ==DeviceProtocolState.ENABLE_OTA_CHARACTERISTIC){
               // Enables every characteristic that IBGattUtils finds for "6287" among the
               // discovered services. The EnableDone callback then continues the workflow.
               List<String> charas = IBGattUtils.findServiceCharacteristics("6287",mDeviceGattService.getGattServices());

               enableCharacteristic(charas, mDeviceGattService.getGattServices());
           } else if (nextWorkingflow == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
               // Reports ConnectSuccess and advances the GATT queue; no further workflow step
               // follows.
               notifyConnectState(LSConnectState.ConnectSuccess);
               handleNextBluetoothGattEvent();
           } else if (nextWorkingflow == DeviceProtocolState.START_OTA) {
               // The state changes before the upgrader starts, so push messages arriving from now
               // on are judged as coming during an upgrade. The Upgrading mark is also copied to
               // gattClient.
               currentWorkingflow = DeviceProtocolState.WAITING_FOR_DISCONNECT;
               LSUpgradeState status = LSUpgradeState.Upgrading;
               upgradeState = status;
               gattClient.setUpgradeState(status);
               ATFileSetting setting = (ATFileSetting) gattClient.getDeviceSetting();
               msgKey = setting.getMsgKey();
               upgradeFile = setting.getFile();
               // With no blocks prepared, the whole file is read as one block and stored back on
               // the setting, so blocks.size() is 1.
               if (setting.getBlocks() == null || setting.getBlocks().size() == 0) {
                   List<byte[]> blocks = new ArrayList<>();
                   blocks.add(FileUtils2.readBytes(upgradeFile));
                   setting.setBlocks(blocks);
               }
               blocks = setting.getBlocks();
               printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Ota.Start=" + setting.toString()+"; fileBlock="+blocks.size(), LogType.Warning_Message, null, true));
               String mac = setting.getDeviceMac();
               // The device address is replaced by the MAC from the setting. Later logs and
               // reports use that MAC.
               mDeviceAddress = mac;
               if (fileUpdateTask == null) {
                   fileUpdateTask = new FirmwareUpgrader(this, mac,upgradeFile, blocks);
                   fileUpdateTask.start(false);
               }

           } else {
               printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,undefined=" + nextWorkingflow, LogType.Warning_Message, null, true));
           }
        }
    }
    /**
     * 通知连接状态改变
     */
    private void notifyConnectState(LSConnectState status) {
        // Only these four states are passed on, mapped through their status code; any other state
        // is dropped.
        if (LSConnectState.ConnectSuccess == status
                || LSConnectState.Disconnect == status
                || LSConnectState.ConnectFailure == status
                || LSConnectState.Connecting == status
        ) {
            //1.回调通知
            callbackConnectState(ConnectStateMapper.fromStatus(status.getStatus()));
        }

    }
    @Override
    public void onDisconnect(DisconnectReason disconnectReason) {
        // Error precedence during an upgrade: Bluetooth off beats a requested disconnect, which
        // beats an abnormal disconnect. For example, a requested disconnect with the adapter off
        // reports BluetoothUnavailable.
        super.onDisconnect(disconnectReason);
        if (LSUpgradeState.Upgrading == upgradeState) {
            upgradeState = LSUpgradeState.Unknown;
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean bluetoothAvailable = BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
            if (disconnectReason == DisconnectReason.Request) {
                errorCode = LSErrorCode.UserCancel.getCode();
            }
            if (!bluetoothAvailable) {
                errorCode = LSErrorCode.BluetoothUnavailable.getCode();
            }
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "file update failed,errorCode=" + errorCode+"; ota", LogType.Upgrade_Message, null, true));
            onFilePushStateChanged(mDeviceAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
    }
    @Override
    public void onCancel(int status) {
        super.onCancel(status);
    }
    private void abortUpgrade(String mac) {
        // Failure is reported before msgKey is cleared, so it carries the current key, and only
        // while an upgrade has one. Afterwards the cancel command itself is answered with Success.
        if (msgKey != null) {
            onFilePushStateChanged(mDeviceAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
        }
        // Cancels the running upgrader and clears the task, so a later START_OTA can create a new
        // one.
        FirmwareUpgrader task = fileUpdateTask;
        if (task != null) {
            task.cancel();
        }
        upgradeState = LSUpgradeState.Unknown;
        fileUpdateTask = null;
        msgKey = null;
        onSettingPushResults(mDeviceAddress, mac, true, LSErrorCode.Success);
    }
    public void reportProgress(int progress) {
        // Sends progress under the current msgKey, which is null after an abort.
        onFilePushProgressChanged(mDeviceAddress, msgKey, progress);
    }
    public void onUpgradeStateChanged(LSUpgradeState upgradeState, int errorCode) {
        // Only success and failure are terminal. They clear the connection's device setting, reset
        // upgradeState and drop the upgrader. Every state, terminal or not, is then reported with
        // the msgKey that is still held.
        if (LSUpgradeState.UpgradeSuccess == upgradeState || LSUpgradeState.UpgradeFailure == upgradeState) {
            gattClient.setDeviceSetting((IDeviceSetting) null);
            this.upgradeState = LSUpgradeState.Unknown;
            fileUpdateTask = null;
        }
        onFilePushStateChanged(mDeviceAddress, msgKey, upgradeState.getValue(), errorCode);
    }
}
