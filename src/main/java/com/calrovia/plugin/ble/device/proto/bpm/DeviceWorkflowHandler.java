/*
 * Runs a fixed sequence of steps after connecting to a BLE device. On connect it reports success,
 * builds a four-step queue and starts the first step. Each step starts GATT work through
 * base-class helpers, and the read-done, disable-done and write callbacks move it on. The write
 * after the time sync moves on through a WorkflowTask posted 500 ms later on the worker handler.
 * The last step reports a pair result and drops the connection, so the current step and queue in
 * base-class fields are the state every callback shares.
 */
package com.calrovia.plugin.ble.device.proto.bpm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.other.CurrentTime;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.GattUuid;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class DeviceWorkflowHandler extends BaseProtoDeviceHandler {
    /**
     * Short service tag taken from the connection's service type in onConnected; the enable and
     * disable steps use it to look up which characteristics to act on.
     */
    private String logogram;

    public DeviceWorkflowHandler(String address) {
        super(address);
    }

    @Override
    public void init(Context context, Handler workerHandler, GattCallback callback) {
        super.init(context, workerHandler, callback);
    }

    @Override
    public boolean getReconnectPermission(int status) {
        // Reconnecting is allowed for every status value.
        return true;
    }

    @Override
    public boolean checkFileDataPrintPermission(UUID serviceUuid, int type, byte[] data) {
        return true;
    }

    @Override
    public void onConnected(GattConnection2 setting, GattConnection gattConnection, int connectType) {
        super.onConnected(setting, gattConnection, connectType);
        notifyConnectState(LSConnectState.ConnectSuccess);
        // Must be set before any enable or disable step runs, since those steps pass it to
        // findServiceCharacteristics.
        logogram = IBGattUtils.getLogogram(gattConnection.getServiceType());
        mDeviceInfo = (LSDeviceInfo) setting.getDeviceInfo();
        isSetNotifyDone = false;
        // Clears any serial number kept from an earlier session before the device-info reads run.
        mDeviceInfo.setDeviceSn(null);
        currentProtocolMessageQueue = buildWorkflowQueue();
        // remove() would throw on an empty queue, but buildWorkflowQueue always adds four steps,
        // so READ_DEVICE_INFO is taken here and three steps stay queued.
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getState();
        executeWorkflowStep(currentWorkingflow);
    }

    // Steps run in order: read device info, disable notifications, sync time, then disconnect.
    private Queue<WorkflowMessage> buildWorkflowQueue() {
        Queue<WorkflowMessage> queue = new LinkedList<WorkflowMessage>();
        WorkflowMessage wm1 = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage wm2 = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
        WorkflowMessage wm3 = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
        WorkflowMessage wm4 = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
        queue.add(wm1);
        queue.add(wm2);
        queue.add(wm3);
        queue.add(wm4);
        return queue;
    }

    private void reportPairState(int pairState) {
        // Stops the running task timeout first so it cannot fire after the result has been sent.
        cancelTaskTimeout();
        LSDevicePairSetting pairSetting = new LSDevicePairSetting(mDeviceAddress);
        pairSetting.setObj(pairState);
        pairSetting.setPairCmd(LSPairCommand.PairResults);
        pairSetting.setDevice(mDeviceInfo);
        // Marks the result so that reconnecting is cancelled once the pair result is sent.
        pairSetting.setCancelReconnect(true);
        String logMsg = "#PairState=" + pairState + "; Dev=" + mDeviceAddress;
        LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, logMsg, LogType.Callback_Msg, null, true);
        printLogMessage(logInfo);
        callbackDeviceData(pairSetting);
    }

    @Override
    public void syncNextFile(String msg) {
    }

    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int statu) {

    }


    @Override
    public void postCharacteristicChange(UUID serviceUUID, UUID uuid, byte[] data) {

    }

    @Override
    public void postCharacteristicWrite(UUID serviceUUID, UUID uuid, byte[] data, GattPacket packet) {
        // Only the time-sync write is delayed; every other write goes straight to the next queued
        // GATT event.
        if (currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME) {
            // give the device a moment after the time write before moving on
            mWorkerHandler.postDelayed(new WorkflowTask(this), 500);
        } else {
            handleNextBluetoothGattEvent();
        }
    }

    @SuppressLint("InlinedApi")
    private synchronized void handleWriteResponse(int status, byte[] data, UUID serviceUUID, UUID uuid) {
        // Empty or null data is logged and dropped; neither the packet handoff nor the next GATT
        // event happens.
        if (data == null || data.length == 0) {
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            return;
        }
        // Passes the bytes with the given status to addRsponsePacket, then asks for the next GATT
        // event.
        addRsponsePacket(data, serviceUUID, uuid, 2, status, null);
        handleNextBluetoothGattEvent();
    }


    @Override
    public void postCharacteristicRead(UUID serviceUUID, UUID uuid, byte[] data) {
        // Only Device Information service reads are parsed, but the next GATT event is requested
        // after every read.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            parseCharacteristicReadResults(serviceUUID, uuid, data);
        }
        handleNextBluetoothGattEvent();
    }

    @Override
    public void postPushMessage(PushMessage data) {
        // Push messages are only logged as undefined and never change the workflow step.
        if (data == null || data.getPairSetting() == null) {
            return;
        }
        LSDevicePairSetting pairSetting = data.getPairSetting();
        LSPairCommand cmd = pairSetting.getPairCmd();
        String logMsg = "#OnPairingMsgFailed.Undefined=" + pairSetting.getObj() + "; cmd=" + cmd + "; step=" + currentWorkingflow;
        LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, logMsg, LogType.Warning_Message, null, true);
        printLogMessage(logInfo);
    }

    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUUID, UUID uuid) {
        // ReadDone moves the workflow on only during READ_DEVICE_INFO; in any other step it just
        // asks for the next GATT event.
        if (CharacteristicAction.ReadDone == action) {
            if (DeviceProtocolState.READ_DEVICE_INFO != currentWorkingflow) {
                handleNextBluetoothGattEvent();
                return;
            }
        } else if (CharacteristicAction.DisableDone != action) {
            return;
        }

        // Reached only on ReadDone during READ_DEVICE_INFO or on DisableDone.
        executeWorkflowStep(getNextWorkingflow());
    }

    @Override
    public void postGattOperationTimeout(CharacteristicAction action, GattOperation oper) {

    }

    /**
     * Static bridges that let WorkflowTask reach the private step methods.
     */
    public static void executeStep(DeviceWorkflowHandler deviceWorkflowHandler, DeviceProtocolState deviceProtocolState) {
        deviceWorkflowHandler.executeWorkflowStep(deviceProtocolState);
    }

    public static DeviceProtocolState fetchNextWorkflow(DeviceWorkflowHandler deviceWorkflowHandler) {
        return deviceWorkflowHandler.getNextWorkingflow();
    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
    }

    private void executeWorkflowStep(DeviceProtocolState action) {
        LogInfo logInfo;
        // A null step only logs a warning; nothing is sent to the device.
        if (action == null) {
            logInfo = getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true);
        } else
            if (DeviceProtocolState.READ_DEVICE_INFO == action) {
                // standard Device Information characteristics
                List<String> uuids = new ArrayList<String>();
                // Six Device Information characteristics, 0x2A24 to 0x2A29, read in one batch;
                // completion arrives later as ReadDone.
                uuids.add("2A24");
                uuids.add("2A25");
                uuids.add("2A26");
                uuids.add("2A27");
                uuids.add("2A28");
                uuids.add("2A29");
                readCharacteristic(uuids);
                return;
            } else
                if (DeviceProtocolState.ENABLE_CHARACTERISTIC == action) {
                    // Both enable and disable act on the characteristics found for the logogram
                    // inside the device's GATT service.
                    enableCharacteristic(IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getGattService()), mDeviceGattService.getGattService());
                    return;
                } else
                    if (DeviceProtocolState.DISABLE_CHARACTERISTIC == action) {
                        disableCharacteristic(IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getGattService()), mDeviceGattService.getGattService());
                        return;
                    } else
                        if (DeviceProtocolState.WRITE_UTC_TIME == action) {
                            // Checked again below; here the result is only logged.
                            boolean isTimeSync = hasCurrentTimeCharacteristic();
                            String logMsg = "TimeSync.State=" + isTimeSync;
                            logInfo = getGeneralLogInfo(mDeviceAddress, logMsg, LogType.Warning_Message, null, true);
                            printLogMessage(logInfo);
                            // The current time bytes are handed to handleWriteResponse with
                            // GATT_SUCCESS for the Current Time characteristic.
                            if (hasCurrentTimeCharacteristic()) {
                                byte[] timeBytes = CurrentTime.getCurrentTime();
                                handleWriteResponse(BluetoothGatt.GATT_SUCCESS, timeBytes, GattUuid.SERVICE, GattUuid.CURRENT_TIME);
                            } else {
                                // Without a Current Time characteristic the time step is skipped
                                // and the next step runs right away.
                                executeWorkflowStep(getNextWorkingflow());
                            }
                            return;
                        } else
                            if (DeviceProtocolState.WAITING_FOR_DISCONNECT == action) {
                                // Reports GATT_SUCCESS, which is 0, as the pair state and then
                                // cancels the connection with DisconnectReason.Cancel.
                                failPairAndDisconnect(DisconnectReason.Cancel, BluetoothGatt.GATT_SUCCESS);
                                return;
                            } else {
                                String logMsg = "failed to handle msg action,undefined=" + action;
                                logInfo = getGeneralLogInfo(mDeviceAddress, logMsg, LogType.Warning_Message, null, true);
                            }
        // Reached only by the null and unknown-step branches, both of which leave logInfo set.
        printLogMessage(logInfo);
    }

    @Override
    public void postHandleMessage(Message msg) {
    }

    @SuppressLint("NewApi")
    private void failPairAndDisconnect(DisconnectReason cancel, int statu) {
        // The result is reported before the connection is cancelled, so the callback still has the
        // device info.
        reportPairState(statu);
        cancelDeviceConnected(cancel);
    }

    private boolean hasCurrentTimeCharacteristic() {
        // Returns false when the service or its list is null, or when walking the list throws.
        if (mDeviceGattService != null && mDeviceGattService.getCharacteristics() != null) {
            try {
                for (BluetoothGattCharacteristic characteristic : mDeviceGattService.getCharacteristics())
                    if (GattUuid.CURRENT_TIME.equals(characteristic.getUuid())) return true;
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private void notifyConnectState(LSConnectState state) {
        // Any state outside these four is dropped without a callback.
        if (LSConnectState.ConnectSuccess == state
                || LSConnectState.Disconnect == state
                || LSConnectState.ConnectFailure == state
                || LSConnectState.Connecting == state) {
            callbackConnectState(ConnectStateMapper.fromStatus(state.getStatus()));
        }
    }

    @Override
    public void onCancel(int pairCmd) {
        super.onCancel(pairCmd);
    }

    @Override
    public String getWriteCharacteristicStatus() {
        // Always returns null.
        return null;
    }

}
