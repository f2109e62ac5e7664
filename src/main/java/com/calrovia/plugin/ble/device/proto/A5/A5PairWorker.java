/*
 * Runs a pairing session with an A5-protocol BLE device as a fixed queue of workflow steps,
 * started in onConnected. GATT callbacks (postCharacteristicActionStateChange,
 * postCharacteristicWrite) and decoded device packets (analyzeDataPacket) move the queue on. App
 * replies arriving through postPushMessage resume the steps that wait on the user: pair request,
 * random code and pair confirmation. Outgoing commands are framed by mDecoder, mostly with the key
 * of currentDataPackage, and queued on the A5 write characteristic by writeCommandToDevice. Only
 * the first pair result reached, whether success, cancel or disconnect, is reported to the app,
 * through callbackDevicePairedResults.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATLoginInfo;
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmInfo;
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmRequest;
import com.calrovia.plugin.ble.data.tracker.ATPairConfirmState;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATStatusControlSetting;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.OtaFileValidator;
import com.calrovia.plugin.ble.device.proto.ProtoDecoder;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5PacketBuilder;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5ProtoDecoder;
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
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Fields without an access modifier are package-private, so the decode listener and other classes
 * in this package can read and set them directly.
 */
public class A5PairWorker extends BaseProtoDeviceHandler {
    /**
     * Handed to the app unchanged as the PairRequest payload once notifications are enabled;
     * nothing in this class assigns it.
     */
    ATLoginInfo loginInfo;
    /**
     * Reset to false on each connection; EnableDone moves the flow on to the pair request only
     * when this is true, and this class never sets it to true itself.
     */
    boolean isLoginSuccess;
    /**
     * Rebuilt on each connection with decodeListener; it decodes A5 notifications and frames every
     * outgoing command, and stays null until the first onConnected.
     */
    ProtoDecoder mDecoder;


    /**
     * Device code in hex, taken from a 0x7B packet and compared with userRandom in the random
     * check step; the initial "0" and "N" never match each other.
     */
    private String deviceRandom = "0";
    /**
     * Code entered by the app, or copied from deviceRandom in pair mode 5; it is not reset on
     * connect, so setPairingRandom can still recognise a repeated entry.
     */
    private String userRandom = "N";
    /**
     * The user's answer to the pair confirm prompt, false on each connect; it chooses between
     * writing the confirm packet and cancelling, and between results 0 and -1 in
     * PROCESSING_PAIRED_RESULTS.
     */
    private boolean userPairConfirmSuccess = false;
    // 配对状态
    private int mPairState;
    /**
     * Created once per worker with a reference to it, then handed to each new decoder in
     * onConnected so decoded packets come back to this worker.
     */
    private DecodeListener decodeListener = new PairProtocolHandler(this);

    public A5PairWorker(String macAddress) {
        super(macAddress);

    }

    /**
     * Last packet handed in for processing; replies reuse its key, so it must be set before any
     * branch that calls getKey() on it, or that call throws NullPointerException.
     */
    DataPackage currentDataPackage;

    /**
     * The command string is parsed as hex, so "7B" becomes 0x7B; only random code 0x7B, bind
     * result 0xE3 and user info request 0x50 are acted on, and other commands are ignored.
     */
    final void analyzeDataPacket(DataPackage dataPackage) {
        int cmd = Integer.parseInt(dataPackage.getCommand(), 16);
        if (cmd == 0x7B) {// 随机码
            // Drops the first six hex characters (three bytes) of the payload's hex string; for
            // example a 12-character string keeps its last 6 characters as the code.
            deviceRandom = ByteUtils.toHexString(dataPackage.getPayload()).substring(6);
            // A random code is valid only right after the auth response was written; at any other
            // step the session is cancelled with result -1.
            if (currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                this.currentWorkingflow = getNextWorkingflow();

                //记录日志
                String logMessage = "#Random.Num=" + deviceRandom + "; PairMode="
                        + getCurrentDevice().getPairMode() + ", Tag="
                        + currentWorkingflow;
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Pair_Results, null, true));

                // Pair mode 5 needs no user input: the device code is fed straight into
                // setPairingRandom, so the check compares the code with itself and comes out true.
                if (getCurrentDevice().getPairMode() == 5) {
                    setPairingRandom(deviceRandom);
                } else {
                    // Other modes ask the app to show or enter the code; its answer comes back
                    // through postPushMessage as RandomCodeConfirm.
                    LSDevicePairSetting pair = new LSDevicePairSetting(mDeviceAddress);
                    pair.setPairCmd(LSPairCommand.RandomCodeConfirm);
                    pair.setObj(deviceRandom);
                    callbackDeviceData(pair);
                }
            } else {
                //记录异常日志信息
                String logMessage = "#Pair.Exception=" + currentWorkingflow;
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
                cancelDeviceConnected(DisconnectReason.Cancel, -1);
            }
        } else if (cmd == 0xe3) {// 绑定结果返回
            ATDeviceData data = ATDataProfile.parseData(dataPackage.getPayloadBytes(), mDeviceAddress);
            String log = "#" + data.toString() + ", action=" + this.currentWorkingflow;
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, log, LogType.Data_Parse, null, true));

            // Status defaults to 0, so a payload that does not parse to ATPairConfirmRequest is
            // treated as success.
            int status = 0;
            if (data instanceof ATPairConfirmRequest) {
                ATPairConfirmRequest confirm = (ATPairConfirmRequest) data;
                status = confirm.getStatus();
            }
            // Moves on to the pair confirm step only when the random check was the step in
            // progress; the returned state is not used here.
            if (this.currentWorkingflow == DeviceProtocolState.WRITE_RANDOM_NUMBER_CHECK_RESULT) {
                getNextWorkingflow();
            }
            // Status 0 asks the app for pair confirmation; any other status ends the session with
            // result 15.
            if (status == 0) {
                LSDevicePairSetting pair = new LSDevicePairSetting(mDeviceAddress);
                pair.setObj(null);
                pair.setPairCmd(LSPairCommand.PairConfirm);
                callbackDeviceData(pair);
            } else {
                cancelDeviceConnected(DisconnectReason.Cancel, 15);
            }
        } else if (cmd == 0x50) {
            // With no user info on the device info, a default set from A5PacketBuilder is sent
            // instead, and nothing is logged.
            ATUserInfo userInfo = mDeviceInfo.getUserInfo();
            if (userInfo == null) {
                userInfo = A5PacketBuilder.createDefaultUserInfo();
            } else {
                String logMessage = "#PairUpdate.UserInfo=" + userInfo.toString();
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
            }
            byte[] cmdBytes = A5PacketBuilder.encodeUserInfo(userInfo);
            String packetKey = currentDataPackage.getKey();
            byte[] data = mDecoder.encodePackage(packetKey, cmdBytes, currentCmdVersion);
            writeCommandToDevice(data, 1, null);
        }

    }

    /**
     * 提供给工作流程环节，用以回调配对状态
     *
     * @param results
     */
    private void callbackDevicePairedResults(int results) {
        // -2, set in onConnected, means no result yet; the first call wins and stops the task
        // timeout, and later calls, such as the -1 from onDisconnect after a success of 0, are
        // only logged.
        if (this.mPairState == -2) {
            this.mPairState = results;
            cancelTaskTimeout();
            LSDevicePairSetting pair = new LSDevicePairSetting(mDeviceAddress);
            pair.setObj(results);
            pair.setPairCmd(LSPairCommand.PairResults);
            pair.setDevice(mDeviceInfo);
            callbackDeviceData(pair);
        } else {
            String logMessage = "#PairState.Filter=" + results + "; State="
                    + this.mPairState;
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
        }
    }


    /**
     * Reports status as the pair result before disconnecting, so this specific code is recorded
     * ahead of the -1 that onDisconnect would otherwise report.
     */
    @SuppressLint("NewApi")
    private void cancelDeviceConnected(DisconnectReason reason, int status) {
        callbackDevicePairedResults(status);
        cancelDeviceConnected(reason);
    }

    @Override
    public boolean checkFileDataPrintPermission(UUID uuid, int i, byte[] bytes) {
        return true;
    }

    /**
     * Step order of one session; each step ends when its callback or app answer fires and asks for
     * the next. RESET_MTU and RECEIVE_CONFIRM_PAIR have handlers in handleProtocolWorkingflow but
     * are not queued here.
     */
    private Queue<WorkflowMessage> createPairMsgQueue() {
        Queue<WorkflowMessage> messageQueue = new LinkedList<WorkflowMessage>();

        WorkflowMessage msg1 = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage msg3 = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
        WorkflowMessage msg4 = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage msg5 = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
        WorkflowMessage msg6 = new WorkflowMessage(DeviceProtocolState.WRITE_RANDOM_NUMBER_CHECK_RESULT);
        WorkflowMessage msg7 = new WorkflowMessage(DeviceProtocolState.WRITE_PAIR_CONFIRM_RESULT);
        WorkflowMessage msg8 = new WorkflowMessage(DeviceProtocolState.PROCESSING_PAIRED_RESULTS);
        WorkflowMessage msg9 = new WorkflowMessage(DeviceProtocolState.WRITE_DISCONNECT);

        messageQueue.add(msg1);
        messageQueue.add(msg3);
        messageQueue.add(msg4);
        messageQueue.add(msg5);
        messageQueue.add(msg6);
        messageQueue.add(msg7);
        messageQueue.add(msg8);
        messageQueue.add(msg9);

        return messageQueue;
    }

    @Override
    public boolean getReconnectPermission(int i) {
        return false;
    }

    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }

    /**
     * 处理协议对应工作流程
     *
     * @param action
     */
    private void handleProtocolWorkingflow(DeviceProtocolState action) {

        // Runs one step; each branch starts an operation whose completion callback or app reply
        // calls getNextWorkingflow, so the steps chain through callbacks rather than a loop.
        if (action == null) {
            String logMessage = "failed to handle msg action,is null.";
            LogInfo logInfo = getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
        } else if (action == DeviceProtocolState.READ_DEVICE_INFO) {

            // 2A23, 2A27, 2A28 and 2A24 are the standard Device Information System ID, Hardware
            // Revision, Software Revision and Model Number; the step ends on ReadDone in
            // postCharacteristicActionStateChange.
            List<String> readUuids = new ArrayList<>();
            readUuids.add("2A23");
            readUuids.add("2A27");
            readUuids.add("FCC8");
            readUuids.add("2A28");
            readUuids.add("2A24");
            readCharacteristic(readUuids);
        } else if (action == DeviceProtocolState.RESET_MTU) {
            // Does no MTU work and simply skips to the following step.
            DeviceProtocolState nextAction = getNextWorkingflow();
            handleProtocolWorkingflow(nextAction);
        } else if (action == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
            // A501 is disabled first; DisableDone then leads to ENABLE_CHARACTERISTIC, which
            // passes a null list, and EnableDone drives the pair request.
            List<String> writeUuids = new ArrayList<>();
            writeUuids.add("A501");
            this.disableCharacteristic(writeUuids, this.mDeviceGattService.getServiceUuid());
        } else if (action == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
            this.enableCharacteristic(null, this.mDeviceGattService.getServiceUuid());
        } else if (action == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
            // Pair modes 4 and 5 are sent as they are; any other value, for example 0 or 7, is
            // sent as 3.
            int pairMode = 3;
            if (getCurrentDevice().getPairMode() == 4) {
                pairMode = 4;
            } else if (getCurrentDevice().getPairMode() == 5) {
                pairMode = 5;
            }
            byte[] cmdBytes = A5PacketBuilder.encodeAuthResponse(currentCmdVersion, pairMode);
            String packetKey = currentDataPackage.getKey();
            byte[] data = mDecoder.encodePackage(packetKey, cmdBytes, currentCmdVersion);
            writeCommandToDevice(data, 1, null);
        } else if (action == DeviceProtocolState.WRITE_RANDOM_NUMBER_CHECK_RESULT) {
            // checked is true only on an exact, case-sensitive match, so "1234" against "1234" is
            // true but "abcd" against "ABCD" is false; the write is tagged 0x7b.
            boolean checked = deviceRandom.equals(userRandom);
            byte[] cmdBytes = A5PacketBuilder.encodeRandomCheck(userRandom, checked);
            String packetKey = currentDataPackage.getKey();
            byte[] data = mDecoder.encodePackage(packetKey, cmdBytes, currentCmdVersion);
            writeCommandToDevice(data, 0x7b, null);

        } else if (action == DeviceProtocolState.RECEIVE_CONFIRM_PAIR) {
            LSDevicePairSetting pair = new LSDevicePairSetting(mDeviceAddress);
            pair.setObj(null);
            pair.setPairCmd(LSPairCommand.PairConfirm);
            callbackDeviceData(pair);
        } else if (action == DeviceProtocolState.WRITE_PAIR_CONFIRM_RESULT) {

            // Weight 60 and height 1.75 are used when no user info is present; the write is tagged
            // 227 so postCharacteristicWrite can move on once its last frame is out, while a
            // declined confirm cancels with result 2.
            if (this.userPairConfirmSuccess == true) {
                float weight=60;
                float height=1.75F;
                ATUserInfo userInfo = mDeviceInfo.getUserInfo();
                if (userInfo!=null){
                    weight=userInfo.getWeight();
                    height=userInfo.getHeight();
                    String logMessage = "#PairUpdate.UserInfo=" + userInfo.toString();
                    printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
                }

                byte[] cmdBytes = A5PacketBuilder.encodePairConfirm(this.userPairConfirmSuccess, weight,height);
                String packetKey = currentDataPackage.getKey();
                byte[] data = mDecoder.encodePackage(packetKey, cmdBytes, currentCmdVersion);
                writeCommandToDevice(data, 227, null);
            } else {
                cancelDeviceConnected(DisconnectReason.Cancel, 2);
            }
        } else if (action == DeviceProtocolState.PROCESSING_PAIRED_RESULTS) {
            // 0 when the user confirmed, otherwise -1; either value still passes through the
            // first-result-wins filter.
            int results = -1;
            if (this.userPairConfirmSuccess == true) {
                results = 0;
            }
            callbackDevicePairedResults(results);
        } else {
            String logMessage = "failed to handle msg action,undefined=" + action;
            LogInfo logInfo = getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
        }
    }

    @Override
    public void init(Context context, Handler handler, GattCallback callback) {
        super.init(context, handler, callback);
    }

    /**
     * Sends a status-control setting built with 0 under the fixed packet key "8000", so unlike the
     * replies it does not depend on currentDataPackage.
     */
    private void loginReset() {
        ATStatusControlSetting setting = new ATStatusControlSetting(0);
        byte[] cmdBytes = setting.encodeCmdBytes();
        byte[] data = mDecoder.encodePackage("8000", cmdBytes, currentCmdVersion);
        this.writeCommandToDevice(data, setting.getCmd(), null);
    }

    /**
     * Answers the device login with "01", framed with the key of the current packet.
     */
    final void loginResp() {
        byte[] cmdBytes = A5PacketBuilder.encodeLoginResponse("01", currentCmdVersion);
        String packetKey = currentDataPackage.getKey();
        byte[] data = mDecoder.encodePackage(packetKey, cmdBytes, currentCmdVersion);
        writeCommandToDevice(data, 1, null);
    }

    @Override
    public void onCancel(int cance) {
        super.onCancel(cance);
    }

    /**
     * Device info is taken from the connection params before anything reads mDeviceInfo, and
     * per-session state and a fresh decoder are set up before the first step runs.
     */
    @Override
    public void onConnected(GattConnection2 gattConnection2, GattConnection gattConnection, int i) {
        super.onConnected(gattConnection2, gattConnection, i);
        mDeviceInfo = (LSDeviceInfo) gattConnection2.getDeviceParams();
        updateDeviceConnectState(LSConnectState.ConnectSuccess);

        isLoginSuccess = false;
        currentCmdVersion = null;
        isSetNotifyDone = false;

        mDecoder = new A5ProtoDecoder(mDeviceAddress, decodeListener);
        this.userPairConfirmSuccess = false;
        this.mPairState = -2;
        // The service UUID selects the protocol type; Unknown only reports a successful connection
        // and runs no pairing steps.
        LSProtocolType protocolType = OtaFileValidator.getInstance().getProtocolType(gattConnection.getServiceUuid());
        if (protocolType == LSProtocolType.Unknown) {
            String uuidStr = "null";
            if (gattConnection.getServiceUuid() != null) {
                uuidStr = gattConnection.getServiceUuid().toString();
            }
            String logMessage = "failed to parse protocol,undefined service = " + uuidStr;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
            callbackConnectState(ConnectStateMapper.ConnectSuccess);
        } else {
            Queue characteristicQueue = BleUtils.buildCharacteristicQueue(gattConnection.getCharacteristicList(), protocolType);
            mDeviceGattService.setCharacteristicQueue(characteristicQueue);

            String logMessage = "protocol=" + protocolType + "; characteristics{" + BleUtils.describeCharacteristics(characteristicQueue) + "}";
            printLogMessage(this.getGeneralLogInfo(super.mDeviceAddress, logMessage, LogType.Data_Parse, null, true));


            mDeviceInfo.setProtocolType(protocolType.toString());
            currentProtocolMessageQueue = createPairMsgQueue();
            // remove() takes READ_DEVICE_INFO from the freshly filled queue, so it cannot fail on
            // an empty queue here.
            currentProtocolMessage = currentProtocolMessageQueue.remove();
            this.currentWorkingflow = currentProtocolMessage.getState();
            handleProtocolWorkingflow(currentWorkingflow);

        }
    }


    /**
     * Reports -1 only if no result was reported earlier, since callbackDevicePairedResults keeps
     * the first one.
     */
    @Override
    public void onDisconnect(DisconnectReason disconnectReason) {
        super.onDisconnect(disconnectReason);

        callbackDevicePairedResults(-1);
    }

    /**
     * Forwards only the four listed states; any other LSConnectState is dropped without a
     * callback.
     */
    private void updateDeviceConnectState(LSConnectState connectState) {
        if (LSConnectState.ConnectSuccess == connectState
                || LSConnectState.Disconnect == connectState
                || LSConnectState.ConnectFailure == connectState
                || LSConnectState.Connecting == connectState) {

            int status = connectState.getStatus();
            ConnectStateMapper state = ConnectStateMapper.fromStatus(status);
            callbackConnectState(state);
        }
    }

    /**
     * Synchronized on this worker, so queueing a packet and starting the next GATT event run
     * together per call; cmd tags the packet for postCharacteristicWrite, and packetKey is a push
     * message key or null.
     */
    @SuppressLint("InlinedApi")
    final synchronized void writeCommandToDevice(byte[] cmdBytes, int cmd,
                                                 String packetKey) {

        addRsponsePacket(cmdBytes, BleUuids.PEDOMETER_SERVICE_UUID_A5,
                BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, 2, cmd, packetKey);
        handleNextBluetoothGattEvent();
    }

    @Override
    public void postCharacteristicActionStateChange(
            CharacteristicAction action, UUID serviceUuid,
            UUID characteristicUuid) {
        // At the device info step ReadDone ends the step; at any other step it only starts the
        // next queued GATT event.
        if (CharacteristicAction.ReadDone == action) {
            if (DeviceProtocolState.READ_DEVICE_INFO == this.currentWorkingflow) {
                // Older products without system pair confirmation are ended at once with result 0.
                if (isOldProduct() && this.mDeviceInfo.isSystemPairConfirm() == false) {
                    cancelDeviceConnected(DisconnectReason.Cancel, 0);
                    return;
                }
                DeviceProtocolState nextProtocolMessage = getNextWorkingflow();
                handleProtocolWorkingflow(nextProtocolMessage);
            } else {
                handleNextBluetoothGattEvent();
                return;
            }
        } else if (CharacteristicAction.DisableDone == action) {
            DeviceProtocolState nextProtocolMessage = getNextWorkingflow();
            handleProtocolWorkingflow(nextProtocolMessage);
            return;
        } else if (CharacteristicAction.EnableDone == action) {
            // Notification set-up is marked done even without login; the pair request reaches the
            // app only after a successful login, and the auth response write then waits for
            // setPairingRequest(true).
            isSetNotifyDone = true;
            if (isLoginSuccess == true) {
                if (this.currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                    DeviceProtocolState nextProtocolMessage = this.currentWorkingflow = getNextWorkingflow();
                    if (nextProtocolMessage == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                        LSDevicePairSetting pair = new LSDevicePairSetting(mDeviceAddress);
                        pair.setObj(this.loginInfo);
                        pair.setPairCmd(LSPairCommand.PairRequest);
                        callbackDeviceData(pair);
                    }
                }
            }
        }
    }


    @Override
    public void postCharacteristicChange(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        // Only A5 service notifications reach the decoder, which reports back through
        // decodeListener.
        if (serviceUUID != null && serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)){
            mDecoder.decodePackage(characteristicUUID,value,"AA01");
        }
    }

    @Override
    public void postCharacteristicRead(UUID serviceUUID, UUID characterUUID, byte[] value) {


        // The System ID read also yields the device ID and serial number; outside this service
        // only the ANCS text read characteristic is handled, as battery, and other reads start no
        // next event.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            parseCharacteristicReadResults(serviceUUID, characterUUID, value);
            handleNextBluetoothGattEvent();
            if (BleUuids.DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID.equals(characterUUID)){
                this.mDeviceInfo.setDeviceId(ByteUtils.toDeviceId(value));
                this.mDeviceInfo.setDeviceSn(DataParseUtils.toDeviceSn(value));
            }

        } else {

            if (BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ.equals(characterUUID)) {
                ATBatteryInfo batInfo = new ATBatteryInfo(value);
                this.mDeviceInfo.setBattery(batInfo.getBattery());
                handleNextBluetoothGattEvent();
            }

        }
    }

    @Override
    public void postCharacteristicWrite(UUID serviceUUID, UUID characterUUID,
                                        byte[] value, GattPacket callbackData) {
        // The next GATT event is started first; a packet counts as sent only when frame index
        // equals frame count, for example frame 3 of 3.
        handleNextBluetoothGattEvent();
        if (DeviceProtocolState.WRITE_PAIR_CONFIRM_RESULT == this.currentWorkingflow) {
            if (callbackData != null && callbackData.getCmd() == 227) {
                if (callbackData.getFrameIndex() == callbackData.getFrameCount()) {
                    DeviceProtocolState nextProtocolMessage = getNextWorkingflow();
                    handleProtocolWorkingflow(nextProtocolMessage);
                }
            }
        }
        // Writes carrying a message key come from postPushMessage, and their success is reported
        // once, on the last frame.
        if (callbackData != null && callbackData.hasMsgKey() == true) {
            if (callbackData.getFrameCount() == callbackData.getFrameIndex()) {
                onSettingPushResults(this.mDeviceAddress,callbackData.getMsgKey(),true, LSErrorCode.Success);
            }
        }
    }

    @Override
    public void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {
    }

    @Override
    public void postHandleMessage(Message message) {

    }

    @Override
    public void postMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int i1) {

    }

    @Override
    public void syncNextFile(String fileUuid) {

    }

    @Override
    public void postPushMessage(PushMessage pushMessage) {
        // Pair settings are routed by command and object type; a mismatched type, such as
        // RandomCodeConfirm with a non-String object, is logged as undefined.
        if (pushMessage == null) {
            return;
        } else if (pushMessage.getPairSetting() != null) {
            LSDevicePairSetting setting = pushMessage.getPairSetting();
            LSPairCommand command = setting.getPairCmd();
            Object obj = setting.getObj();
            String logMessage = "#Push.Message=" + obj + ", Cmd="
                    + command + "; Tag=" + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.App_Message, null, true));
            if (LSPairCommand.RandomCodeConfirm == command && obj instanceof String) {
                setPairingRandom((String) obj);
            } else if (LSPairCommand.PairConfirm == command && obj instanceof ATPairConfirmInfo) {
                ATPairConfirmInfo info = (ATPairConfirmInfo) obj;
                boolean matched = info.getConfirmState() == ATPairConfirmState.Success;
                setPairingConfirm(matched);
            } else if (LSPairCommand.PairRequest == command && obj instanceof Boolean) {
                setPairingRequest((Boolean) obj);
            } else {
                logMessage = "#PairCmd.Undefined=" + command;
                printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
            }
        } else if (pushMessage.getPairKey() != null && pushMessage.getPayload() != null) {
            // Raw pushes are framed under the fixed key "8000" and keep their own command code and
            // message key for postCharacteristicWrite.
            byte[] payload = pushMessage.getPayload();
            byte[] data = mDecoder.encodePackage("8000", payload, currentCmdVersion);
            writeCommandToDevice(data, pushMessage.getCmdCode(), pushMessage.getMsgKey());
        }
    }


    /**
     * 设置配对验证结果
     *
     * @param matched
     */
    public void setPairingConfirm(boolean matched) {
        String logMessage = "#PairConfirm.State=" + matched + "; Mac="
                + this.mDeviceAddress + "; Tag="
                + this.currentWorkingflow;
        printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
        // Ignored outside the pair confirm step, so an early or late answer changes nothing.
        if (this.currentWorkingflow == DeviceProtocolState.WRITE_PAIR_CONFIRM_RESULT) {
            this.userPairConfirmSuccess = matched;
            handleProtocolWorkingflow(this.currentWorkingflow);
        }
    }

    /**
     * 设置应用输入的随机码
     *
     * @param random
     * @return 设置返回状态值
     */
    public int setPairingRandom(final String random) {
        // Returns 1 when accepted at the check step, 12 when not at that step but the code equals
        // the last accepted one, and 13 otherwise, including for a null code.
        if (this.currentWorkingflow == DeviceProtocolState.WRITE_RANDOM_NUMBER_CHECK_RESULT) {
            this.userRandom = random;
            handleProtocolWorkingflow(this.currentWorkingflow);
            return 1;
        } else if (this.userRandom != null && random != null && random.equals(this.userRandom)) {
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "device pair,app input repeat random code", LogType.Warning_Message, "", true));
            return 12;
        } else {
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, "device unrequest,app input random code:" + random, LogType.Warning_Message, "", true));
            return 13;
        }
    }

    /**
     * 配对状态
     */
    public void setPairingRequest(boolean matched) {
        // Acts only while the auth response step is waiting; true writes the auth response, and
        // false disconnects without reporting a pair result here.
        if (this.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
            if (matched == true) {
                handleProtocolWorkingflow(this.currentWorkingflow);
            } else {
                disconnect();
            }
        } else {
            String logMessage = "failed to send pair request confirm,status error" + this.currentWorkingflow;
            printLogMessage(getGeneralLogInfo(this.mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
        }
    }


}
