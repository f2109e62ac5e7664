/*
 * Runs the pairing workflow for a Cavo device over GATT. onConnected builds a fixed queue of steps
 * and starts the first one. Later steps are driven by callbacks: enable and read completions
 * arrive through postCharacteristicActionStateChange, and device ACKs whose sequence number equals
 * seqNum arrive through postCharacteristicChange. Packets sent by the device are acknowledged and
 * checked for a bind result, which either advances the workflow or ends pairing with failure. Once
 * the last step reports success, ACKs for pushed settings are reported through notifySettingPush.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IProductModel;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.tracker.ATLoginInfo;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoBind;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoBindCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoPlatform;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoTime;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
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
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Cavo (M6) 设备配对协议
 **/

public class CavoProtocol extends BaseProtoDeviceHandler {

    /**
     * Taken from the connected device's parameters, or a default instance when they carry none.
     * Its userId is sent in the bind request and logged with the bind response.
     */
    private ATUserInfo userInfo;
    /**
     * Sequence number of the last time, platform or screen setting written. onConnected sets it to
     * -1. An ACK from the device with this number moves the workflow to the next step.
     */
    private int seqNum;
    /**
     * Derived from the discovered services on connect. It is used to look up which characteristics
     * to enable or disable.
     */
    private String serviceLogogram;

    public CavoProtocol(String address) {
        super(address);
    }


    @Override
    public void init(Context context, Handler handler, GattCallback callback) {
        super.init(context, handler, callback);
    }

    @Override
    public void onCancel(int id) {
        super.onCancel(id);
    }


    /**
     * A LinkedList used as a Queue is first-in first-out, so the add order below fixes the step
     * sequence, not the order the messages are created. Notifications are therefore enabled before
     * device information is read, and the sequence ends with the wait-for-disconnect step.
     */
    private Queue<WorkflowMessage> buildWorkflowQueue() {
        Queue<WorkflowMessage> queue = new LinkedList<WorkflowMessage>();
        WorkflowMessage read_deviceInfo = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage write_cccd_message = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage write_bind_message = new WorkflowMessage(DeviceProtocolState.WRITE_BIND_NOTICE);
        WorkflowMessage write_time_message = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
        WorkflowMessage init_response_message = new WorkflowMessage(DeviceProtocolState.WRITE_INIT_RESPONSE);
        WorkflowMessage screen_message = new WorkflowMessage(DeviceProtocolState.SYNC_SCREEN_POWER_ON);
        WorkflowMessage wait_disconnect_message = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);

        queue.add(write_cccd_message);
        queue.add(read_deviceInfo);
        queue.add(write_bind_message);
        queue.add(write_time_message);
        queue.add(init_response_message);
        queue.add(screen_message);
        queue.add(wait_disconnect_message);

        return queue;
    }

    /**
     * Writes raw bytes to the M6 write characteristic using WRITE_TYPE_DEFAULT, which is write
     * with response, and then asks for the next GATT event to be handled. A null or empty array is
     * only logged as a warning and nothing is sent. It is used both for workflow steps and for
     * pushed settings, with cmd 0 for ACKs.
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeCommandBytes(int cmd, byte[] commands, String method) {
        if (commands != null && commands.length != 0) {
            addRsponsePacket(commands, mDeviceGattService.getWriteServiceUuid(),
                    BleUuids.CHARACTERISTIC_UUID_WRITE_M6, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, cmd, method);
            handleNextBluetoothGattEvent();
        } else {
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
        }
    }


    /**
     * Acts only on Bind frames carrying the Response sub-command and ignores everything else. The
     * bind step records no sequence number, so a positive response here is what moves the workflow
     * past WRITE_BIND_NOTICE. A negative state sends a PairRequest carrying login info with bond
     * state 3 and then reports pair result -1.
     */
    private void handleBindResponse(CavoPayload payload) {
        if (payload.getControlCmd() == ATCavoControlCmd.Bind && payload.getSubCmd() == ATCavoBindCmd.Response.getValue()) {
            String msg = "#BindResp.State=" + payload.getState() + "; User=" + userInfo.getUserId();
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
            if (payload.getState()) {
                if (currentWorkingflow == DeviceProtocolState.WRITE_BIND_NOTICE) {
                    handleWorkflowStep(getNextWorkingflow());
                }
            } else {
                ATLoginInfo loginInfo = new ATLoginInfo(null);
                loginInfo.setStateOfBond(3);
                LSDevicePairSetting dsPairSetting = new LSDevicePairSetting(mDeviceAddress);
                dsPairSetting.setObj(loginInfo);
                dsPairSetting.setPairCmd(LSPairCommand.PairRequest);
                callbackDeviceData(dsPairSetting);
                notifyPairResult(-1);
            }
        }
    }


    @Override
    public void postPushMessage(PushMessage message) {
        if (message == null) {
            return;
        }

        if (message.getPairSetting() != null) {
            LSDevicePairSetting dsPairSetting = message.getPairSetting();
            LSPairCommand pairCmd = dsPairSetting.getPairCmd();
            String msg = "#OnPairingMsgFailed.Undefined=" + dsPairSetting.getObj() + "; cmd=" + pairCmd + "; step=" + currentWorkingflow;
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
            return;
        } else if (message.getSetting() != null && message.getData() != null) {
            int cmd = message.getCmd();
            byte[] payload = message.getData();
            String msg = "#Push.Message=" + cmd + ", Data=" + ByteUtils.toHexString(payload);
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, msg, LogType.App_Message, null, true);
            this.printLogMessage(logInfo);
            this.writeCommandBytes(cmd, payload, message.getMethod());
        }
    }

    /**
     * The key built from seqNum and the device address identifies which pushed setting the result
     * belongs to. On success the passed errorCode is ignored and Success is reported.
     */
    private void notifySettingPush(int seqNum, boolean success, LSErrorCode errorCode) {
        if (success) {
            String key = BleUtils.getSettingKey(seqNum, mDeviceAddress);
            onSettingPushResults(mDeviceAddress, key, true, LSErrorCode.Success);
        } else {
            String key = BleUtils.getSettingKey(seqNum, mDeviceAddress);
            onSettingPushResults(mDeviceAddress, key, false, errorCode);
        }
    }


    /**
     * Starts the action for one workflow step. Steps that write a setting finish asynchronously,
     * and the matching callback later calls back in with the next step. A null or unrecognised
     * step is only logged.
     */
    private void handleWorkflowStep(DeviceProtocolState step) {
        if (null == step) {
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
            return;
        }
        if (step == DeviceProtocolState.READ_DEVICE_INFO) {
            List<String> list = new ArrayList<String>();
            // These are the standard Device Information characteristics, from model number through
            // manufacturer name.
            list.add("2A24");
            list.add("2A25");
            list.add("2A26");
            list.add("2A27");
            list.add("2A28");
            list.add("2A29");
            boolean ret = readCharacteristic(list);
            // If the reads could not be started, the step is skipped at once instead of waiting
            // for a ReadDone that will not come.
            if (!ret) {
                handleWorkflowStep(getNextWorkingflow());
            }
        } else if (step == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
            List<String> lists = IBGattUtils.findServiceCharacteristics(serviceLogogram, mDeviceGattService.getServiceUuid());
            this.enableCharacteristic(lists, mDeviceGattService.getServiceUuid());
        } else if (step == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
            List<String> lists = IBGattUtils.findServiceCharacteristics(serviceLogogram, mDeviceGattService.getServiceUuid());
            this.disableCharacteristic(lists, mDeviceGattService.getServiceUuid());
        } else if (step == DeviceProtocolState.WRITE_BIND_NOTICE) {
            // No seqNum is stored here, unlike the steps below. This step advances through
            // handleBindResponse instead of an ACK match.
            ATCavoBind bind = new ATCavoBind(ATCavoBindCmd.Request, userInfo.getUserId());
            ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Bind, bind);
            this.writeSetting(setting);
        } else if (step == DeviceProtocolState.WRITE_UTC_TIME) {
            ATCavoTime time = new ATCavoTime();
            ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Setting, time);
            // The sequence number is stored before writing so that the device's ACK can be matched
            // in postCharacteristicChange.
            this.seqNum = setting.getSeqNum();
            this.writeSetting(setting);
        } else if (step == DeviceProtocolState.WRITE_INIT_RESPONSE) {
            ATCavoPlatform platform = new ATCavoPlatform();
            ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Setting, platform);
            this.seqNum = setting.getSeqNum();
            this.writeSetting(setting);
        } else if (step == DeviceProtocolState.SYNC_SCREEN_POWER_ON) {
            // The 20-byte buffer is trimmed by copyOf to the 4 bytes written: one config command
            // byte, a big-endian 2-byte length of 1, and the value byte.
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) ATCavoConfigCmd.SetScreenPowerOn.getValue());
            buffer.putShort((short) 1); //len
            buffer.put((byte) 0x01); //1 : switch on the screen
            byte[] commands = Arrays.copyOf(buffer.array(), buffer.position());
            ATCavoSetting setting = new ATCavoSetting(ATCavoControlCmd.Setting.getValue(), commands);
            this.seqNum = setting.getSeqNum();
            this.writeSetting(setting);
        } else if (step == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            // Reaching this step means every earlier step completed, so success (0) is reported.
            this.notifyPairResult(0);
        } else {
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,undefined=" + step, LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
        }
    }

    /**
     * State 0 means success, and any other value is failure; -1 comes from a rejected bind.
     * Default device info is filled in only on success with device info present. Any non-zero
     * state sets cancelReconnect to true.
     */
    private void notifyPairResult(int state) {
        if (state == 0 && mDeviceInfo != null) {
            fillDefaultDeviceInfo();
        }
        cancelTaskTimeout();
        LSDevicePairSetting result = new LSDevicePairSetting(mDeviceAddress);
        result.setObj(state);
        result.setPairCmd(LSPairCommand.PairResults);
        result.setDevice(mDeviceInfo);
        result.setCancelReconnect(state != 0);
        String msg = "#PairState=" + state + "; Dev=" + this.mDeviceAddress + "; Reconnect=" + result.isCancelReconnect();
        LogInfo logInfo = getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Callback_Msg, null, true);
        this.printLogMessage(logInfo);
        callbackDeviceData(result);
    }

    /**
     * Encodes the setting and writes it with a null method. Callers read the setting's sequence
     * number before calling this.
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeSetting(ATCavoSetting settings) {
        int cmd = settings.getCmd();
        byte[] commands = settings.encodeCmdBytes();
        writeCommandBytes(cmd, commands, null);
    }


    /**
     * Only null or empty fields are filled, so values read from the Device Information service are
     * kept. mDeviceInfo must be non-null; notifyPairResult checks this before calling.
     */
    private void fillDefaultDeviceInfo() {
        if (mDeviceInfo.getModelNumber() == null || mDeviceInfo.getModelNumber().length() == 0) {
            mDeviceInfo.setModelNumber(IProductModel.Band6.getModel());
        }
        if (mDeviceInfo.getFirmwareVersion() == null || mDeviceInfo.getFirmwareVersion().length() == 0) {
            mDeviceInfo.setFirmwareVersion("T030");
        }
        if (mDeviceInfo.getHardwareVersion() == null || mDeviceInfo.getHardwareVersion().length() == 0) {
            mDeviceInfo.setHardwareVersion("H001");
        }
    }

    /**
     * Only these four states are forwarded, mapped by their status code. Any other state is
     * dropped.
     */
    private void handleConnectState(LSConnectState connect) {
        if (LSConnectState.ConnectSuccess == connect || LSConnectState.Disconnect == connect ||
                LSConnectState.ConnectFailure == connect || LSConnectState.Connecting == connect) {
            callbackConnectState(ConnectStateMapper.fromStatus(connect.getStatus()));
        }
    }


    /**
     * The base class is set up first, and only then is the connection reported. Per-connection
     * state is then reset before the queue is built, so that values from an earlier connection
     * cannot match ACKs or skip steps.
     */
    @Override
    public void onConnected(GattConnection2 connection2, GattConnection gattConnection, int state) {
        super.onConnected(connection2, gattConnection, state);
        handleConnectState(LSConnectState.ConnectSuccess);
        serviceLogogram = IBGattUtils.getLogogram(gattConnection.getServices());
        LSDeviceInfo dsDeviceInfo = (LSDeviceInfo) connection2.getDeviceParams();
        mDeviceInfo = dsDeviceInfo;
        isSetNotifyDone = false;
        seqNum = -1;

        userInfo = dsDeviceInfo.getUserInfo();
        if (userInfo == null) {
            userInfo = new ATUserInfo();
        }
        mDeviceInfo.setDeviceSn(null);
        currentProtocolMessageQueue = buildWorkflowQueue();
        // The queue was just built with seven entries, so remove() cannot fail. Its head is the
        // enable-characteristic step.
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getState();
        handleWorkflowStep(currentWorkingflow);

    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
    }

    @Override
    public void syncNextFile(String fileKey) {

    }

    @Override
    public void postMtuChanged(BluetoothGatt bluetoothgatt, int mtu, int status) {


    }

    /**
     * Only packets on the M6 notify characteristic are handled. ACKs for other sequence numbers
     * before the final step are ignored.
     */
    @Override
    public void postCharacteristicChange(UUID serviceUUID, UUID charUUID, byte[] receiveData) {
        if (BleUuids.CHARACTERISTIC_UUID_NOTIFY_M6.equals(charUUID)) {
            M6Packet packet = new M6Packet(receiveData);
            if (!packet.isAck()) {
                String msg = "#" + packet.toString() + "; mCurrentSeqNum=" + this.seqNum;
                LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true);
                this.printLogMessage(logInfo);
                // acknowledge the packet sent by the device
                byte[] ack = packet.toAckBytes();
                this.writeCommandBytes(0, ack, null);
                this.handleBindResponse(packet.getPayloadPacket());
            } else if (packet.getSeqNum() == this.seqNum) {
                // Once the final step is reached there is nothing further to run, so a matching
                // ACK changes nothing.
                if (currentWorkingflow != DeviceProtocolState.WAITING_FOR_DISCONNECT) {
                    handleWorkflowStep(this.getNextWorkingflow());
                }
            } else if (currentWorkingflow == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
                String msg = "#Push.Resp" + packet.getSeqNum() + "; State=" + !packet.isError();
                LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true);
                this.printLogMessage(logInfo);
                this.notifySettingPush(packet.getSeqNum(), !packet.isError(), LSErrorCode.DeviceUnsupported);
            }
        }

    }

    /**
     * Only results from the Device Information service are parsed. Every read still continues the
     * pending GATT operations.
     */
    @Override
    public void postCharacteristicRead(UUID serviceUUID, UUID charUUID, byte[] data) {
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            parseCharacteristicReadResults(serviceUUID, charUUID, data);
        }
        handleNextBluetoothGattEvent();

    }

    @Override
    public void postCharacteristicWrite(UUID serviceUUID, UUID charUUID, byte[] data, GattPacket gattPacket) {
        handleNextBluetoothGattEvent();
    }

    /**
     * ReadDone advances the workflow only during READ_DEVICE_INFO; otherwise it just continues
     * pending GATT operations. EnableDone and DisableDone always advance it, and other actions are
     * ignored. For example, once notifications are enabled, READ_DEVICE_INFO starts.
     */
    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUUID, UUID charUUID) {
        if (CharacteristicAction.ReadDone == action) {
            if (DeviceProtocolState.READ_DEVICE_INFO != currentWorkingflow) {
                handleNextBluetoothGattEvent();
                return;
            }
        } else if (CharacteristicAction.DisableDone != action &&
                CharacteristicAction.EnableDone != action) {
            return;
        }

        handleWorkflowStep(getNextWorkingflow());
    }

    /**
     * Reconnection is allowed whatever the state code.
     */
    @Override
    public boolean getReconnectPermission(int stateCode) {
        return true;
    }

    @Override
    public boolean checkFileDataPrintPermission(UUID serviceUUID, int fileTransferPacketLength, byte[] end) {
        return true;
    }


    @Override
    public void postHandleMessage(Message msg) {

    }

    @Override
    public void postGattOperationTimeout(CharacteristicAction write_bind_noticed, GattOperation gattOperatiion) {

    }


    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }

}
