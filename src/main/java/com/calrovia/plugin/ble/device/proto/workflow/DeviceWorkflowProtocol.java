/*
 * Runs a fixed, one-pass BLE session with a scale, blood-pressure or pedometer device. The session
 * reads device information, resets and re-enables notifications, answers the device's random
 * number with an XOR result, optionally sends user info, sends UTC time, and then asks the device
 * to disconnect. onConnected builds the step queue and starts the first step. After that, the GATT
 * callbacks (action done, characteristic changed, read, write) decide when to call
 * handleWorkflowStep with the step from getNextWorkingflow. Notifications that are not command
 * responses are parsed into measurement objects and passed to callbackDeviceData. State shared
 * across callbacks: currentWorkingflow, randomNumber, userInfo, the pending scaleWeight, and
 * disconnectRunnable, which is posted on mWorkerHandler.
 */
package com.calrovia.plugin.ble.device.proto.workflow;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSUserInfo;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATStepSummary;
import com.calrovia.plugin.ble.device.logic.LSScanController;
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
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 工作流程为：
 * 读取信息 -->禁用通知特征-->启用通知特征-->接受校验码-->发送校验码结果-->发送用户信息（秤）-->发送UTC时间-->发送断开连接
 *
 */
public class DeviceWorkflowProtocol extends BaseProtoDeviceHandler {

	/**
	 * 用户信息
	 */
    private LSUserInfo userInfo;
	/**
	 * 随机校验码
	 */
    private byte[] randomNumber;
	/**
	 * 设备简称，用于查找服务特征
	 */
    private String logogram;
	/**
	 * 秤测量数据
	 */
    private LSScaleWeight scaleWeight;

    /**
     * 延时3秒后发送断开指令到设备
     */
    private Runnable disconnectRunnable = new DisconnectTask2(this);

    public DeviceWorkflowProtocol(String devAddr) {
        super(devAddr);
    }

    /**
     * This and the static bridges below let DisconnectTask2 read the current step and address,
     * log, and run a step, because handleWorkflowStep and the other members are not directly
     * reachable from that class.
     */
    public static DeviceProtocolState currentWorkflowOf(DeviceWorkflowProtocol protocol) {
        return protocol.currentWorkingflow;
    }

    public static LogInfo buildAdvancedLogInfo(DeviceWorkflowProtocol protocol, String address, String msg,
                                               LogType logType, String extra, boolean printable) {
        return protocol.getAdvancedLogInfo(address, msg, logType, extra, printable);
    }

    /**
     * Runs the step on the caller's thread, exactly as the GATT callbacks do. DisconnectTask2
     * calls it from mWorkerHandler.
     */
    public static void runWorkflowStep(DeviceWorkflowProtocol protocol, DeviceProtocolState workstate) {
        protocol.handleWorkflowStep(workstate);
    }

    public static void printAdvancedLog(DeviceWorkflowProtocol protocol, LogInfo logInfo) {
        protocol.printLogMessage(logInfo);
    }

    public static LogInfo createAdvancedLog(DeviceWorkflowProtocol protocol, String address, String msg,
                                            LogType logType, String extra, boolean printable) {
        return protocol.getAdvancedLogInfo(address, msg, logType, extra, printable);
    }

    public static String deviceAddressOf(DeviceWorkflowProtocol protocol) {
        return protocol.mDeviceAddress;
    }

    public static void printCreatedLog(DeviceWorkflowProtocol protocol, LogInfo logInfo) {
        protocol.printLogMessage(logInfo);
    }

    /**
     * Returns whatever the inherited getNextWorkingflow yields. DisconnectTask2 expects this to be
     * the WRITE_DISCONNECT step when the current step is WRITE_UTC_TIME.
     */
    public static DeviceProtocolState nextWorkflowOf(DeviceWorkflowProtocol protocol) {
        return protocol.getNextWorkingflow();
    }

    public static DeviceProtocolState workflowOf(DeviceWorkflowProtocol protocol) {
        return protocol.currentWorkingflow;
    }

    public static String addressOf(DeviceWorkflowProtocol protocol) {
        return protocol.mDeviceAddress;
    }

    /**
     * 连接状态变更通知
     *
     * @param connectState 连接状态
     */
    private void notifyConnectState(LSConnectState connectState) {
        // Only these four states are mapped and forwarded; any other LSConnectState is dropped
        // silently.
        if (LSConnectState.ConnectSuccess == connectState || LSConnectState.Disconnect == connectState
                || LSConnectState.ConnectFailure == connectState || LSConnectState.Connecting == connectState) {
            this.callbackConnectState(ConnectStateMapper.fromStatus(connectState.getStatus()));
        }
    }

    /**
     * 创建工作流运行所需的消息队列<br/>
     * 工作流程为：
     * 读取设备信息 --> 停用通知特征 --> 启用通知特征-->接受校验码-->发送校验码结果-->发送用户信息（秤）-->发送UTC时间-->发送断开连接
     *
     * @return 消息队列
     */
    private Queue<WorkflowMessage> buildWorkflowQueue() {
        // The insertion order below is the execution order. Each step is reached through
        // getNextWorkingflow, so reordering these adds changes the protocol sent to the device.
        Queue<WorkflowMessage> msgList = new LinkedList<WorkflowMessage>();// 模拟一个消息队列
        WorkflowMessage readDeviceInfoMsg = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);// 读取设备信息
        WorkflowMessage disableCharacteristicMsg = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);// 禁用特征通知
        WorkflowMessage enableCharacteristicMsg = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);// 启用特征通知
        WorkflowMessage receiveRandomNumberMsg = new WorkflowMessage(DeviceProtocolState.RECEIVE_RANDOM_NUMBER);// 接收校验码
        WorkflowMessage writeXorResultsMsg = new WorkflowMessage(DeviceProtocolState.WRITE_XOR_RESULTS);// 发送校验结果
        WorkflowMessage sendUserInfoMsg = new WorkflowMessage(DeviceProtocolState.WRITE_USER_INFO);// 发送用户信息
        WorkflowMessage sendUtcMsg = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);// 发送UTC
        WorkflowMessage sendDisconnectMsg = new WorkflowMessage(DeviceProtocolState.WRITE_DISCONNECT);// 发送断开连接

        // Terminal step: handleWorkflowStep does nothing for it, and the session ends when the
        // device drops the link and onDisconnect runs.
        WorkflowMessage waitingDisconnectMsg = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);// 检测设备是否已断开连接

        msgList.add(readDeviceInfoMsg);
        msgList.add(disableCharacteristicMsg);
        msgList.add(enableCharacteristicMsg);
        msgList.add(receiveRandomNumberMsg);
        msgList.add(writeXorResultsMsg);
        msgList.add(sendUserInfoMsg);
        msgList.add(sendUtcMsg);
        msgList.add(sendDisconnectMsg);
        msgList.add(waitingDisconnectMsg);
        return msgList;
    }

    /**
     * 处理当前工作流步骤所需动作<br/>
     * 工作流程为：
     * 读取设备信息 --> 禁用通知特征 --> 启用通知特征-->接受校验码-->发送校验码结果-->发送用户信息（秤）-->发送UTC时间-->发送断开连接
     *
     * @param workstate 工作流步骤
     */
    private void handleWorkflowStep(DeviceProtocolState workstate) {
        // 未定义步骤
        if (workstate == null) {
            // A null step (for example, when the sequence has nothing left to return) is logged
            // and ignored instead of throwing.
            LogInfo logInfo = this.getGeneralLogInfo(this.mDeviceAddress,
                    "failed to handle msg action,is null.", LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
            return;
        }
        // 准备读取设备信息
        if (workstate == DeviceProtocolState.READ_DEVICE_INFO) {
            // These are the 16-bit short forms of the standard Bluetooth Device Information
            // characteristics. Their results arrive in postCharacteristicRead, and completion
            // advances the flow through ReadDone.
            List<String> charlist = new ArrayList<String>();
            charlist.add("2A24");
            charlist.add("2A25");
            charlist.add("2A26");
            charlist.add("2A27");
            charlist.add("2A28");
            charlist.add("2A29");
            readCharacteristic(charlist);
        }
        // 准备启用特征通知 或 禁用特征通知
        else if (workstate == DeviceProtocolState.ENABLE_CHARACTERISTIC || workstate == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
            // Disabling comes before enabling in the queue, so notifications are reset before they
            // are switched on. DisableDone is what triggers the enable step.
            if (workstate == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                // 启用特征通知
                randomNumber = null;
                // The characteristic list is looked up by logogram, which is set in onConnected,
                // so this step must not run before a connection exists.
                enableCharacteristic(IBGattUtils.findServiceCharacteristics(this.logogram, mDeviceGattService.getServiceUuid()),
                        this.mDeviceGattService.getServiceUuid());
            } else {
                // 禁用特征通知
                disableCharacteristic(IBGattUtils.findServiceCharacteristics(this.logogram, mDeviceGattService.getServiceUuid()),
                        this.mDeviceGattService.getServiceUuid());
            }
        }
        // 等待设备发来校验码
        else if (workstate == DeviceProtocolState.RECEIVE_RANDOM_NUMBER) {
            // Reaching this step means a random number is already stored: both callers check for
            // it first. It therefore passes straight on to WRITE_XOR_RESULTS.
            this.handleWorkflowStep(getNextWorkingflow());
        }
        // 准备发送校验码结果
        else if (workstate == DeviceProtocolState.WRITE_XOR_RESULTS) {
            // The reply combines the device password with the four bytes saved by
            // storeRandomNumber. Its write completion advances the flow in advanceAfterWrite.
            byte[] bytes = BleDataParser.buildXorResultsCommand(this.mDeviceInfo.getPassword(),
                    this.randomNumber);
            writeCommandPacket(bytes);
        }
        // 准备发送用户信息（秤）
        else if (workstate == DeviceProtocolState.WRITE_USER_INFO) {
            // 不支持多用户，忽略本步骤
            if (isSupportMultiUsers(this.mDeviceGattService.getProtocolType()) == false) {
                // Skipping recurses into the next step (UTC time) immediately, so no write is made
                // for this step.
                handleWorkflowStep(getNextWorkingflow());
                return;
            }
            byte[] bytes = buildUserInfoBytes();
            int userIndex = userInfo.getUserNumber();
            // The user number overwrites the third byte only when it is nonzero and the packet has
            // more than three bytes. For example, user number 2 on a 15-byte packet sets bytes[2]
            // to 0x02, and user number 0 leaves the packet unchanged.
            if (bytes != null && bytes.length > 3 && userIndex != 0) {
                bytes[2] = (byte) userIndex;// 第3字节为用户编号
            }
            this.writeCommandPacket(bytes);
        }
        // 准备发送UTC时间
        else if (workstate == DeviceProtocolState.WRITE_UTC_TIME) {
            // Sends the time packet. advanceAfterWrite then either advances to disconnect or waits
            // 3 seconds, depending on isDelayDisconnect.
            byte[] bytes = BleDataParser.buildUtcCommand();
            this.writeCommandPacket(bytes);
        }
        // 准备发送断开连接
        else if (workstate == DeviceProtocolState.WRITE_DISCONNECT) {
            // After this write, advanceAfterWrite only moves the current step to
            // WAITING_FOR_DISCONNECT.
            byte[] bytes = BleDataParser.buildDisconnectCommand();
            this.writeCommandPacket(bytes);
        } else if (workstate == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            // 准备检测设备是否已断开
        } else {
            // Any state not listed in this method, such as one from another protocol, is only
            // logged.
            String msg = "failed to handle msg action,undefined=" + workstate;
            LogInfo logInfo = this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
        }
    }

    /**
     * 构建用户信息字节流<br/>
     * 无用户信息时返回15个字节的默认数据，首字节为命令字 0x51
     *
     * @return 用户信息字节流
     */
    private byte[] buildUserInfoBytes() {
        // The fallback packet is 15 bytes: 0x51 followed by zeros. The explicit 0x00 at index 1
        // matches the array's default.
        byte[] userBytes = new byte[15];
        userBytes[0] = (byte) 0x51;// 首字节作为命令字 0x51
        userBytes[1] = (byte) 0x00;
        // The user's own bytes win whenever userInfo is set, either from the device's user list in
        // onConnected or from a 0xC0 response.
        return userInfo != null ? userInfo.getBytes() : userBytes;
    }

    /**
     * 解析测量数据
     *
     * @param srvUUID   服务 UUID
     * @param charUUID  特征 UUID
     * @param charaData 数据流
     */
    private void parseCharacteristicData(UUID srvUUID, UUID charUUID, byte[] charaData) {
        Object devData = null;
        LogInfo logInfo;
        // 体重信息
        if (BleUuids.CHARACTERISTIC_UUID_A3_SCALE_MEASUREMENT.equals(charUUID)) {
            // The parsed weight is kept in a field so that a later append-measurement packet can
            // complete it. A packet that fails to parse (null) is dropped without a callback.
            scaleWeight = BleDataParser.parseScaleWeight(charaData);
            if (scaleWeight == null) {
                return;
            }
            scaleWeight.setBroadcastId(this.mDeviceInfo.getBroadcastID());
            String msg = "#WeightData,Append=" + scaleWeight.isHasExtraData() + ";Imp=" + scaleWeight.getImpedance();
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Data_Parse, null, true));
            // A reading with positive impedance and extra data is held back rather than reported.
            // It is reported once the append packet supplies fat data.
            if (scaleWeight.getImpedance() > 0 && scaleWeight.isHasExtraData()) {
                return;
            }
            scaleWeight.setSrcData(charaData);
            devData = scaleWeight;
        }
        // 体重扩展信息
        else if (BleUuids.CHARACTERISTIC_UUID_A3_SCALE_APPEND_MEASUREMENT.equals(charUUID)) {
            // An append packet with no preceding weight reading has nothing to attach to and is
            // dropped.
            if (scaleWeight == null) {
                return;
            }
            String msg = "#WeightData,Append=" + scaleWeight.isHasExtraData();
            this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Data_Parse, null, true));

            scaleWeight = BleDataParser.parseScaleWeightWithFat(scaleWeight, charaData, userInfo);
            // The merged reading is reported only when it has extra data and a body fat ratio
            // above 0. Anything else is logged as a repeat and not passed on.
            if (scaleWeight.isHasExtraData() && scaleWeight.getFatData().getBodyFatRatio() > 0) {
                scaleWeight.setSrcData(charaData);
                devData = scaleWeight;
            } else {
                // 重复扩展信息
                msg = "#WeightData.Repeat=" + scaleWeight.getWeight() + "; Utc=" + scaleWeight.getUtc();
                logInfo = this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Data_Parse, null, true);
                this.printLogMessage(logInfo);
                return;
            }
        }
        // 血压信息
        else if (BleUuids.CHARACTERISTIC_UUID_A3_BPM_MEASUREMENT.equals(charUUID)) {
            // Blood pressure and step packets are reported as soon as they are parsed, with the
            // broadcast id and raw bytes attached.
            LSBloodPressure bloodPressure = BleDataParser.parseBloodPressure(charaData);
            bloodPressure.setBroadcastId(this.mDeviceInfo.getBroadcastID());
            bloodPressure.setSrcData(charaData);
            devData = bloodPressure;
        }
        // 计步信息
        else if (BleUuids.CHARACTERISTIC_UUID_A2_PEDOMETER_MEASUREMENT.equals(charUUID) || BleUuids.SERVICE_UUID_A2_PEDOMETER.equals(srvUUID)) {
            // Matches on either the pedometer characteristic or the pedometer service, so any
            // notification from that service is parsed as a step summary.
            ATStepSummary stepSummary = BleDataParser.parseStepSummary(charaData);
            stepSummary.setBroadcastId(this.mDeviceInfo.getBroadcastID());
            stepSummary.setSrcData(charaData);
            devData = stepSummary;
        } else {
            // Unrecognized notifications are logged in hex and not passed to callbackDeviceData.
            String msg = "#Data.Undefined=" + ByteUtils.toHexString(charaData);
            logInfo = this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Data_Parse, null, true);
            this.printLogMessage(logInfo);
            return;
        }
        this.callbackDeviceData(devData);
    }

    /**
     * 发送指令到设备
     *
     * @param command 命令字节
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeCommandPacket(byte[] command) {
        // Null or empty commands are logged and never queued, so the flow does not advance for
        // that step.
        if (command == null || command.length == 0) {
            String msg = "#Write.Failed = No Data!";
            LogInfo logInfo = this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
            return;
        }
        UUID charaUUID = BleUuids.CHARACTERISTIC_UUID_COMMON_WRITE;
        // Queues the packet for the common write characteristic on the service's write UUID. It
        // then asks the GATT event queue to run the next event, and the write completion comes
        // back through postCharacteristicWrite.
        this.addRsponsePacket(command, this.mDeviceGattService.getWriteServiceUuid(), charaUUID, 2, 0, null);
        this.handleNextBluetoothGattEvent();
    }

    /**
     * 保存校验码<br/>
     * 保存设备下发的4字节校验码，当前步骤为接收校验码时继续下一步
     *
     * @param number 数据流
     */
    private void storeRandomNumber(byte[] number) {
        // The device packet must be at least 5 bytes: a command byte (0xA1) followed by the 4-byte
        // number. For example, A1 11 22 33 44 stores {11, 22, 33, 44}.
        randomNumber = new byte[4];
        randomNumber[0] = number[1];
        randomNumber[1] = number[2];
        randomNumber[2] = number[3];
        randomNumber[3] = number[4];
        // Advances only if enable-notification has already finished. Otherwise the EnableDone
        // branch of postCharacteristicActionStateChange picks up the stored number, so the step
        // proceeds whichever of the two events arrives last.
        if (currentWorkingflow == DeviceProtocolState.RECEIVE_RANDOM_NUMBER) {
            this.handleWorkflowStep(this.getNextWorkingflow());
        }
    }

    /**
     * 当执行一个特征的操作后回调接口<br/>
     * 主要用来驱动工作流程继续向前运行
     */
    @Override
    public void postCharacteristicActionStateChange(CharacteristicAction characteristicAction, UUID serviceUUID,
                                                    UUID characteristicUUID) {
        DeviceProtocolState workingState = null;
        // 读取完成事件
        if (CharacteristicAction.ReadDone == characteristicAction) {
            // A ReadDone outside the device-info step only keeps the GATT event queue moving.
            if (DeviceProtocolState.READ_DEVICE_INFO != currentWorkingflow) {
                this.handleNextBluetoothGattEvent();
                return;
            }
            workingState = this.getNextWorkingflow();
            // 启用特征完成事件
        } else if (CharacteristicAction.EnableDone == characteristicAction) {
            // Moves the current step from ENABLE_CHARACTERISTIC to RECEIVE_RANDOM_NUMBER. The flow
            // continues here only if the random number has already arrived; otherwise it returns
            // and storeRandomNumber continues later.
            isSetNotifyDone = true;
            if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                currentWorkingflow = this.getNextWorkingflow();
            }
            workingState = currentWorkingflow;
            if (workingState != DeviceProtocolState.RECEIVE_RANDOM_NUMBER) {
                return;
            // 未收到校验码
            } else if (randomNumber == null || randomNumber.length <= 0) {
                return;
            }
        // 禁用特征完成事件
        } else if (CharacteristicAction.DisableDone == characteristicAction) {
            // Disabling done leads to the next queued step, which is enabling notifications.
            workingState = this.getNextWorkingflow();
        } else {
            // Any other characteristic action is ignored and does not advance the flow.
            return;
        }
        // Runs the selected step. For EnableDone this is RECEIVE_RANDOM_NUMBER, which passes
        // straight on to writing the XOR result.
        handleWorkflowStep(workingState);
    }

    /**
     * 接收到特征变化后的回调 <br/>
     * 此处一般用来接收数据以及命令响应并且驱动工作流程向后执行
     */
    @Override
    public void postCharacteristicChange(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        // The first byte selects the handling, so the packet must contain at least one byte.
        byte command = data[0];
        // 处理校验码响应
        if (command == (byte) 0xA1) {
            // 0xA1 carries the device's random number for the authentication step.
            storeRandomNumber(data);
        }
        // 处理用户信息响应
        else if (command == (byte) 0xC0) {
            // A 0xC0 response is reported to the caller and kept in userInfo, so it is used for
            // later user-info writes and fat parsing.
            userInfo = BleDataParser.parseUserInfo(data);
            userInfo.setSrcData(data);
            this.callbackDeviceData(userInfo);
        }
        // 接收数据
        else {
            // 延时断开的设备，收到数据后重新计时
            if (this.mDeviceInfo.isDelayDisconnect()) {
                // Restarts the 3-second countdown, so the disconnect command is sent 3 seconds
                // after the last data packet rather than 3 seconds after the UTC write.
                mWorkerHandler.removeCallbacks(this.disconnectRunnable);
                mWorkerHandler.postDelayed(this.disconnectRunnable, 3000);
            }
            parseCharacteristicData(serviceUUID, characteristicUUID, data);
        }
    }

    /**
     * 读取特征响应<br/>
     * 解析设备信息服务的读取结果
     */
    @Override
    public void postCharacteristicRead(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        // 解析设备信息
        if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            // Only Device Information service reads are parsed. Every read result, parsed or not,
            // lets the GATT event queue continue.
            parseCharacteristicReadResults(serviceUUID, characteristicUUID, value);
        }
        this.handleNextBluetoothGattEvent();
    }

    /**
     * 写入特征后的回调<br/>
     * 通过判断完成的写命令，驱动工作流程执行到下一步
     */
    @Override
    public void postCharacteristicWrite(UUID serviceUUID, UUID characteristicUUID, byte[] data,
                                        GattPacket gattPacket) {
        // Logs the step and the packet's index, count and command at error level before advancing.
        Log.e("LS-BLE",
                "postCharacteristicWrite >> " + this.currentWorkingflow + "; index=" + gattPacket.getIndex() + "; count=" + gattPacket.getCount() + "; cmd=" + gattPacket.getCommand());
        // The next step is chosen from currentWorkingflow, not from which characteristic was
        // written.
        this.advanceAfterWrite();
    }

    /**
     * 当写命令后的流程进行处理
     */
    private void advanceAfterWrite() {
        // 写UTC后若设备延时断开，则延时发送断开指令；写断开后只切换到等待断开步骤
        if (this.currentWorkingflow == DeviceProtocolState.WRITE_XOR_RESULTS
                || this.currentWorkingflow == DeviceProtocolState.WRITE_USER_INFO) {
            // The XOR result and the user info each lead directly to the following step.
            handleWorkflowStep(getNextWorkingflow());
        } else if (this.currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME) {
            String msg = "#NextCmd.Disconnect,isDelayed=" + this.mDeviceInfo.isDelayDisconnect();
            LogInfo logInfo = this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true);
            this.printLogMessage(logInfo);
            // Delayed devices get the disconnect command from disconnectRunnable after 3 seconds.
            // postCharacteristicChange keeps pushing that time back while data keeps arriving.
            if (this.mDeviceInfo.isDelayDisconnect()) {
                mWorkerHandler.removeCallbacks(this.disconnectRunnable);
                mWorkerHandler.postDelayed(this.disconnectRunnable, 3000);
            } else {
                handleWorkflowStep(getNextWorkingflow());
            }
        } else if (this.currentWorkingflow == DeviceProtocolState.WRITE_DISCONNECT) {
            // Only the current step changes here; the waiting step has no action.
            this.currentWorkingflow = this.getNextWorkingflow();
        } else {
            // Writes made during any other step also advance the flow.
            handleWorkflowStep(getNextWorkingflow());
        }
    }

    /**
     * No-op: MTU changes are not used by this workflow.
     */
    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

    }

    /**
     * No-op: operation timeouts do not change the workflow step here.
     */
    @Override
    public void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {

    }

    /**
     * 断开连接<br/>
     * 清除扫描缓存并移除断开指令任务
     */
    @Override
    public void onDisconnect(DisconnectReason disconnectReason) {
        super.onDisconnect(disconnectReason);
        // The scan cache entry for this address is removed.
        LSScanController.getInstance().removeScanCaching(this.mDeviceAddress);
        // Removes the pending disconnect task, so that a delayed command cannot fire after the
        // link is gone.
        mWorkerHandler.removeCallbacks(this.disconnectRunnable);
    }

    @Override
    public void onCancel(int retryCount) {
        // Only delegates to the base class.
        super.onCancel(retryCount);
    }

    /**
     * @param context         上下文
     * @param workerHandler   工作线程
     * @param gattCallbackMgr gatt 回调管理器
     */
    @Override
    public void init(Context context, Handler workerHandler, GattCallback gattCallbackMgr) {
        // Only delegates to the base class, which receives the handler later used for
        // disconnectRunnable.
        super.init(context, workerHandler, gattCallbackMgr);
    }

    /**
     * 已连接<br/>
     * 建立协议后用来回调连接状态事件
     */
    @Override
    public void onConnected(GattConnection2 bluetoothClient, GattConnection gattConnection, int retryCount) {
        // The base class handles the connection first, then the success state is reported, before
        // any per-connection state is reset.
        super.onConnected(bluetoothClient, gattConnection, retryCount);
        this.notifyConnectState(LSConnectState.ConnectSuccess);

        // The logogram is later used to find the characteristics to enable and disable.
        this.logogram = IBGattUtils.getLogogram(gattConnection.getDeviceType());
        LSDeviceInfo dDeviceInfo = (LSDeviceInfo)bluetoothClient.getDeviceInfo();
        this.mDeviceInfo = dDeviceInfo;
        // Seeds userInfo from the device record, so the user-info step and fat parsing have a user
        // even if no 0xC0 response arrives.
        this.userInfo = toScaleUserInfo(dDeviceInfo.getUserInfo());
        this.isSetNotifyDone = false;
        // 复位校验码
        this.randomNumber = null;
        // The serial number is cleared so this session's device-info read fills it in fresh.
        this.mDeviceInfo.setDeviceSn(null);
        // 移除可能废弃超时任务
        mWorkerHandler.removeCallbacks(this.disconnectRunnable);

        // 发送读取设备信息
        this.currentProtocolMessageQueue = buildWorkflowQueue();
        // A new queue is built for every connection. Its first message, READ_DEVICE_INFO, becomes
        // the current step and is executed immediately.
        this.currentProtocolMessage = this.currentProtocolMessageQueue.remove();
        DeviceProtocolState nextWorkState = currentProtocolMessage.getWorkflowState();
        this.currentWorkingflow = nextWorkState;
        this.handleWorkflowStep(nextWorkState);
    }

    /**
     * 配对<br/>
     * 目前不处理配对指令，仅打印日志
     */
    @Override
    public void postPushMessage(PushMessage pushMessage) {
        // Push messages without a pair setting are ignored.
        if (pushMessage == null || pushMessage.getPairSetting() == null) {
            return;
        }
        LSDevicePairSetting dpSetting = pushMessage.getPairSetting();
        LSPairCommand pairCommand = dpSetting.getPairCmd();
        Object obj = dpSetting.getObj();
        // Pair commands are only logged along with the current step; nothing is sent to the
        // device.
        String msg = "#PairCmd.Undefined=" + pairCommand + "; obj=" + obj + "; Step=" + this.currentWorkingflow;
        this.printLogMessage(this.getGeneralLogInfo(this.mDeviceAddress, msg, LogType.Warning_Message, null, true));
    }

    /**
     * No-op: worker messages are not handled by this protocol.
     */
    @Override
    public void postHandleMessage(Message msg) {

    }

    /**
     * 判断是否允许重连<br/>
     * 发送UTC时间及断开命令后不允许重连，需等待设备端主动断开
     */
    @Override
    public boolean getReconnectPermission(int retryCount) {
        // Reconnecting is refused once UTC time, the disconnect command or the waiting step is
        // current, because the device is expected to drop the link itself. Any earlier step
        // permits a retry.
        return !(this.currentWorkingflow == DeviceProtocolState.WRITE_DISCONNECT ||
                currentWorkingflow == DeviceProtocolState.WAITING_FOR_DISCONNECT ||
                currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME);
    }

    @Override
    public String getWriteCharacteristicStatus() {
        // Returns no write-status text for this protocol.
        return null;
    }

    @Override
    public boolean checkFileDataPrintPermission(UUID serviceUUID, int netType, byte[] fileBytes) {
        // File data printing is permitted for every service, net type and payload.
        return true;
    }

    /**
     * No-op: this workflow transfers no files.
     */
    @Override
    public void syncNextFile(String fileName) {

    }

}
