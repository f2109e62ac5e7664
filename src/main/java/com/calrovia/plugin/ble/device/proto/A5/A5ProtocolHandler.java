/*
 * Drives one BLE device over the A5 protocol from connection, through login, to a burn-code
 * exchange, and then drops the link. onConnected resolves the protocol from the GATT services and
 * walks a queue of workflow steps: read the device-info characteristics, enable A503
 * notifications, write the working-mode auth response, then wait for disconnect. GATT completion
 * callbacks (ReadDone, EnableDone, write done) move the queue forward. Notifications on the A5
 * service pass through A5ProtoDecoder, whose login and data callbacks feed the burn-code handling.
 * Shared fields (currentWorkingflow, isSetNotifyDone, currentCmdVersion, burnCodeData) link these
 * asynchronous callbacks, and every write in this class goes through queueResponsePacket.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.tracker.ATBatteryInfo;
import com.calrovia.plugin.ble.data.tracker.ATBurnCodeData;
import com.calrovia.plugin.ble.data.tracker.ATDataProfile;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.ATLoginInfo;
import com.calrovia.plugin.ble.data.tracker.setting.ATBurnCodeSetting;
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
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class A5ProtocolHandler extends BaseProtoDeviceHandler {

    public A5ProtocolHandler(String macAddress) {
        super(macAddress);
    }

    @Override
    public void postPushMessage(PushMessage pushMessage) {
        if (null == pushMessage || null == pushMessage.getPairSetting()) {
            return;
        }
        LSDevicePairSetting pairSettingMsg = pushMessage.getPairSetting();
        LSPairCommand command = pairSettingMsg.getPairCmd();
        String warnMessage = "push msg=" + pairSettingMsg.getObj() + ", cmd=" + command;
        LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, warnMessage, LogType.Operating_Msg, null, true);
        printLogMessage(logInfo);
    }

    @Override
    public void onConnected(GattConnection2 gattConn, GattConnection gatt, int status) {
        super.onConnected(gattConn, gatt, status);
        mDeviceInfo = (LSDeviceInfo) gattConn.getDeviceParams();
        // ConnectSuccess is reported as soon as the link is up, before the protocol is resolved,
        // and regardless of whether it is recognised.
        notifyConnectState(LSConnectState.ConnectSuccess);
        // Per-connection state is reset here: currentCmdVersion stays null until a valid login
        // package supplies one, isSetNotifyDone stays false until an EnableDone, and a new decoder
        // is bound to this handler's callback.
        currentCmdVersion = null;
        isSetNotifyDone = false;
        protoDecoder = new A5ProtoDecoder(mDeviceAddress, callback);
        // parse service
        LSProtocolType type = OtaFileValidator.getInstance().getProtocolType(gatt.getService());
        // With an unknown protocol, the success state is reported again through the mapper and no
        // workflow step starts.
        if (type == LSProtocolType.Unknown) {
            String warnMsg = "failed to parse protocol,undefined service = "
                    + (null == gatt.getService() ? "null" : gatt.getService().toString());
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, warnMsg, LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            callbackConnectState(ConnectStateMapper.ConnectSuccess);
            return;
        }
        // The characteristic queue for the resolved protocol is handed to mDeviceGattService,
        // whose service the enable and disable steps later use.
        Queue charas = BleUtils.getCharacteristicQueue(gatt.getGattServices(), type);
        mDeviceGattService.setCharacteristicQueue(charas);
        String warnMsg = "protocol=" + type + "; characteristics{" + BleUtils.formatCharacteristics(charas) + "}";
        LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, warnMsg, LogType.Data_Parse, null, true);
        printLogMessage(logInfo);
        mDeviceInfo.setProtocolType(type.toString());
        currentProtocolMessageQueue = buildWorkingflowQueue();
        // The first step, READ_DEVICE_INFO, is removed and started here directly. The remaining
        // steps are handed out by getNextWorkingflow as GATT callbacks complete.
        currentProtocolMessage = currentProtocolMessageQueue.remove();
        currentWorkingflow = currentProtocolMessage.getWorkingflow();
        handleWorkingflow(currentWorkingflow);
    }

    @Override
    public boolean getReconnectPermission(int retryCount) {
        // Reconnection is allowed whatever the retry count.
        return true;
    }

    /**
     * The order matters. EnableDone and the login callback both expect the step after
     * ENABLE_CHARACTERISTIC to be WRITE_AUTH_RESPONSE. If the order changed, EnableDone would skip
     * the auth write and the login callback would cancel the link.
     */
    private Queue<WorkflowMessage> buildWorkingflowQueue() {
        Queue<WorkflowMessage> workingflowMessages = new LinkedList<>();
        WorkflowMessage readDeviceInfoMsg = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
        WorkflowMessage enableEventMsg = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
        WorkflowMessage login = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
        WorkflowMessage waiting4Disconn = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
        workingflowMessages.add(readDeviceInfoMsg);
        workingflowMessages.add(enableEventMsg);
        workingflowMessages.add(login);
        workingflowMessages.add(waiting4Disconn);
        return workingflowMessages;
    }

    private void notifyConnectState(LSConnectState state) {
        // Only these four states are forwarded, translated through their status code; any other
        // state is dropped.
        if (LSConnectState.ConnectSuccess == state || LSConnectState.Disconnect == state
                || LSConnectState.ConnectFailure == state || LSConnectState.Connecting == state) {
            callbackConnectState(ConnectStateMapper.fromStatus(state.getStatus()));
        }
    }

    /**
     * Starts the GATT work for one step and returns. Completion arrives later in
     * postCharacteristicActionStateChange or postCharacteristicWrite, which pick the next step.
     * Only RESET_MTU chains straight on from here.
     */
    private void handleWorkingflow(DeviceProtocolState flow) {
        if (null != flow) {
            if (flow == DeviceProtocolState.READ_DEVICE_INFO) {
                List<String> characteristicList = new ArrayList<String>();
                // The four ids are queued for reading; a ReadDone while READ_DEVICE_INFO is
                // current moves on to the next step.
                characteristicList.add("2A23");
                characteristicList.add("2A27");
                characteristicList.add("FCC8");
                characteristicList.add("2A28");
                readCharacteristic(characteristicList);
            }
            else if (flow == DeviceProtocolState.RESET_MTU) {
                // RESET_MTU is not in the queue built above. No MTU request is made, and the step
                // is passed straight through.
                handleWorkingflow(getNextWorkingflow()); // fake action
            }
            else if (flow == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
                List<String> notifyEventList = new ArrayList<String>();
                // A DisableDone callback moves on to the next step unconditionally.
                notifyEventList.add("A501");
                disableCharacteristic(notifyEventList, mDeviceGattService.getService());
            }
            else if (flow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                List<String> notifyEventList = new ArrayList<String>();
                // EnableDone while ENABLE_CHARACTERISTIC is current leads on to
                // WRITE_AUTH_RESPONSE.
                notifyEventList.add("A503");
                enableCharacteristic(notifyEventList, mDeviceGattService.getService());
            }
            else if (flow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                // data is null when checkDeviceMode rejects the device's working mode. The package
                // is still encoded under key "8001" and queued as command 1, and its write
                // completion advances the step.
                byte[] data = buildWorkingModeBytes();
                byte[] content = protoDecoder.encodePackage("8001", data, "AA01");
                queueResponsePacket(content, 1, null);
            }
            else {
                String warnMsg = "failed to handle msg action,undefined=" + flow;
                LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, warnMsg, LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
            }
        } else {
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.",
                    LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
        }
    }

    /**
     * MTU changes are ignored; no step waits on them.
     */
    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUUID, UUID charaUUID) {
        if (CharacteristicAction.ReadDone == action) {
            // During device-info reading, ReadDone asks for the next step; otherwise it only pumps
            // the pending GATT queue.
            if (DeviceProtocolState.READ_DEVICE_INFO == currentWorkingflow) {
                handleWorkingflow(getNextWorkingflow());
            }
            else {
                handleNextBluetoothGattEvent();
            }
        }
        else if (CharacteristicAction.DisableDone == action) {
            handleWorkingflow(getNextWorkingflow());
        }
        else if (CharacteristicAction.EnableDone == action) {
            // The login callback also reads isSetNotifyDone. Once this branch has moved the step
            // past ENABLE_CHARACTERISTIC, the login callback's advance condition no longer holds,
            // so the auth write is started only once.
            isSetNotifyDone = true;
            if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                currentWorkingflow = getNextWorkingflow();
                if (currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                    handleWorkingflow(currentWorkingflow);
                }
            }
        }
    }

    @Override
    public void postCharacteristicChange(UUID serviceUUID, UUID charaUUID, byte[] data) {
        // Only notifications from the A5 pedometer service are decoded. The decoded login and data
        // packages arrive in callback.
        if (null != serviceUUID && serviceUUID.equals(BleUuids.PEDOMETER_SERVICE_UUID_A5)) {
            protoDecoder.decodePackage(charaUUID, data, "AA01");
        }
    }

    /**
     * Dispatches on the hex command string; commands other than "62" and "63" are ignored. "62"
     * compares the device's burn code with the local one in mDeviceInfo. On a match it marks
     * success and ends the link; on a mismatch it writes the local values to the device. "63" is
     * acknowledged with "01" and marks success.
     */
    private void handleBurnCodeCommand(DataPackage pkg) {
        if (pkg.getCmd().equalsIgnoreCase("62")) {
            if (null == mDeviceInfo.getBurnCodeData()) {
                String warnMsg = "failed to write burn code info,undefined,mac=" + mDeviceAddress;
                LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, warnMsg, LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
            } else {
                // burnCodeData holds the value parsed from the latest data package. If it is still
                // null, the comparison fails and the write branch runs.
                if (isSameBurnCode(this.burnCodeData)) {
                    updateConnectionMode(ConnectMode.Sync);
                    mDeviceInfo.getBurnCodeData().setBattery(burnCodeData.getBattery());
                    mDeviceInfo.getBurnCodeData().setState(true); // burn success
                    callbackDeviceData(mDeviceInfo.getBurnCodeData());
                    cancelDeviceConnected(DisconnectReason.Cancel);
                } else {
                    // This local shadows the field. The setting takes its device id and
                    // manufacture data from the local mDeviceInfo copy, not from what the device
                    // reported.
                    ATBurnCodeData burnCodeData = mDeviceInfo.getBurnCodeData();
                    ATBurnCodeSetting setting = new ATBurnCodeSetting();
                    setting.setDeviceId(burnCodeData.getDeviceId());
                    setting.setManufactureData(burnCodeData.getManufactureData());
                    byte[] data = setting.encodeCmdBytes();
                    byte[] burnCodeDataBytes = protoDecoder.encodePackage(pkg.getDataKey(), data, "AA01");
                    queueResponsePacket(burnCodeDataBytes, setting.getCmd(), null);
                }
            }
        } else if (pkg.getCmd().equalsIgnoreCase("63")) {
            // The step is advanced before the acknowledgement is queued.
            currentWorkingflow = getNextWorkingflow();
            sendCommand(pkg.getDataKey(), pkg.getCmd(), "01");
            updateConnectionMode(ConnectMode.Sync);
            if (null == mDeviceInfo.getBurnCodeData()) {
                String warnMsg = "failed to update burn code info,undefined,mac=" + mDeviceAddress;
                LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, warnMsg, LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
                return;
            }
            if (null != this.burnCodeData) {
                // Battery is copied only when the device has reported a burn code; otherwise the
                // local value keeps its own battery.
                mDeviceInfo.getBurnCodeData().setBattery(burnCodeData.getBattery());
            }
            mDeviceInfo.getBurnCodeData().setState(true); // burn success
            callbackDeviceData(mDeviceInfo.getBurnCodeData());
        }
    }

    private void sendCommand(String dataKey, String cmd, String pkgVersion) {
        // Example: sendCommand(key, "63", "01") queues the packet as command 0x63 = 99. cmd must
        // be hex text, or parseInt throws NumberFormatException. The package uses
        // currentCmdVersion, which is null if no valid login package has arrived since connecting.
        byte[] data = A5PacketBuilder.encodeCommandResponse(pkgVersion, cmd);
        byte[] content = protoDecoder.encodePackage(dataKey, data, currentCmdVersion);
        queueResponsePacket(content, Integer.parseInt(cmd, 16), null);
    }

    @SuppressLint("InlinedApi")
    private synchronized void queueResponsePacket(byte[] content, int cmd, String dataKey) {
        addRsponsePacket(content, BleUuids.PEDOMETER_SERVICE_UUID_A5,
                BleUuids.PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, cmd, dataKey);
        handleNextBluetoothGattEvent();
    }

    @Override
    public void postCharacteristicWrite(UUID serviceUUID, UUID charaUUID, byte[] data, GattPacket packet) {
        // The queue is pumped first, so the next pending packet goes out whatever the current step
        // is.
        handleNextBluetoothGattEvent();
        if (currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
            // Following the queue order, an auth write completion moves the step to
            // WAITING_FOR_DISCONNECT.
            currentWorkingflow = getNextWorkingflow();
        } else if (currentWorkingflow == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            // 98 is hex 0x62, the same value as the "62" burn-code command. Each successful write
            // of it re-posts the timer, so the cancel runs 2 s after the last such write.
            if (null != packet && packet.isSuccess() && 98 == packet.getCmd()) {
                mWorkerHandler.removeCallbacks(burnCodeCancelRunnable);
                mWorkerHandler.postDelayed(burnCodeCancelRunnable, 2 * 1000);
            }
        }
    }

    /**
     * Ends the connection once the burn-code write has settled; it is posted only from
     * postCharacteristicWrite.
     */
    private final Runnable burnCodeCancelRunnable = new Runnable() {
        @Override
        public void run() {
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "start burn code checkin.", LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            cancelDeviceConnected(DisconnectReason.Cancel);
        }
    };

    /**
     * Holds the last valid login package; in this class only its command version is read.
     */
    private DataPackage loginPacket;

    /**
     * Decoder callbacks. Login and data packages drive the step advance and the burn-code
     * exchange.
     */
    private DecodeListener callback = new DecodeListener() {
        @Override
        public void onLoginPackage(String key, DataPackage pkg) {
            // An invalid login is logged. If the package is non-null, a login response with status
            // "00" is queued as command 1. Nothing from it is stored.
            if (null == pkg || !pkg.isValid()) {
                String warnMsg = null == pkg ? "#LoginException,package is null"
                        : "#LoginException,expect=" + pkg.getExpectedValue() + "; actual=" + pkg.getActualValue();
                LogInfo logInfo = getGeneralLogInfo(key, warnMsg, LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
                if (null == pkg) {
                    // Without a package there is no data key to address the reply with.
                    return;
                }
                byte[] content = A5PacketBuilder.encodeLoginResponse("00", currentCmdVersion);
                String dataKey = pkg.getDataKey();
                byte[] responseData = protoDecoder.encodePackage(dataKey, content, currentCmdVersion);
                queueResponsePacket(responseData, 1, null);
                return;
            }
            loginPacket = pkg;
            // The command version stored here is used for every later encode, including command
            // acknowledgements.
            currentCmdVersion = loginPacket.getCmdVersion();
            loginInfo = new ATLoginInfo(pkg.getPayload());
            // If notifications are already enabled and the step is still ENABLE_CHARACTERISTIC,
            // the login moves the step on, and any next step other than WRITE_AUTH_RESPONSE ends
            // the link. Otherwise the package goes to handleBurnCodeCommand.
            if (isSetNotifyDone && currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                currentWorkingflow = getNextWorkingflow();
                if (currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
                    handleWorkingflow(currentWorkingflow);
                } else {
                    cancelDeviceConnected(DisconnectReason.Cancel);
                }
            } else {
                handleBurnCodeCommand(pkg);
            }
        }

        @Override
        public void onDataPackage(String key, DataPackage pkg) {
            if (null == pkg)
                return;
            byte[] fullData = pkg.getPayload();
            ATDeviceData deviceData = null;
            if (null != fullData && fullData.length >= 4) {
                // Example: a 10-byte payload passes its first 6 bytes to the parser. A payload
                // shorter than 4 bytes is not parsed, but handleBurnCodeCommand still runs.
                int dataLen = fullData.length - 4; // drop the trailing 4 bytes
                byte[] data = new byte[dataLen];
                ByteBuffer.wrap(fullData).get(data, 0, dataLen);
                deviceData = ATDataProfile.parseData(data, key);
            }
            // Only burn-code results replace burnCodeData; other parsed data types are not kept.
            if (null != deviceData && deviceData instanceof ATBurnCodeData) {
                burnCodeData = (ATBurnCodeData) deviceData;
                String warnMsg = "#" + burnCodeData.toString();
                LogInfo logInfo = getGeneralLogInfo(key, warnMsg, LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
            }
            handleBurnCodeCommand(pkg);
        }

        @Override
        public void onDataPackages(String dataKey, Collection<DataPackage> packages) {
        }
    };

    private ProtoDecoder protoDecoder;
    private ATLoginInfo loginInfo;
    private ATBurnCodeData burnCodeData;

    /**
     * Compares device id, manufacture data and device type, case-insensitively. Returns false when
     * either side is null. Both values are logged at error level before comparing.
     */
    private boolean isSameBurnCode(ATBurnCodeData alien) {
        if (null == alien || null == mDeviceInfo.getBurnCodeData())
            return false;
        ATBurnCodeData deviceBurnCode = mDeviceInfo.getBurnCodeData();
        Log.e("LS-BLE", "Check >> " + alien.toString() + "; local=" + deviceBurnCode.toString());
        if (!alien.getDeviceId().equalsIgnoreCase(deviceBurnCode.getDeviceId()))
            return false;
        if (!alien.getManufactureData().equalsIgnoreCase(deviceBurnCode.getManufactureData()))
            return false;
        if (!alien.getDeviceType().equalsIgnoreCase(deviceBurnCode.getDeviceType()))
            return false;
        return true;
    }

    /**
     * Returns null when checkDeviceMode rejects the stored working mode; otherwise returns its
     * encoded bytes.
     */
    private byte[] buildWorkingModeBytes() {
        if (!checkDeviceMode(mDeviceInfo.getWorkingMode())) {
            return null;
        } else {
            return ByteUtils.encodeWorkingMode(mDeviceInfo.getWorkingMode());
        }
    }

    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    public void syncNextFile(String uuid) {
    }

    @Override
    public void postGattOperationTimeout(CharacteristicAction action, GattOperation gattOperation) {
    }

    @Override
    public void postCharacteristicRead(UUID serviceUUID, UUID charaUUID, byte[] data) {
        // Two cases pump the queue here: reads in the device-info service and reads of the battery
        // characteristic. A System ID read also sets both the device id and the serial number from
        // the same bytes, after the general parse.
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            parseCharacteristicReadResults(serviceUUID, charaUUID, data);
            handleNextBluetoothGattEvent();
            if (BleUuids.DEVICEINFO_SERVICE_SYSTEM_ID_CHARACTERISTIC_UUID.equals(charaUUID)) {
                mDeviceInfo.setDeviceId(ByteUtils.toDeviceId(data));
                mDeviceInfo.setDeviceSn(DataParseUtils.toDeviceSn(data));
            }
        } else if (BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ.equals(charaUUID)) {
            ATBatteryInfo battery = new ATBatteryInfo(data);
            mDeviceInfo.setBattery(battery.getBattery());
            handleNextBluetoothGattEvent();
        }
    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        super.onDisconnect(reason);
    }

    @Override
    public void onCancel(int cancelType) {
        super.onCancel(cancelType);
    }

    @Override
    public void postHandleMessage(Message message) {

    }

    @Override
    public boolean checkFileDataPrintPermission(UUID serviceUUID, int len, byte[] bytesArray) {
        return true;
    }

    @Override
    public void init(Context context, Handler uiHandler, GattCallback gattCallback) {
        super.init(context, uiHandler, gattCallback);
    }

}
