/*
 * Runs the sync session with one A5-protocol BLE device and answers the app's push requests for
 * it. After a connection, onConnected builds a queue of workflow steps (device info read, MTU,
 * notification disable/enable, auth response, or a login reset first), and the GATT completion
 * callbacks advance it one step at a time until the session waits for data. Incoming notifications
 * are routed by service to the package decoder, the ANCS text/image reply handlers, the file-sync
 * handler or the DFU handler. analyzeDataPacket writes replies to decoded packages, and
 * callbackDataPackage turns them into app callbacks. Every write is added to the base class's GATT
 * event queue and followed by handleNextBluetoothGattEvent. Fields such as mDeviceUpgradeStatus,
 * mFileMsgKey and mOtaPlugin track a single firmware or dial push at a time and are reset in
 * onConnected and onDisconnect.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.IDeviceCmdSetting;
import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPhoneCallState;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATBurnCodeData;
import com.calrovia.plugin.ble.data.tracker.ATControlCmd;
import com.calrovia.plugin.ble.data.tracker.ATControlData;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATDeviceInfo;
import com.calrovia.plugin.ble.data.tracker.ATDialInfoResp;
import com.calrovia.plugin.ble.data.tracker.ATDialSyncStatus;
import com.calrovia.plugin.ble.data.tracker.ATDialSyncStatusData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.data.tracker.ATImageInfo;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.data.tracker.ATWorkStateData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATBurnCodeSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQuerySetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATDeviceMode;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialRemoveSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStatusSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATReadSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATStatusControlSetting;
import com.calrovia.plugin.ble.device.ancs.AncsMessage;
import com.calrovia.plugin.ble.device.ancs.AncsPacket;
import com.calrovia.plugin.ble.device.ancs.AncsPacketSplitter;
import com.calrovia.plugin.ble.device.logic.DeviceLogicManager;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListener;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListenerRegistry;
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
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.FileUpdateCommand;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.log.ReportCentre;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class A5SyncWorker extends BaseProtoDeviceHandler {
    // Lower reconnect bound. getReconnectPermission passes it to checkReconnectPermission after
    // MAX_RECONNECT_COUNT, so the argument order there is max first, then min.
    private static final int MIN_RECONNECT_COUNT = 3;
    private static final int MAX_RECONNECT_COUNT = 5;

    // A new decoder is created in every onConnected and bound to decodeListener, so it is null
    // until the first connection.
    ProtoDecoder mDecoder;
    // Firmware file of the running upgrade. upgradeDevice sets it and onConnected clears it.
    // isUpdating and handleReadMessage both require it to be non-null before they treat an upgrade
    // as running.
    private File mUpgadeFile;
    // Last package handled by analyzeDataPacket. The WRITE_AUTH_RESPONSE step takes its packet
    // header as the reply key, so a package must have arrived before that step runs.
    DataPackage currentDataPackage;
    // Upgrading while a firmware or dial push runs. While it is Upgrading, postPushMessage refuses
    // other settings. It returns to Unknown on completion, failure, cancel or disconnect.
    private LSUpgradeState mDeviceUpgradeStatus;
    // The active firmware transfer, created only by upgradeDevice and only when null. It receives
    // DFU notifications, write completions and MTU changes while it is set.
    private DeviceDataParser mOtaPlugin;
    // Key under which file-push progress and state are reported. postPushMessage sets it for
    // commands 0xffff and 249, and a cancel or a new connection clears it.
    private String mFileMsgKey;
    // Last status-control setting pushed. Its factory-mode value replaces the auth response once.
    // On disconnect it is reported as a success and cleared.
    private ATStatusControlSetting mControlSetting;
    // Payload size used to split ANCS data. postMtuChanged sets it to the negotiated MTU minus 3
    // and falls back to 20 when the result is not positive.
    private int mtuOfData = 20;
    private ATExerciseNotify mSportsNotify;
    // Set only when a characteristic of the ANCS service gets enabled. writePushMessage refuses
    // setting codes 3 and 2 until it is true.
    private boolean isSupportAncs;
    // Cleared in onConnected. The enable-done and login-reset paths advance to the auth response
    // only while it is true.
    boolean isLoginSuccess;

    // The single pending battery or image read. A second read request is dropped while it is set,
    // and it is cleared once a response or timeout has been reported.
    private ATReadSetting mReadSetting;
    // Query command of the latest push. callbackDataPackage attaches it to every generically
    // parsed data object.
    private ATDataQueryCmd currentQueryCmd;
    // Dial file of a command-249 push. While it is set, a transfer success sends a dial status
    // command instead of finishing the upgrade.
    private File mDialStyleFile;
    // Latest parsed battery reading. Reads that cannot run are answered with it, or with an empty
    // ATBatteryInfo when it is still null.
    private ATBatteryInfo mBatteryInfo;
    // Outgoing ANCS messages waiting for the device to request their content, keyed by lookup key.
    // A new concurrent map is created for each connection.
    private Map<String, AncsMessage> ancsMessageMap;
    // File-sync handler. syncNextFile replaces it with a fresh instance before each queued file
    // starts.
    private A5FileSyncHandler filePlugin;

    // File-sync requests waiting, in arrival order, while another file is still syncing.
    private List<ATFileSyncSetting> fileSyncReqs;

    // Handed to each new A5ProtoDecoder created in onConnected.
    private DecodeListener decodeListener = new SyncProtocolHandler(this);

    // Set while a dial removal waits for its command-249 reply. That reply then reports the
    // removal result instead of starting a dial upload.
    private ATDialRemoveSetting dialRemoveSetting = null;

    public A5SyncWorker(String deviceAddress) {
        super(deviceAddress);
    }

    // Writes the device's reply to one decoded package. A command that parses to 255 is logged and
    // gets no reply. Otherwise the hex command is read as an int, for example "50" gives 80. The
    // package and its command version are kept for later replies, including the auth step.
    @SuppressLint("InlinedApi")
    final void analyzeDataPacket(DataPackage dataPkg) {
        String command = dataPkg.getCommand();
        String msgKey = dataPkg.getPacketHeader();
        int cmdType = A5ProtoDecoder.parsePackageCommand(command);
        if (cmdType == 255) {
            String msg = "failed to parse data package command,has exception..." + dataPkg.toString();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            return;
        }
        int cmd = Integer.parseInt(command, 16);
        currentDataPackage = dataPkg;
        this.currentCmdVersion = dataPkg.getCmdVersion();
        if (80 == cmd) {
            // resp device info

            ATUserInfo userInfo = this.mDeviceInfo.getUserInfo();
            // The app's user info is sent back when present; otherwise a default built by
            // A5PacketBuilder is sent, so the device always gets a reply.
            if (userInfo == null) {
                userInfo = A5PacketBuilder.createDefaultUserInfo();
            } else {
                String userInfoDesc = "syncing,update user info=" + userInfo.toString();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, userInfoDesc, LogType.Warning_Message, null, true));
            }
            byte[] responseCommand = A5PacketBuilder.encodeUserInfo(userInfo);
            byte[] dataPackage = this.mDecoder.encodePackage(msgKey, responseCommand, this.currentCmdVersion);
            this.writeCommandToDevice(dataPackage, false, 1, null);

            // Only the first such package after connecting queries the config and reports
            // ConnectSuccess. The reply above is queued first, so the config query follows it.
            if (getDeviceConnectState() != LSConnectState.ConnectSuccess) {
                this.queryConfig();
                this.updateDeviceConnectState(LSConnectState.ConnectSuccess);
            }
        } else if (225 == cmd) {
            analyzeSportsModePacket(dataPkg);

        } else if (26 == cmd) {
            // A work-state package gets a reply formatted by the parsed object with supported set
            // to true. Anything else under this command falls back to the generic "01" response.
            ATDeviceData workData = ATDataProfile.parseData(dataPkg.getDataBytes(), mDeviceAddress);
            if (workData != null && workData instanceof ATWorkStateData) {
                boolean supported = true;
                byte[] responseCommand = ((ATWorkStateData) workData).formatRespPacket(supported);
                byte[] dataPackage = this.mDecoder.encodePackage(msgKey, responseCommand, this.currentCmdVersion);
                this.writeCommandToDevice(dataPackage, false, 1, null);
            } else {
                byte[] responseCommand = A5PacketBuilder.encodeResponse("01", command);
                byte[] dataPackage = this.mDecoder.encodePackage(msgKey, responseCommand, this.currentCmdVersion);
                this.writeCommandToDevice(dataPackage, false, 1, null);
            }

        } else if (A5FileSyncHandler.isFileSyncCmd(cmd)) {
            // File-sync commands go to the file-sync handler together with the raw package, and no
            // generic reply is written here.
            ATDeviceData deviceData = ATDataProfile.parseData(dataPkg.getDataBytes(), mDeviceAddress);
            this.filePlugin.handleFileMessage(deviceData, dataPkg);
        } else {
            // Every other command gets the generic "01" response echoing its command.
            byte[] responseCommand = A5PacketBuilder.encodeResponse("01", command);
            byte[] dataPackage = this.mDecoder.encodePackage(msgKey, responseCommand, this.currentCmdVersion);
            this.writeCommandToDevice(dataPackage, false, 1, null);
        }
    }

    // Parses a sports-mode notice and echoes it back unless its flag is 0x01, in which case the
    // reply is held. For cmd version "AA01" the first four hex characters (two bytes) are cut
    // before parsing.
    private void analyzeSportsModePacket(DataPackage dataPackage) {
        String packageData = dataPackage.getDataHex();
        if ("AA01".equalsIgnoreCase(dataPackage.getCmdVersion())) {
            packageData = new String(dataPackage.getDataHex().substring(4));
        }

        mSportsNotify = (ATExerciseNotify) ATDataProfile.parseData(ByteUtils.hexToBytes(packageData), mDeviceAddress);
        // The parsed object is cast to ATExerciseNotify, so a null result ends here with only a
        // log entry.
        if (mSportsNotify == null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to parse sports mode,has exception...", LogType.Warning_Message, null, false));
            return;
        }
        String msgKey = dataPackage.getPacketHeader();
        if (mSportsNotify.getFlag() == 0x01) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "waiting for gps state and positioning confirm......", LogType.Warning_Message, null, false));
        } else {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "response sport status notify...", LogType.Warning_Message, null, false));
            byte[] sportsCommand = A5PacketBuilder.encodeSportsNotify(mSportsNotify, null);
            byte[] broadcastData = this.mDecoder.encodePackage(msgKey, sportsCommand, this.currentCmdVersion);
            this.writeCommandToDevice(broadcastData, false, 1, null);
        }
    }

    // Answers a read request with cached battery data. A null cache becomes an empty
    // ATBatteryInfo, so the app always gets an object. The tag only appears in the log.
    private void callbackBattery(String cmdMessage, ATBatteryInfo batteryInfo, String tag) {
        if (batteryInfo == null) {
            batteryInfo = new ATBatteryInfo(null);
        }
        String msg = "#Battery.Cache=" + batteryInfo.getBattery() + "; Mac=" + mDeviceAddress + "; Tag=" + tag;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        this.onSettingPushResponse(mDeviceAddress, cmdMessage, batteryInfo);
    }

    // Reports an image push result under the key built from setting code 3. A null message logs
    // "#" as its id.
    private void callbackImageMessageResp(AncsMessage message, boolean supported, LSErrorCode errorCode) {
        String msgId = message != null ? String.format("%02d", message.getMsgId()) : "#";
        String body = "#OnImageMessage.Resp=[3]; status=" + supported + "; errorCode=" + errorCode + "; msgId=" + msgId;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, body, LogType.Warning_Message, null, true));
        String msgKey = BleUtils.buildMsgKey(3, mDeviceAddress);
        this.onSettingPushResults(mDeviceAddress, msgKey, supported, errorCode);
    }

    // Reports a text push result. The key uses type 3 unless the message's category is
    // IncomingCall, which uses type 2. For example, a call message builds its key from 2.
    private void callbackTextMessageResp(AncsMessage message, boolean supported, LSErrorCode errorCode) {
        String msgId = message != null ? String.format("%02d", message.getMsgId()) : "#";
        int msgType = 3;
        if (message != null) {
            int type = LSAppCategory.IncomingCall.getValue();
            if (message.getCategory() == type) {
                msgType = 2;
            }
        }
        String body = "#OnTextMessage.Resp=[" + msgType + "]; status=" + supported + "; errorCode=" + errorCode + "; msgId=" + msgId;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, body, LogType.Warning_Message, null, true));
        String msgKey = BleUtils.buildMsgKey(msgType, mDeviceAddress);
        this.onSettingPushResults(mDeviceAddress, msgKey, supported, errorCode);
    }

    // A cancel carrying an ATFileSyncSetting only stops the file-sync handler, and no result is
    // reported here. Any other cancel ends a firmware or dial push: it reports UserCancel failure,
    // stops the OTA transfer, clears the upgrade state and then confirms the cancel push itself as
    // a success.
    private void cancelFileUpdating(String msgKey, IDeviceSetting setting) {
        String msg = "#FileSync.Cancel=" + mFileMsgKey + "; pushKey=" + msgKey + "; filePlugin=" + this.filePlugin;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        if (setting != null && setting instanceof ATFileSyncSetting) {
            if (this.filePlugin != null) {
                this.filePlugin.cancelFileSync();
            }
        } else {
            // This must run before mFileMsgKey is cleared below, since it reports under that key;
            // with no push under way there is nothing to report.
            if (mFileMsgKey != null) {
                this.onFilePushStateChanged(mDeviceAddress, mFileMsgKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
            }

            if (mOtaPlugin != null) {
                mOtaPlugin.cancel();
            }
            // Resetting these three fields makes isUpdating false and lets postPushMessage accept
            // pushes again.
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            this.mOtaPlugin = null;
            this.mFileMsgKey = null;
            this.onSettingPushResults(mDeviceAddress, msgKey, true, LSErrorCode.Success);
        }
    }

    // Returns true only when a control setting holds a factory-mode value that A5PacketBuilder
    // accepts. A null setting or value gives false.
    private boolean checkFactoryMode() {
        if (mControlSetting == null || mControlSetting.getFactoryMode() == null) {
            return false;
        }

        String commandValue = this.mControlSetting.getFactoryMode();
        boolean factoryFlag = A5PacketBuilder.isFactoryMode(commandValue);

        String msg = "#FactoryMode=" + commandValue + "; State=" + factoryFlag + "; Mac=" + mDeviceAddress;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
        return factoryFlag;
    }

    private void checkUnfinishedResponsePacket() {
        // report a failure for every queued write that is still waiting for its response
        try {
            Queue<GattOperation> eventQueue = this.getBluetoothGattEventQueue();
            if (eventQueue == null || eventQueue.size() == 0) {
                return;
            }
            // The size is read once, so the loop removes exactly the entries present at the start.
            // Reads, enables and writes without a callback are dropped without a report.
            int eventCount = eventQueue.size();
            for (int i = 0; i < eventCount; i++) {
                GattOperation event = eventQueue.remove();
                if (event == null) {
                    continue;
                }
                if (CharacteristicAction.WriteCharacteristic != event.getAction()) {
                    continue;
                }
                GattPacket packet = event.getPacket();
                if (packet == null || !packet.hasCallback()) {
                    continue;
                }
                // Each pending write is failed with AbnormalDisconnect under the key built from
                // its setting code.
                String msgKey = BleUtils.buildMsgKey(packet.getSettingCode(), mDeviceAddress);
                this.onSettingPushResults(mDeviceAddress, msgKey, false, LSErrorCode.AbnormalDisconnect);
            }
            this.clearBluetoothGattEventQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the step order for this connection. PairToSync runs LOGIN_RESET, then
    // WRITE_AUTH_RESPONSE, then WAITING_TO_RECEIVE_DATA. Other modes run READ_DEVICE_INFO,
    // RESET_MTU, DISABLE_CHARACTERISTIC and ENABLE_CHARACTERISTIC before the same two final steps.
    // onConnected takes the first step, and later steps come from getNextWorkingflow.
    private Queue<WorkflowMessage> createSyncMsgQueue() {
        Queue<WorkflowMessage> queue = new LinkedList<>();

        WorkflowMessage readDeviceInfo = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage resetMTUMsg = new WorkflowMessage(DeviceProtocolState.RESET_MTU);
        WorkflowMessage disableCharacterMsg = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
        WorkflowMessage enableCharacterMsg = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage verifyDevice = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
        WorkflowMessage waitingDataSync = new WorkflowMessage(DeviceProtocolState.WAITING_TO_RECEIVE_DATA);
        WorkflowMessage loginReset = new WorkflowMessage(DeviceProtocolState.LOGIN_RESET);

        if (gattClient.getConnectMode() == ConnectMode.PairToSync) {
            queue.add(loginReset);
        } else {
            queue.add(readDeviceInfo);
            queue.add(resetMTUMsg);
            queue.add(disableCharacterMsg);
            queue.add(enableCharacterMsg);
        }

        queue.add(verifyDevice);
        queue.add(waitingDataSync);

        return queue;
    }

    // Marks notification setup as done. The workflow moves past ENABLE_CHARACTERISTIC only when
    // login has succeeded, and the auth response runs only if the following step is
    // WRITE_AUTH_RESPONSE. Otherwise nothing advances here.
    private void handleCharacteristicEnableAction(CharacteristicAction actionState, UUID serviceId, UUID characteristicId) {
        this.isSetNotifyDone = true;
        if (!this.isLoginSuccess) {
            return;
        }
        if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
            currentWorkingflow = this.getNextWorkingflow();
            if (currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                this.handleProtocolWorkingflow(currentWorkingflow);
            }
        }
    }

    // Serves the device's requests for an image push. The lookup key masks the command to its low
    // 7 bits, so 0x81 and 0x01 both give 0x01 and reach the same entry. Partial packets return and
    // wait for the rest.
    private void handleImageMessageResp(byte[] data, UUID characteristicId) {
        AncsPacket packet = new AncsPacket(data, true);
        String lookupKey = AncsMessage.keyOf(true, packet.getMsgId(), packet.getCommand() & 0x7f);
        AncsMessage ancsMessage = ancsMessageMap.get(lookupKey);
        if (!packet.isComplete()) {
            return;
        }
        // An unknown message id is still answered with success, with a null message.
        if (ancsMessage == null) {
            this.callbackImageMessageResp(null, true, LSErrorCode.Success);
            return;
        }
        // push first if attach info exists
        this.onSettingPushResponse(mDeviceAddress, null, ancsMessage);

        // Status 0x02 means the device declined. The entry is dropped and reported as handled with
        // DeviceUnsupported.
        if (packet.getStatus() == 0x02) {
            String msg = "failed to download image info,unsupported=" + packet.getReason();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));

            ancsMessageMap.remove(lookupKey);
            this.callbackImageMessageResp(ancsMessage, true, LSErrorCode.DeviceUnsupported);
            return;
        }

        // With no image bytes to send, the entry is dropped and reported as a success.
        byte[] imgData = ancsMessage.buildImageData(packet);
        if (imgData == null) {
            String msg = "failed to download image info,no data" + packet.getReason();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));

            ancsMessageMap.remove(lookupKey);
            this.callbackImageMessageResp(ancsMessage, true, LSErrorCode.Success);
            return;
        }
        // Image bytes are split to the current payload size, and each chunk is written and the
        // queue started. The entry is removed once queued.
        List<byte[]> listData = new AncsPacketSplitter(imgData).splitImagePackets(mtuOfData);
        if (listData != null) {
            for (byte[] tempData : listData) {
                this.writeImageData(tempData);
            }
        }

        ancsMessageMap.remove(lookupKey);
    }

    // Runs one workflow step. Steps that start a GATT operation return, and the matching
    // completion callback advances the workflow. Steps with nothing to do move straight to the
    // next one, recursively.
    final void handleProtocolWorkingflow(DeviceProtocolState messageType) {
        LogInfo logInfo;
        if (messageType != null) {
            if (messageType == DeviceProtocolState.READ_DEVICE_INFO) {
                // Only old products read the 2A23 characteristic, and their ReadDone advances the
                // workflow. If that read cannot be queued, the step is skipped like on newer
                // products.
                if (this.isOldProduct()) {
                    List<String> characterServices = new ArrayList<>();
                    characterServices.add("2A23");
                    boolean flag = this.readCharacteristic(characterServices);
                    if (flag) {
                        return;
                    }
                }
                DeviceProtocolState next = this.getNextWorkingflow();
                handleProtocolWorkingflow(next);
                return;
            } else if (messageType == DeviceProtocolState.RESET_MTU) {
                // Nothing is requested here; the MTU request is made by resetMtuValue when the A5
                // read characteristic is read.
                DeviceProtocolState next = this.getNextWorkingflow();
                this.handleProtocolWorkingflow(next);
                return;
            } else if (messageType == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
                // Notifications of the two listed characteristics are disabled, and DisableDone in
                // postCharacteristicActionStateChange moves on.
                List<String> characterServices = new ArrayList<>();
                characterServices.add("A501");
                characterServices.add("FEC8");
                this.disableCharacteristic(characterServices, this.mDeviceGattService.getCharacteristics());
                return;
            } else if (messageType == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                // A null list enables all characteristics in the service queue, and EnableDone
                // continues the flow.
                this.enableCharacteristic(null, this.mDeviceGattService.getCharacteristics());
                return;
            } else if (messageType == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                byte[] responseCommand = A5PacketBuilder.encodeAuthResponse("01", currentCmdVersion);
                // A pending factory-mode command replaces the normal auth reply once. Its value is
                // cleared so later logins send the normal reply. The reply key comes from
                // currentDataPackage.
                if (checkFactoryMode()) {
                    responseCommand = ByteUtils.parseHexString(mControlSetting.getFactoryMode());
                    mControlSetting.setFactoryMode(null);
                }
                String msgKey = currentDataPackage.getPacketHeader();
                byte[] protocolCommand = this.mDecoder.encodePackage(msgKey, responseCommand, this.currentCmdVersion);
                this.writeCommandToDevice(protocolCommand, false, 0x01, null);
                return;

            } else if (messageType == DeviceProtocolState.LOGIN_RESET) {
                // The login reset writes a status-control command with value 0x00. Its write
                // completion in postCharacteristicWrite advances the workflow.
                ATStatusControlSetting setting = new ATStatusControlSetting(0x00);
                this.writeCommandToDevice(this.mDecoder.encodePackage("8000", setting.encodeCmdBytes(), this.currentCmdVersion),
                        false, setting.getCmd(), null);

                return;
            } else if (messageType == DeviceProtocolState.WAITING_TO_RECEIVE_DATA) {
                // The last step only logs; the workflow ends here and the session waits for device
                // data.
                logInfo = getGeneralLogInfo(mDeviceAddress, "waiting for measurement data update...", LogType.Warning_Message, null, true);
            } else {
                String msg = "failed to handle msg action,undefined=" + messageType;
                logInfo = getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true);
            }
        } else {
            logInfo = getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true);
        }
        printLogMessage(logInfo);
    }

    // The checks run in order. During a firmware upgrade, for a non-ATReadSetting, or when neither
    // connected nor waiting for data, cached battery data is returned. A second read while one is
    // pending gets no response from this method. Otherwise the named characteristic is read, and
    // the result comes back through postCharacteristicRead.
    private void handleReadMessage(PushMessage message) {
        if (LSUpgradeState.Upgrading == this.mDeviceUpgradeStatus && mUpgadeFile != null) {
            this.callbackBattery(message.getMsgKey(), mBatteryInfo, "OTA");
            return;
        }
        IDeviceSetting deviceSetting = message.getSetting();
        if (deviceSetting == null || !(deviceSetting instanceof ATReadSetting)) {
            this.callbackBattery(message.getMsgKey(), mBatteryInfo, "Unsupported");
            return;
        }
        if (getDeviceConnectState() != LSConnectState.ConnectSuccess && currentWorkingflow != DeviceProtocolState.WAITING_TO_RECEIVE_DATA) {
            this.callbackBattery(message.getMsgKey(), mBatteryInfo, "Not Connected");
            return;
        }
        if (this.mReadSetting != null) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "no permission to read device's battery again,waiting.", LogType.Read_Character, null, false));
            return;
        }
        this.mReadSetting = (ATReadSetting) deviceSetting;

        List<String> readCharacters = new ArrayList<>();
        readCharacters.add(this.mReadSetting.getReadName());
        boolean isSuccess = super.readCharacteristic(readCharacters);
        // If the read cannot be queued, an empty battery object is returned and the pending slot
        // freed so the next read is allowed.
        if (!isSuccess) {
            String msg = "failed to read device voltage,unsupported...." + this.mDeviceGattService.getSummary();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Read_Character, null, false));

            ATBatteryInfo responseInfo = new ATBatteryInfo(null);
            this.onSettingPushResponse(mDeviceAddress, message.getMsgKey(), responseInfo);
            this.mReadSetting = null;
        }
    }

    // Handles the device's replies on the ANCS text channel by command value. Commands other than
    // the four handled below are ignored.
    private void handleTextMessageResp(byte[] data, UUID characteristicId) {
        AncsPacket packet = new AncsPacket(data, false);
        String lookupKey = AncsMessage.keyOf(false, packet.getMsgId(), packet.getCommand() & 0x7f);
        AncsMessage ancsMessage = ancsMessageMap.get(lookupKey);

        // Command 160 carries a call control. Value 1 maps to Answer, 2 to Mute and anything else
        // to Hangup. It is passed to the app, and its payload is echoed back with header 0xC0.
        if (packet.getCommand() == 160) {
            ATControlData deviceData = new ATControlData(null);
            ATControlCmd cmd = ATControlCmd.Hangup;
            int value = packet.getControlValue();
            if (value == 0x01) {
                cmd = ATControlCmd.Answer;
            } else if (value == 0x02) {
                cmd = ATControlCmd.Mute;
            }
            deviceData.setControlCmd(cmd);
            this.callbackDeviceData(deviceData);

            // respond to the control command
            AncsPacketSplitter splitter = new AncsPacketSplitter(packet.getPayload(), true);
            splitter.setHeader(0xC0);
            this.writeCommandToDevice(splitter.build(), true, 1, null);
        } else if (packet.getCommand() == 1) {
            // Command 1 settles the message stored under "0001" as a success.
            AncsMessage callMessage = ancsMessageMap.get("0001");
            ancsMessageMap.remove("0001");
            this.onSettingPushResponse(mDeviceAddress, null, callMessage);
            this.callbackTextMessageResp(callMessage, true, LSErrorCode.Success);
        } else if (packet.getCommand() == 4) {
            // Command 4 ends the message as not handled. A positive msgId gives Success and zero
            // gives DeviceUnsupported.
            LSErrorCode errorCode = LSErrorCode.DeviceUnsupported;
            if (packet.getMsgId() > 0) {
                errorCode = LSErrorCode.Success;
            }
            this.onSettingPushResponse(mDeviceAddress, null, ancsMessage);
            ancsMessageMap.remove(lookupKey);
            this.callbackTextMessageResp(ancsMessage, false, errorCode);
        } else if (packet.getCommand() == 161) {
            // Command 161 requests the message body. Each text block is split to the payload size
            // and written to the ANCS text characteristic, and the entry is then removed and
            // reported as a success.
            if (ancsMessage == null) {
                String msg = "failed to get txt message,msgId=" + packet.toString();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
                return;
            }
            if (packet.getMsgId() > 0) {
                this.onSettingPushResponse(mDeviceAddress, null, ancsMessage);
            }
            List<byte[]> listData = ancsMessage.buildTextData(packet);
            if (listData != null && listData.size() > 0) {
                for (byte[] file : listData) {
                    List<byte[]> packets = new AncsPacketSplitter(file).splitTextPackets(mtuOfData);
                    if (packets != null) {
                        for (byte[] data_ : packets) {
                            this.writeCommandToDevice(data_, true, 1, null);
                        }
                    }
                }
            }
            ancsMessageMap.remove(lookupKey);
            this.callbackTextMessageResp(ancsMessage, true, LSErrorCode.Success);
        }
    }

    // True only while a push key exists, a firmware file is set and the status is Upgrading.
    private boolean isUpdating() {
        return !TextUtils.isEmpty(this.mFileMsgKey) && mUpgadeFile != null && LSUpgradeState.Upgrading == this.mDeviceUpgradeStatus;
    }

    // Sends the Settings config query only when isSupportGetConfig allows it. Like other app-side
    // commands it uses packet header "8000".
    private void queryConfig() {
        boolean isSupported = this.isSupportGetConfig();

        String msg = "#Query.config=" + mDeviceAddress + "; model=" + mDeviceInfo.getModelNumber() + "; isSupport=" + isSupported + "; autoSync=" + mDeviceInfo.isSyncConfig();
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));

        if (isSupported) {
            // get setting info
            ATConfigQuerySetting setting = new ATConfigQuerySetting(ATConfigQueryCmd.Settings);
            this.writeCommandToDevice(this.mDecoder.encodePackage("8000", setting.encodeCmdBytes(), currentCmdVersion),
                    false, setting.getCmd(), null);
        }
    }

    // Requests an MTU 3 larger than the payload the device reports, so 244 asks for 247. A
    // negative value or a failed request moves straight to the next workflow step. A successful
    // request waits for postMtuChanged instead.
    private void resetMtuValue(int mtuValue) {
        String msg = "request mtu on syncing:" + mtuValue + "; status=" + currentWorkingflow;
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));

        if (mtuValue >= 0) {
            boolean flag = this.requestMtu(mtuValue + 3);
            if (flag) {
                return;
            }
        }
        DeviceProtocolState messageType = this.getNextWorkingflow();
        this.handleProtocolWorkingflow(messageType);
    }

    // Starts the file at once when the handler is idle. Otherwise the request waits in
    // fileSyncReqs until syncNextFile takes it.
    private void sendFileSyncSetting(ATFileSyncSetting setting) {
        if (this.filePlugin != null && !this.filePlugin.isSyncing()) {
            this.filePlugin.syncFile(setting);
        } else {
            this.fileSyncReqs.add(setting);
            String msg = "#FileSyncing=" + filePlugin.getSourceFilePath() + ", Wait=" + setting.getMsgKey() + ", Count=" + fileSyncReqs.size();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.File_Message, null, true));
        }
    }

    // Sends the image summary, which is the first stage of an image push; the device asks for the
    // image bytes later on the image indicate channel. A missing summary or failed split drops the
    // entry without reporting a result.
    private synchronized void sendImageSummary(AncsMessage ancsMessage, String lookupKey) {
        byte[] messageData = ancsMessage.getImageSummary();
        if (messageData == null) {
            printLogMessage(getSupperLogInfo(mDeviceAddress, "failed to get image summary info,no data..", LogType.Warning_Message, null, true));
            ancsMessageMap.remove(lookupKey);
            return;
        }

        List<byte[]> listData = new AncsPacketSplitter(messageData).splitImagePackets(mtuOfData);
        if (listData != null) {
            for (byte[] tempData : listData) {
                this.writeImageData(tempData);
            }
        } else {
            ancsMessageMap.remove(lookupKey);
        }
    }

    // Queues call-state packets on the ANCS text write characteristic with no-response write type
    // 1 and setting code 2. Ringing sends the formatted number, and any other state sends the
    // fixed packet. The queue is started only after notifications are set up; before that the
    // packets wait in the queue.
    private void sendPhoneStateMessageToDevice(String incomingNumber, int phoneState) {
        UUID serviceId = BleUuids.SERVICE_UUID_ANCS;
        UUID charaId = BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_WRITE;

        if (phoneState == LSPhoneCallState.Ringing.getValue()) {
            List<byte[]> dataArray = A5ProtoDecoder.formatIncomingCallMessage(incomingNumber);
            if (dataArray != null && dataArray.size() > 0) {
                for (byte[] data : dataArray) {
                    this.addRsponsePacket(data, serviceId, charaId, 1, 2, null);
                }
                if (!this.isSetNotifyDone) {
                    return;
                }
            } else {
                return;
            }
        } else {
            byte[] responseCommand = {0x01, 0x04, 0x01, 0x02, 0x00, 0x03};
            this.addRsponsePacket(responseCommand, serviceId, charaId, 1, 2, null);
            if (!this.isSetNotifyDone) {
                return;
            }
        }
        this.handleNextBluetoothGattEvent();
    }

    // Always uses setting code 106 and the push's key, so the write completion reports to that
    // push.
    private void updateCallReminderToDevice(PushMessage message) {
        String msgKey = "8000";
        byte[] dataPackage = message.getCmdBytes();
        byte[] commandData = this.mDecoder.encodePackage(msgKey, dataPackage, this.currentCmdVersion);
        this.writeCommandToDevice(commandData, false, 106, message.getMsgKey());
    }

    // Only these four states reach the app; any other state is ignored.
    private void updateDeviceConnectState(LSConnectState newState) {
        if (LSConnectState.ConnectSuccess == newState ||
                LSConnectState.Disconnect == newState ||
                LSConnectState.ConnectFailure == newState ||
                LSConnectState.Connecting == newState) {
            callbackConnectState(ConnectStateMapper.fromStatus(newState.getStatus()));
        }
    }

    // Wraps the push's command bytes with header "8000" and keeps its code and key for the
    // completion report.
    private void updatePedometerAlarmClock(PushMessage message) {
        String msgKey = "8000";
        byte[] commandData = this.mDecoder.encodePackage(msgKey, message.getCmdBytes(), this.currentCmdVersion);
        this.writeCommandToDevice(commandData, false, message.getCmd(), message.getMsgKey());
    }

    // Queues one image chunk on the ANCS image write characteristic with write type 1 and setting
    // code 1, then starts the queue.
    @SuppressLint("InlinedApi")
    private synchronized void writeImageData(byte[] packetData) {
        UUID serviceId = BleUuids.SERVICE_UUID_ANCS;
        UUID characteristicId = BleUuids.CHARACTERISTIC_UUID_ANCS_IMAGE_WRITE;
        this.addResponseBytes(packetData, serviceId, characteristicId, 1, 1, null);
        this.handleNextBluetoothGattEvent();
    }

    // Dispatches a push. Setting codes 3, 2, 105 and 106 are checked first, then dial removal,
    // custom command settings, burn code, and finally a plain command write.
    private void writePushMessage(PushMessage message) {
        int settingCode = message.getCmd();
        String msgKey = message.getMsgKey();
        if (3 == settingCode) {
            if (!isSupportAncs) {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "no permission to send ancs message,characteristic no enable...", LogType.Warning_Message, null, true));
                this.onSettingPushResponse(mDeviceAddress, msgKey, message.getAncsMessage());
                this.callbackTextMessageResp(null, false, LSErrorCode.ParameterError);
                return;
            }

            if (message.getAncsMessage() == null) {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to send ancs message,no data...", LogType.Warning_Message, null, true));
                this.onSettingPushResponse(mDeviceAddress, msgKey, message.getAncsMessage());
                this.callbackTextMessageResp(null, false, LSErrorCode.ParameterError);
                return;
            }
            AncsMessage ancsMessage = message.getAncsMessage();
            // A message already in the map keeps its stored copy; a duplicate does not replace it.
            if (!ancsMessageMap.containsKey(ancsMessage.getLookupKey())) {
                ancsMessageMap.put(ancsMessage.getLookupKey(), ancsMessage);
            }
            // build messages and send them to device
            if (ancsMessage.getImageInfo() != null) {
                LSAppCategory appType = LSAppCategory.getMessageID(ancsMessage.getCategory());
                String msg = "push image message,msgId=" + ancsMessage.getMsgId() + "; msgType=" + appType + "; title=" + ancsMessage.getTitle() + "; width=" + ancsMessage.getImageInfo().getHorizontalPx() + "; height=" + ancsMessage.getImageInfo().getVerticalPx();
                printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Push_Message, null, true));

                this.sendImageSummary(ancsMessage, ancsMessage.getLookupKey());
                return;
            }

            // send text message
            LSAppCategory appType = LSAppCategory.getMessageID(ancsMessage.getCategory());
            String msg = "push text message,msgId=" + ancsMessage.getMsgId() + "; msgType=" + appType + "; title=" + ancsMessage.getTitle();
            printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Push_Message, null, true));

            byte[] pushMessage = ancsMessage.getTextData();
            List<byte[]> listData = new AncsPacketSplitter(pushMessage).splitTextPackets(mtuOfData);
            if (listData != null) {
                for (byte[] pushData : listData) {
                    this.writeCommandToDevice(pushData, true, settingCode, null);
                }
                return;
            }
            // A text split that returns null reports a ParameterError failure and removes the
            // entry.
            this.onSettingPushResponse(mDeviceAddress, msgKey, ancsMessage);
            ancsMessageMap.remove(ancsMessage.getLookupKey());
            this.callbackTextMessageResp(ancsMessage, false, LSErrorCode.ParameterError);
        } else if (2 == settingCode) {
            // Without ANCS support a call push is only logged and gets no result here.
            if (!isSupportAncs) {
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "no permission to send call message to device,characteristic no enable...", LogType.Warning_Message, null, true));
                return;
            }
            AncsMessage ancsMessage = message.getAncsMessage();
            if (!ancsMessageMap.containsKey(ancsMessage.getLookupKey())) {
                ancsMessageMap.put(ancsMessage.getLookupKey(), ancsMessage);
            }
            this.sendPhoneStateMessageToDevice(ancsMessage.getTitle(), ancsMessage.getPhoneState());
        } else if (105 == settingCode) {
            this.updatePedometerAlarmClock(message);
        } else if (106 == settingCode) {
            this.updateCallReminderToDevice(message);
        } else if (message.getPushSetting() != null && message.getPushSetting() instanceof ATDialRemoveSetting) {
            // A dial removal resets the upgrade status and keeps the setting, so the later
            // command-249 reply reports this removal.
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            this.dialRemoveSetting = (ATDialRemoveSetting) message.getPushSetting();
            this.writeCommandToDevice(this.mDecoder.encodePackage("8000", message.getCmdBytes(), currentCmdVersion),
                    false, settingCode, message.getMsgKey());
        } else if (message.getSetting() != null && message.getSetting() instanceof IDeviceCmdSetting) {
            this.handleCustomSetting((IDeviceCmdSetting) message.getSetting(), message.getMsgKey());
        } else if (message.getSetting() != null && (message.getSetting() instanceof ATBurnCodeSetting)) {
            // A burn-code push switches the connection mode, stores the burn data and factory mode
            // on the device info, drops the connection, and reports success without writing
            // anything.
            this.updateConnectionMode(ConnectMode.BurnCode);

            ATBurnCodeSetting burnCodeSetting = (ATBurnCodeSetting) message.getSetting();
            ATBurnCodeData burnCodeData = new ATBurnCodeData(null);
            burnCodeData.setDeviceId(burnCodeSetting.getDeviceId());
            burnCodeData.setDeviceType(burnCodeSetting.getDeviceType());
            burnCodeData.setManufactureData(burnCodeSetting.getManufactureData());
            this.mDeviceInfo.setBurnCodeData(burnCodeData);
            this.mDeviceInfo.setDeviceMode(ATDeviceMode.FactoryMode.getValue());

            this.cancelDeviceConnected(DisconnectReason.Cancel);
            this.onSettingPushResults(mDeviceAddress, message.getMsgKey(), true, LSErrorCode.Success);
            return;
        } else {
            // normal
            byte[] dataPackage = message.getCmdBytes();
            this.writeCommandToDevice(this.mDecoder.encodePackage("8000", dataPackage, currentCmdVersion),
                    false, settingCode, message.getMsgKey());
        }
    }

    // Requests the exact MTU given, unlike resetMtuValue, which adds 3.
    public boolean applyMtuValue(int mtuValue) {
        boolean isSuccess = this.requestMtu(mtuValue);
        return isSuccess;
    }

    // Turns a decoded package into an app callback. A 255 command or a null package is only
    // logged.
    public void callbackDataPackage(DataPackage dataPackage) {
        LogInfo logInfo;
        if (dataPackage != null) {
            int command = A5ProtoDecoder.parsePackageCommand(dataPackage.getCommand());
            if (command != 0xFF) {
                byte[] data = dataPackage.getDataBytes();
                ATDeviceData deviceData;
                // Command 80 is parsed with the device address and cast to ATDeviceInfo. Its model
                // is stored so later data can be tagged with it.
                if (80 == command) {
                    deviceData = ATDataProfile.parseData(data, mDeviceAddress);

                    if (deviceData != null && mDeviceInfo != null) {
                        ATDeviceInfo deviceInfo = (ATDeviceInfo) deviceData;
                        mDeviceInfo.setModelNumber(deviceInfo.getModel());
                    }
                    this.callbackDeviceData(deviceData);
                    return;
                } else if (command == 249) {
                    deviceData = ATDataProfile.parseData(data, mDeviceAddress);
                    ATDialInfoResp dialInfoResp = (ATDialInfoResp) deviceData;

                    if (this.dialRemoveSetting != null && dialInfoResp != null) {
                        this.dialRemoveSetting = null;
                        if (dialInfoResp.isRespSuccess()) {
                            this.onSettingPushResults(mDeviceAddress, mFileMsgKey, true, LSErrorCode.Success);
                        } else {
                            LSErrorCode errorCode = LSErrorCode.toErrorCode(dialInfoResp.getRespStatus());
                            this.onSettingPushResults(mDeviceAddress, mFileMsgKey, false, errorCode);
                        }
                        return;
                    }
                    if (dialInfoResp != null && dialInfoResp.isRespSuccess()) {
                        upgradeDevice(mDialStyleFile, mFileMsgKey, false);
                    } else {
                        mDeviceUpgradeStatus = LSUpgradeState.Unknown;

                        LSErrorCode errorCode = LSErrorCode.DeviceUnsupported;
                        this.onFilePushStateChanged(mDeviceAddress, mFileMsgKey,
                                LSUpgradeState.UpgradeFailure.getValue(), errorCode.getCode());
                    }
                    return;
                } else if (command == 185) {
                    // Command 185 is handled as dial progress only while Upgrading; otherwise it
                    // falls through to the generic parse below.
                    if (mDeviceUpgradeStatus == LSUpgradeState.Upgrading) {
                        deviceData = ATDataProfile.parseData(data, mDeviceAddress);
                        ATDialSyncStatusData dialProgressInfo = (ATDialSyncStatusData) deviceData;

                        String arrivalMsg = "#onDialSyncStatusChanged = " + dialProgressInfo.getStatus();
                        printLogMessage(getGeneralLogInfo(mDeviceAddress, arrivalMsg, LogType.Callback_Msg, null, true));

                        this.onFilePushStateChanged(mDeviceAddress, mFileMsgKey, dialProgressInfo.getStatus().getValue(), 0);
                        // Verify or install failure also stops the running transfer.
                        if (dialProgressInfo.getStatus() == ATDialSyncStatus.VerifyFailure || dialProgressInfo.getStatus() == ATDialSyncStatus.InstallFailure) {
                            if (this.mOtaPlugin != null) {
                                this.mOtaPlugin.cancel();
                            }
                        }
                        // update status
                        if (dialProgressInfo.getStatus() == ATDialSyncStatus.InstallSuccess ||
                                dialProgressInfo.getStatus() == ATDialSyncStatus.InstallFailure ||
                                dialProgressInfo.getStatus() == ATDialSyncStatus.CancelConfirm ||
                                dialProgressInfo.getStatus() == ATDialSyncStatus.VerifyFailure) {

                            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
                            this.mOtaPlugin = null;
                        }
                        return;
                    }
                } else if (A5FileSyncHandler.isFileSyncCmd(command)) {
                    return;
                }
                // Generic data is parsed with the broadcast id, unlike command 80, which uses the
                // device address.
                deviceData = ATDataProfile.parseData(data, this.mDeviceInfo.getBroadcastID());
                if (deviceData == null) {
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to parse data package,is null...", LogType.Warning_Message, null, true));
                    return;
                }
                deviceData.setDeviceModel(this.mDeviceInfo.getModelNumber());
                deviceData.setQueryCmd(currentQueryCmd);
                this.callbackDeviceData(deviceData);
                return;
            }

            logInfo = getGeneralLogInfo(mDeviceAddress, "failed to call back data package,has exception...", LogType.Warning_Message, null, true);
        } else {
            logInfo = getGeneralLogInfo(mDeviceAddress, "failed to call back data package,is null...", LogType.Warning_Message, null, true);
        }
        printLogMessage(logInfo);
    }

    // Progress is reported under the current file push key.
    public void callbackUpgradeProgress(int progress) {
        this.onFilePushProgressChanged(mDeviceAddress, mFileMsgKey, progress);
    }

    // Success with a dial file pending sends the Sent status to the device and returns, so nothing
    // is reported yet and the device's command-185 replies finish the push. Other successes and
    // any failure clear the upgrade state. Every state that reaches the end is reported.
    public void callbackUpgradeState(LSUpgradeState newState, int errorCode) {
        if (LSUpgradeState.UpgradeSuccess == newState) {
            if (mDialStyleFile != null) {
                String msgKey = "8000";
                ATDialStatusSetting dialInfo = new ATDialStatusSetting(ATDialSyncStatus.Sent.getValue());
                byte[] settingData = this.mDecoder.encodePackage(msgKey, dialInfo.encodeCmdBytes(), this.currentCmdVersion);
                String description = "sync dial file status,cmd=" + ByteUtils.toHexString(dialInfo.encodeCmdBytes());
                printLogMessage(getGeneralLogInfo(mDeviceAddress, description, LogType.Warning_Message, null, true));
                this.writeCommandToDevice(settingData, false, dialInfo.getCmd(), dialInfo.getMsgKey());
                return;
            }
            this.isFirmwareUpdating = false;
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            this.mOtaPlugin = null;
        } else if (LSUpgradeState.UpgradeFailure == newState) {
            this.isFirmwareUpdating = false;

            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            this.mOtaPlugin = null;
        }
        this.onFilePushStateChanged(mDeviceAddress, mFileMsgKey, newState.getValue(), errorCode);
    }

    // During an upgrade the OTA plugin decides whether packet data is logged. Otherwise every
    // packet may be logged.
    @Override
    public boolean checkFileDataPrintPermission(UUID serviceUuid, int characterMode, byte[] packetData) {
        if (this.mDeviceUpgradeStatus == LSUpgradeState.Upgrading) {
            if (this.mOtaPlugin != null) {
                boolean flag = this.mOtaPlugin.shouldPrintData(serviceUuid, characterMode, packetData);
                return flag;
            }
        }
        return true;
    }

    @Override
    public String getCurrentStatus() {
        return null;
    }

    // Delegates to the base check with this handler's max and min reconnect counts.
    @Override
    public boolean getReconnectPermission(int reconnectCount) {
        return super.checkReconnectPermission(reconnectCount, MAX_RECONNECT_COUNT, MIN_RECONNECT_COUNT);
    }

    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    public void init(Context context, Handler workerHandler, GattCallback callback) {
        super.init(context, workerHandler, callback);
    }

    // False without a registered listener. True while the listener syncs or an upgrade runs.
    @Override
    public boolean isDataSync() {
        DeviceListener sessionListener = DeviceListenerRegistry.getInstance().findListener(mDeviceAddress);
        if (sessionListener == null) {
            return false;
        }
        if (sessionListener.isSyncing()) {
            return true;
        }
        return this.mDeviceUpgradeStatus == LSUpgradeState.Upgrading;
    }

    // Lets a plugin start the next queued GATT operation.
    public void notifyMessageChanged() {
        String notifyMsg = "notify next task from plugin.";
        printLogMessage(getGeneralLogInfo(mDeviceAddress, notifyMsg, LogType.Warning_Message, null, true));
        this.handleNextBluetoothGattEvent();
    }

    // After the base cancel, this address's logic-manager entry is released.
    @Override
    public void onCancel(int resultStatus) {
        super.onCancel(resultStatus);
        DeviceLogicManager.getInstance().release(mDeviceAddress);
    }

    // Sets up a new session. After the base call and listener registration, all per-connection
    // state is reset, and the ANCS map, decoder and file handler are replaced.
    @Override
    public void onConnected(GattConnection2 deviceConn, GattConnection session, int gattStatus) {
        super.onConnected(deviceConn, session, gattStatus);
        this.mDeviceInfo = (LSDeviceInfo) deviceConn.getDeviceParams();

        DeviceListener sessionListener = DeviceListenerRegistry.getInstance().findListener(mDeviceAddress);
        if (sessionListener != null) {
            sessionListener.setAddress(super.mDeviceAddress);
        }
        DeviceListenerRegistry.getInstance().register(mDeviceAddress, this.mWorkerHandler);

        this.mFileMsgKey = null;
        this.isLoginSuccess = false;
        this.mUpgadeFile = null;
        this.currentCmdVersion = null;
        this.isSetNotifyDone = false;
        this.isSupportAncs = false;
        this.mOtaPlugin = null;
        this.mReadSetting = null;
        this.isFirmwareUpdating = false;
        this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
        this.ancsMessageMap = new ConcurrentSkipListMap<>();
        this.mDecoder = new A5ProtoDecoder(mDeviceAddress, this.decodeListener);

        this.mDialStyleFile = null;
        this.filePlugin = new A5FileSyncHandler(this, mDeviceAddress);
        this.fileSyncReqs = new ArrayList<>();
        this.dialRemoveSetting = null;

        // An unknown service protocol, or a device mode error, reports ConnectSuccess and returns
        // without starting the workflow.
        LSProtocolType protocolType = OtaFileValidator.getInstance().protocolTypeOf(session.getServiceUuid());
        if (protocolType == LSProtocolType.Unknown) {
            String msg = "failed to parse protocol,undefined service = " + (session.getServiceUuid() == null ? "null" : session.getServiceUuid().toString());
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));

            this.updateDeviceConnectState(LSConnectState.ConnectSuccess);
            return;
        }

        boolean isModeError = this.checkDeviceMode(mDeviceInfo.getWorkingMode());
        if (isModeError) {
            this.updateDeviceConnectState(LSConnectState.ConnectSuccess);
            return;
        }

        // The characteristic queue built for this protocol is what the enable and disable steps
        // later use.
        Queue deviceCharacters = BleUtils.buildCharacteristicQueue(session.getCharacteristicUuids(), protocolType);
        mDeviceGattService.setCharacteristics(deviceCharacters);
        String msg = "#Protocol=" + protocolType + "; characteristics{" + BleUtils.describeCharacteristics(deviceCharacters) + "}; " + mDeviceInfo.getWorkingMode();
        printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Data_Parse, null, true));

        mDeviceInfo.setProtocolType(protocolType.toString());

        // The first step is removed from the new queue and run at once; later steps are advanced
        // by the GATT callbacks.
        this.currentProtocolMessageQueue = this.createSyncMsgQueue();
        this.currentProtocolMessage = this.currentProtocolMessageQueue.remove();
        DeviceProtocolState messageType = this.currentWorkingflow = this.currentProtocolMessage.getState();
        this.handleProtocolWorkingflow(messageType);
    }

    // After the base handling, the pending dial removal and the logic-manager entry are dropped. A
    // running upgrade fails with AbnormalDisconnect, with UserCancel on a requested disconnect, or
    // with BluetoothUnavailable when the adapter is off, which overrides both. For example, a
    // requested disconnect with the adapter off reports BluetoothUnavailable.
    @Override
    public void onDisconnect(DisconnectReason disReason) {
        super.onDisconnect(disReason);
        this.dialRemoveSetting = null;
        DeviceLogicManager.getInstance().release(mDeviceAddress);

        if (LSUpgradeState.Upgrading == this.mDeviceUpgradeStatus) {
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            this.isFirmwareUpdating = false;
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean isEnable = BluetoothAdapterHelper.getInstance().isEnabled();
            if (disReason == DisconnectReason.Request) {
                errorCode = LSErrorCode.UserCancel.getCode();
            }
            if (!isEnable) {
                errorCode = LSErrorCode.BluetoothUnavailable.getCode();
            }
            String msg = "file update failed,errorCode=" + errorCode;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Upgrade_Message, null, true));
            this.onFilePushStateChanged(mDeviceAddress, mFileMsgKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
        // response syncing setting
        if (mControlSetting != null) {
            String msg = "control setting resp=" + mControlSetting.getState();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Callback_Msg, null, true));

            this.onSettingPushResults(mDeviceAddress, mControlSetting.getMsgKey(), true, LSErrorCode.Success);

            this.mControlSetting = null;
        }
        this.checkUnfinishedResponsePacket();
    }

    // Advances the workflow from characteristic-level completions.
    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction actionState, UUID serviceId, UUID characteristicId) {
        if (CharacteristicAction.DisableDone == actionState) {
            DeviceProtocolState currentState = this.getNextWorkingflow();
            this.handleProtocolWorkingflow(currentState);
        } else if (CharacteristicAction.EnableDone == actionState) {
            // A firmware upgrade that first enabled its characteristic resumes here. The auto-open
            // flag is off, so the OTA transfer starts.
            if (this.isUpdating()) {
                this.upgradeDevice(mUpgadeFile, mFileMsgKey, false);
                return;
            }
            this.handleCharacteristicEnableAction(actionState, serviceId, characteristicId);
        } else if (CharacteristicAction.ReadDone == actionState) {
            // The queue always advances. The workflow advances only for old products, matching
            // READ_DEVICE_INFO, which reads only for them.
            this.handleNextBluetoothGattEvent();
            if (!this.isOldProduct()) {
                return;
            }
            DeviceProtocolState currentState = this.getNextWorkingflow();
            this.handleProtocolWorkingflow(currentState);
        } else if (CharacteristicAction.EnableCharacteristic == actionState) {
            // Each enabled characteristic on the ANCS service marks ANCS as available.
            if (serviceId != null && serviceId.equals(BleUuids.SERVICE_UUID_ANCS)) {
                this.isSupportAncs = true;
            }
            return;
        }
    }

    // Routes notifications by service. On the A5 service, file data goes to the file handler and
    // everything else to the decoder with version "AA01". The WeChat service decodes with no
    // version, ANCS indicates go to the text and image reply handlers, and DFU data goes to the
    // OTA plugin or, without one, to a static dispatch.
    @Override
    public void postCharacteristicChange(UUID serviceId, UUID characteristicId, byte[] data) {
        if (serviceId.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            if (A5FileSyncHandler.isFileWriteCharacteristic(characteristicId) && this.filePlugin != null) {
                this.filePlugin.saveFileData(data);
            } else {
                this.mDecoder.decodePackage(characteristicId, data, "AA01");
            }
        } else if (serviceId.equals(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT)) {
            this.mDecoder.decodePackage(characteristicId, data, null);
        } else if (serviceId.equals(BleUuids.SERVICE_UUID_ANCS)) {
            if (BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_INDICATE.equals(characteristicId)) {
                this.handleTextMessageResp(data, characteristicId);
            } else if (BleUuids.CHARACTERISTIC_UUID_ANCS_IMAGE_INDICATE.equals(characteristicId)) {
                this.handleImageMessageResp(data, characteristicId);
            }
        } else if (serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
            if (this.mOtaPlugin != null) {
                mOtaPlugin.getCallback().onDataReceived(serviceId, characteristicId, data);
                return;
            }
            DeviceDataParser.dispatch(characteristicId, data, new DeviceDataHandler2(this));
        }
    }

    // Handles completed reads. Device-info reads are parsed at once. ANCS reads go to the worker
    // handler tagged 5 for image info or 3 for battery, the tags postHandleMessage checks.
    @Override
    public void postCharacteristicRead(UUID serviceId, UUID characteristicId, byte[] data) {
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceId)) {
            this.parseCharacteristicReadResults(serviceId, characteristicId, data);
        } else if (BleUuids.SERVICE_UUID_ANCS.equals(serviceId)) {
            if (characteristicId.equals(BleUuids.CHARACTERISTIC_UUID_ANCS_IMAGE_READ)) {
                ATImageInfo imageInfo = new ATImageInfo(data);
                Message message = this.mWorkerHandler.obtainMessage();
                message.arg1 = 5;
                message.obj = imageInfo;
                mWorkerHandler.sendMessage(message);
            } else {
                Message message = this.mWorkerHandler.obtainMessage();
                message.arg1 = 3; // read battery character
                message.obj = data;
                mWorkerHandler.sendMessage(message);
            }
        } else if (BleUuids.PEDOMETER_SERVICE_UUID_A5.equals(serviceId)) {
            if (characteristicId.equals(BleUuids.PEDOMETER_A5_READ_CHARACTERISTIC_UUID)) {
                // The A5 read characteristic holds the device's payload size as a little-endian
                // int, which starts the MTU request.
                int mtuValue = ByteUtils.bytesToInt(data, ByteOrder.LITTLE_ENDIAN);
                this.resetMtuValue(mtuValue);
            }
        }
        this.handleNextBluetoothGattEvent();
    }

    // Handles completed writes. Once the last fragment of a packet with a callback is sent, its
    // push is reported as a success, except command 249 and file-sync commands, which wait for the
    // device's reply. Their early return also skips the workflow steps below.
    @Override
    public void postCharacteristicWrite(UUID serviceId, UUID characteristicId, byte[] data, GattPacket packet) {
        if (packet != null && packet.hasCallback() == true && packet.getSentCount() == packet.getTotalCount()) {
            if (packet.getSettingCode() == 249 || A5FileSyncHandler.isFileSyncCmd(packet.getSettingCode())) {
                String msg = "#OnSettingResp.Waiting=" + String.format("%02x", packet.getSettingCode());
                printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Callback_Msg, null, true));
                return;
            } else {
                this.onSettingPushResults(mDeviceAddress, packet.getMsgKey(), true, LSErrorCode.Success);
            }
        }
        if (serviceId.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            // Completing the login reset marks notification setup as done and advances. The auth
            // response runs only if login succeeded.
            if (this.currentWorkingflow == DeviceProtocolState.LOGIN_RESET) {
                this.isSetNotifyDone = true;
                currentWorkingflow = this.getNextWorkingflow();
                if (currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE && this.isLoginSuccess) {
                    this.handleProtocolWorkingflow(currentWorkingflow);
                }
            } else if (this.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                // Completing the auth write moves on to waiting for data. In both workflow
                // branches the workflow, not the queue, drives the next operation.
                DeviceProtocolState currentState = this.getNextWorkingflow();
                this.handleProtocolWorkingflow(currentState);
            } else {
                this.handleNextBluetoothGattEvent();
            }
            // Only writes to the file characteristic are forwarded to the file handler.
            if (!A5FileSyncHandler.isFileWriteCharacteristic(characteristicId)) {
                return;
            }
            if (this.filePlugin == null) {
                return;
            }
            this.filePlugin.getCallback().onWriteDone(serviceId, characteristicId, data, packet);
        } else if (serviceId.equals(BleUuids.SERVICE_UUID_ANCS)) {
            this.handleNextBluetoothGattEvent();
        } else if (serviceId.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
            // DFU writes advance the queue before the OTA plugin sees the completion.
            this.handleNextBluetoothGattEvent();
            if (mOtaPlugin == null) {
                return;
            }
            mOtaPlugin.getCallback().onWriteDone(serviceId, characteristicId, data, packet);
        }
    }

    // An MTU timeout advances the queue, and an enable timeout does nothing. A read timeout
    // returns cached battery data for a pending read. The queue is advanced only while the adapter
    // is on.
    @Override
    public void postGattOperationTimeout(CharacteristicAction actionType, GattOperation event) {
        if (actionType == CharacteristicAction.RequestMtu) {
            this.handleNextBluetoothGattEvent();
        } else if (actionType == CharacteristicAction.EnableCharacteristic) {
        } else if (actionType == CharacteristicAction.ReadCharacteristic) {
            String msg = "failed to read character,times out....";
            printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Read_Character, null, false));

            if (!BluetoothAdapterHelper.getInstance().isEnabled()) {
                msg = "unhandle read character request,bluetooth status error..";
                printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, false));
                if (this.mReadSetting != null) {
                    this.callbackBattery(this.mReadSetting.getMsgKey(), mBatteryInfo, "Read[BT].Timeout");
                    this.mReadSetting = null;
                }
            } else {
                this.handleNextBluetoothGattEvent();
                if (this.mReadSetting != null) {
                    this.callbackBattery(this.mReadSetting.getMsgKey(), mBatteryInfo, "Read.Timeout");
                    this.mReadSetting = null;
                }
            }
        }
    }

    // Handles worker-handler messages by arg1. Tag 3 parses a battery reading, tag 5 returns image
    // info to a pending read, tag 1 passes a decoded package to callbackDataPackage, and any other
    // tag is ignored.
    @Override
    public void postHandleMessage(Message message) {
        if (message != null && message.obj != null) {
            if (3 == message.arg1) {
                byte[] data = (byte[]) message.obj;
                ATBatteryInfo batteryInfo = new ATBatteryInfo(data);
                // When flag bit 0x02 is clear the percentage is computed from voltage; for
                // example, flag 0x03 keeps the device's own value.
                if ((batteryInfo.getFlag() & 0x02) != 0x02) {
                    int voltage = batteryInfo.getVoltage();
                    int battery = DataParseUtils.getPedometerBattery(this.mDeviceInfo, voltage);
                    batteryInfo.setBattery(battery);
                }
                this.mBatteryInfo = batteryInfo;
                String logText = "#" + batteryInfo.toString();
                ReportCentre.getInstance().postAction(mDeviceAddress, LogType.Data_Parse, true, logText, null);
                //cache for send to app.
                if (this.mReadSetting == null) {
                    return;
                }
                this.onSettingPushResponse(mDeviceAddress, this.mReadSetting.getMsgKey(), batteryInfo);
            } else if (5 == message.arg1) {
                if (this.mReadSetting == null) {
                    return;
                }
                ATImageInfo imageInfo = (ATImageInfo) message.obj;
                String logText = "call back image info >> " + imageInfo.toString();
                ReportCentre.getInstance().postAction(mDeviceAddress, LogType.Callback_Msg, true, logText, null);
                this.onSettingPushResponse(mDeviceAddress, this.mReadSetting.getMsgKey(), imageInfo);
            } else if (1 == message.arg1) {
                DataPackage dataPkg = (DataPackage) message.obj;
                this.callbackDataPackage(dataPkg);
                return;
            } else {
                return;
            }

            // Reached only after a read was answered, so the next read is allowed.
            this.mReadSetting = null;
        }
    }

    // During an upgrade the change goes to the OTA plugin only. Otherwise the payload becomes
    // newMtu minus 3, for example 247 gives 244 and 3 gives 0, which falls back to 20. The
    // RESET_MTU step then advances.
    @Override
    public void postMtuChanged(BluetoothGatt gatt, int newMtu, int status) {
        if (LSUpgradeState.Upgrading == this.mDeviceUpgradeStatus) {
            if (this.mOtaPlugin != null) {
                this.mOtaPlugin.getCallback().onMtuChanged(gatt, newMtu, status);
            }
        } else {
            this.mtuOfData = newMtu - 3;
            this.mtuOfData = this.mtuOfData > 0 ? mtuOfData : 20;

            String msg = "A5SyncWorkerDel.onMtuChanged:" + newMtu + "(" + mtuOfData + "); staus=" + status;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            if (this.currentWorkingflow == DeviceProtocolState.RESET_MTU) {
                DeviceProtocolState messageType = this.getNextWorkingflow();
                this.handleProtocolWorkingflow(messageType);
            }
        }
    }

    // Entry point for app pushes. Without ConnectSuccess the push fails with DeviceNotConnected.
    @Override
    public void postPushMessage(PushMessage message) {
        if (LSConnectState.ConnectSuccess != this.getDeviceConnectState()) {
            this.onSettingPushResults(mDeviceAddress, message.getMsgKey(), false, LSErrorCode.DeviceNotConnected);
            return;
        }
        this.currentQueryCmd = message.getQueryCmd();
        //File cancel
        if (message.getCmd() == 0xfffe) {
            this.cancelFileUpdating(message.getMsgKey(), message.getSetting());
            return;
        }

        // check push ability
        if (this.mDeviceUpgradeStatus == LSUpgradeState.Upgrading) {
            String msg = "no permission to push setting=" + message.getCmd() + ", file updating." + mFileMsgKey;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
            // During an upgrade every other push is refused. Commands 0xffff and 249 are dropped
            // without a result.
            if (message.getCmd() != 0xffff && message.getCmd() != 249) {
                this.onSettingPushResults(mDeviceAddress, message.getMsgKey(), false, LSErrorCode.FileUpdating);
            }
            return;
        }
        if (message.getCmd() != 0xffff && message.getCmd() != 249) {
            // Reads and file syncs are handled here and return. A control setting is kept for the
            // auth step and disconnect report, and then written like any other setting.
            if (message.getPushMode() == FileUpdateCommand.Read) {
                this.handleReadMessage(message);
                return;
            } else if (message.getSetting() != null && message.getSetting() instanceof ATFileSyncSetting) {
                this.sendFileSyncSetting((ATFileSyncSetting) message.getSetting());
                return;
            } else if (message.getSetting() != null && message.getSetting() instanceof ATStatusControlSetting) {
                this.mControlSetting = (ATStatusControlSetting) message.getSetting();
            }
        } else {
            // File pushes record their key first. Command 0xffff starts a firmware upgrade with
            // auto-open for old products. Command 249 marks a dial upload as running and writes
            // its request; the device's 249 reply then starts the transfer.
            this.mFileMsgKey = message.getMsgKey();
            if (message.getCmd() == 0xffff) {
                boolean isOld = this.isOldProduct();
                this.mDialStyleFile = null;
                this.upgradeDevice(message.getFile(), message.getMsgKey(), isOld);
                return;
            } else if (message.getCmd() == 249) {
                this.dialRemoveSetting = null;
                this.mDialStyleFile = message.getFile();
                this.mDeviceUpgradeStatus = LSUpgradeState.Upgrading;
            } else {
                //error
                this.onFilePushStateChanged(mDeviceAddress, message.getMsgKey(),
                        LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.DeviceUnsupported.getCode());
                return;
            }
        }
        this.writePushMessage(message);
    }

    // Takes the oldest waiting file request. If the device is disconnected the request fails, and
    // the method recurses until the list is empty, failing each one. Otherwise a fresh handler
    // starts it. A request with no key is removed and the chain stops there.
    @Override
    public void syncNextFile(String msgKey) {
        ATFileSyncSetting nextTask = null;
        if (this.fileSyncReqs != null && this.fileSyncReqs.size() > 0) {
            nextTask = this.fileSyncReqs.remove(0);
        }
        if (nextTask != null && nextTask.getMsgKey() != null) {
            String msg = "#FileSync.Next=" + nextTask.getMsgKey() + ", Count=" + this.fileSyncReqs.size() + ", State=" + this.getDeviceConnectState();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.File_Message, null, true));
            if (LSConnectState.ConnectSuccess != this.getDeviceConnectState()) {
                this.onSettingPushResults(mDeviceAddress, nextTask.getMsgKey(), false, LSErrorCode.DeviceNotConnected);

                this.filePlugin = new A5FileSyncHandler(this, mDeviceAddress);
                this.syncNextFile(null);
                return;
            }
            this.filePlugin = new A5FileSyncHandler(this, mDeviceAddress);
            this.sendFileSyncSetting(nextTask);
        } else {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#FileSync.Next=#", LogType.File_Message, null, true));
        }
    }

    // Validates the file and reports FileFormatError on failure. A valid file sets Upgrading. With
    // auto-open the A701 characteristic is enabled first, and EnableDone calls back here without
    // it. Otherwise a transfer starts only when none exists.
    public void upgradeDevice(File mFile, String msgKey, boolean autoOpen) {
        boolean isValid = OtaFileValidator.getInstance().isValidFile(mDeviceAddress, mFile, null);
        if (!isValid) {
            // file format Error
            this.mDeviceUpgradeStatus = LSUpgradeState.Unknown;
            LSErrorCode errorCode = LSErrorCode.FileFormatError;
            this.onFilePushStateChanged(mDeviceAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode.getCode());
            return;
        }

        String msg = "#Firmware.Updating=" + msgKey + ", otaPlugin=" + mOtaPlugin + "; state=" + mDeviceUpgradeStatus + "; reset=" + autoOpen;
        printLogMessage(getSupperLogInfo(mDeviceAddress, msg, LogType.Upgrade_Message, null, true));

        this.mUpgadeFile = mFile;
        this.mDeviceUpgradeStatus = LSUpgradeState.Upgrading;

        if (autoOpen) {
            List<String> enableCharacters = new ArrayList<>();
            enableCharacters.add("A701");
            this.enableCharacteristic(enableCharacters, mDeviceGattService.getCharacteristics());
        } else if (mOtaPlugin == null) {
            this.isFirmwareUpdating = true;
            this.mOtaPlugin = new DeviceDataParser(this, mDeviceAddress, this.mUpgadeFile);
            this.mOtaPlugin.start();
        }
    }

    // Queues one command and starts the queue. ANCS data goes as a no-response write to the text
    // characteristic, through addResponseBytes when the payload exceeds 20 and addRsponsePacket
    // otherwise. Other data is a default, acknowledged write to the A5 characteristic.
    @SuppressLint("InlinedApi")
    public synchronized void writeCommandToDevice(byte[] data, boolean ancsCharacter, int settingCode, String msgKey) {
        if (ancsCharacter) {
            // send ancs data
            UUID serviceUuid = BleUuids.SERVICE_UUID_ANCS;
            UUID characterId = BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_WRITE;

            if (this.mtuOfData > 20) {
                this.addResponseBytes(data, serviceUuid, characterId, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, settingCode, msgKey); // Write_no response
            } else {
                this.addRsponsePacket(data, serviceUuid, characterId, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, settingCode, msgKey);// Write_no response
            }
        } else {
            this.addRsponsePacket(data, BleUuids.PEDOMETER_SERVICE_UUID_A5,
                    BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, settingCode, msgKey);// Write default
        }
        handleNextBluetoothGattEvent();
    }

    // Queues file bytes as a no-response write on the A5 file characteristic with setting code 0,
    // then starts the queue.
    public void writeFileData(byte[] data) {
        UUID serviceUuid = BleUuids.PEDOMETER_SERVICE_UUID_A5;
        UUID characterId = BleUuids.PEDOMETER_A5_WRITE_FILE_CHARACTERISTIC_UUID;
        this.addResponseBytes(data, serviceUuid, characterId,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, 0, null); // Write_no response
        this.handleNextBluetoothGattEvent();
    }

    // Maps the Android write type: WRITE_TYPE_NO_RESPONSE (1) gives 1, and any other value gives
    // 2, the WRITE_TYPE_DEFAULT value.
    public void writeOtaDataPacket(byte[] data, UUID characterId, int callbackType) {
        int writeType = 2;
        if (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == callbackType) {
            writeType = 1;
        }
        this.addRsponsePacket(data, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, characterId, writeType, 0, null);
        this.handleNextBluetoothGattEvent();
    }

    // Same write-type mapping as writeOtaDataPacket, but queued through addResponseBytes.
    public void writeOtaFileData(byte[] data, UUID characterId, int callbackType) {
        int writeType = 2;
        if (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == callbackType) {
            writeType = 1;
        }
        this.addResponseBytes(data, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, characterId, writeType, 0, null);
        this.handleNextBluetoothGattEvent();
    }

}
