/*
 * Runs a fixed sequence of GATT steps for each connection and turns notified packets into scale
 * weight, blood pressure, step or user-info objects for the callback. onConnected builds a queue
 * of eight steps and starts the first one. handleWorkflowStep only starts the GATT work for a
 * step. The completion callbacks (postCharacteristicWrite, postCharacteristicActionStateChange,
 * storeRandomNumber) set the next step and call handleWorkflowStep again, so each step waits for
 * the previous one to report back. postCharacteristicChange routes notifications and, for
 * delayed-disconnect devices, restarts the DisconnectTask timer that the static accessors at the
 * end serve.
 */
package com.calrovia.plugin.ble.device.proto.workflow;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATStepSummary;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 工作流协议
 */
public class WorkflowProtocol extends com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler {
    /**
     * 用户信息
     */
    private com.calrovia.plugin.ble.data.LSUserInfo userInfo;
    /**
     * 称重数据
     */
    private com.calrovia.plugin.ble.data.scale.LSScaleWeight scaleWeight;
    /**
     * 随机数
     */
    private byte[] randomNumber;
    /**
     * logogram
     */
    private String logogram;

    /**
     * 断开连接任务
     */
    private Runnable disconnectTask = new DisconnectTask(this);

    /**
     * 蓝牙设备协议操作器构造方法
     *
     * @param broadcastID 广播ID
     */
    public WorkflowProtocol(String broadcastID) {
        // Only passes the broadcast ID to the base handler. All per-connection state is reset in
        // onConnected instead.
        super(broadcastID);
    }

    /**
     * 连接成功，开启工作流
     *
     * @param device     device
     * @param gatt       gatt
     * @param connectSrc src
     */
    @Override
    public void onConnected(com.calrovia.plugin.ble.link.gatt.GattConnection2 device, com.calrovia.plugin.ble.link.gatt.GattConnection gatt, int connectSrc) {
        // The base class is updated first. ConnectSuccess is reported before any workflow traffic
        // is queued.
        super.onConnected(device, gatt, connectSrc);
        notifyConnectState(com.calrovia.plugin.ble.data.LSConnectState.ConnectSuccess);
        // logogram
        this.logogram = com.calrovia.plugin.ble.link.gatt.IBGattUtils.getLogogram(gatt.getServiceUuid());
        this.mDeviceInfo = (com.calrovia.plugin.ble.data.LSDeviceInfo) device.getDeviceInfo();
        // These resets keep a previous link's notify flag, random number or serial number out of
        // this session. randomNumber must start as null so the EnableDone branch waits for a fresh
        // number.
        this.isSetNotifyDone = false;
        this.randomNumber = null;
        // Kept in scale form because parseScaleWeightWithFat needs it when an append packet is
        // merged.
        this.userInfo = toScaleUserInfo(mDeviceInfo.getUserInfo());
        // The serial number is cleared before this connection's device-information reads start.
        this.mDeviceInfo.setDeviceSn(null);
        // 取消延迟断开
        mWorkerHandler.removeCallbacks(disconnectTask);
        // 初始化工作流
        this.currentProtocolMessageQueue = buildWorkflowQueue();
        // The queue holds eight steps. Removing the head makes READ_DEVICE_INFO current and leaves
        // the other seven queued in buildWorkflowQueue order.
        this.currentProtocolMessage = currentProtocolMessageQueue.remove();
        this.currentWorkingflow = currentProtocolMessage.getWorkingflow();
        // 开启工作流
        handleWorkflowStep(currentWorkingflow);
    }

    /**
     * 通知连接状态
     *
     * @param connectState 连接状态
     */
    private void notifyConnectState(com.calrovia.plugin.ble.data.LSConnectState connectState) {
        // Only these four states are mapped, through their status code, to a callback. Any other
        // state is dropped without a callback.
        if (com.calrovia.plugin.ble.data.LSConnectState.ConnectSuccess == connectState
                || com.calrovia.plugin.ble.data.LSConnectState.Disconnect == connectState
                || com.calrovia.plugin.ble.data.LSConnectState.ConnectFailure == connectState
                || com.calrovia.plugin.ble.data.LSConnectState.Connecting == connectState) {
            callbackConnectState(com.calrovia.plugin.ble.link.gatt.ConnectStateMapper.fromStatus(connectState.getStatus()));
        }
    }

    /**
     * 处理特征值读的回调
     *
     * @param serviceUUID        serviceUUID
     * @param characteristicUUID characteristicUUID
     * @param byteArray          byteArray
     */
    @Override
    public void postCharacteristicRead(UUID serviceUUID, UUID characteristicUUID, byte[] byteArray) {
        // Only reads from the device-information service are parsed. Every read, parsed or not, is
        // followed by handleNextBluetoothGattEvent so the next queued GATT operation, such as the
        // next of the six device-info reads, can start.
        if (com.calrovia.plugin.ble.device.proto.BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
            // 读取设备信息时解析
            parseCharacteristicReadResults(serviceUUID, characteristicUUID, byteArray);
        }
        // 处理下一个Gatt事件
        handleNextBluetoothGattEvent();
    }

    /**
     * 处理特征值写的回调
     *
     * @param serviceUUID        serviceUUID
     * @param characteristicUUID characteristicUUID
     * @param byteArray          byteArray
     * @param packet             packet
     */
    @Override
    public void postCharacteristicWrite(UUID serviceUUID, UUID characteristicUUID, byte[] byteArray, com.calrovia.plugin.ble.link.gatt.GattPacket packet) {
        // 下一个工作流
        advanceWorkflow();
    }

    /**
     * 下一个工作流
     */
    private void advanceWorkflow() {
        // Every completed command write lands here, and the branch depends on which step wrote.
        // The XOR step and any unlisted step go straight to the next step. After the UTC write, a
        // delayed-disconnect device gets a timer instead of an immediate next step. After the
        // disconnect write, only currentWorkingflow moves on and nothing more is sent.
        if (currentWorkingflow == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_XOR_RESULTS) {
            // 校验结果写入完成，执行下一步
            handleWorkflowStep(getNextWorkingflow());
        } else if (currentWorkingflow == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_UTC_TIME) {
            // 发送时间结束，断开连接
            String logMessage = "#NextCmd.Disconnect,isDelayed=" + mDeviceInfo.isDelayDisconnect();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, com.calrovia.plugin.ble.link.log.LogType.Warning_Message, null, true));
            if (mDeviceInfo.isDelayDisconnect()) {
                // 延迟断开
                mWorkerHandler.removeCallbacks(disconnectTask);
                mWorkerHandler.postDelayed(disconnectTask, 3000);
            } else {
                // Without a delay, the next step starts at once. In queue order that is
                // WRITE_DISCONNECT.
                handleWorkflowStep(getNextWorkingflow());
            }
        } else if (currentWorkingflow == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_DISCONNECT) {
            // 发送成功，记录状态，等待断开
            currentWorkingflow = getNextWorkingflow();
        } else {
            handleWorkflowStep(getNextWorkingflow());
        }
    }


    /**
     * 处理操作超时的回调
     *
     * @param action        action
     * @param gattOperation gattOperation
     */
    @Override
    public void postGattOperationTimeout(CharacteristicAction action, GattOperation gattOperation) {
    }

    /**
     * 特征值操作状态的更新
     *
     * @param action             action
     * @param serviceUUID        serviceUUID
     * @param characteristicUUID characteristicUUID
     */
    @Override
    public void postCharacteristicActionStateChange(com.calrovia.plugin.ble.link.gatt.CharacteristicAction action, UUID serviceUUID, UUID characteristicUUID) {
        com.calrovia.plugin.ble.device.proto.DeviceProtocolState workingflow;
        // ReadDone advances the workflow only during READ_DEVICE_INFO. In any other step it just
        // pumps the GATT queue. DisableDone always advances, which in queue order leads to
        // ENABLE_CHARACTERISTIC.
        if (com.calrovia.plugin.ble.link.gatt.CharacteristicAction.ReadDone.equals(action)) {
            // 读操作完成
            if (com.calrovia.plugin.ble.device.proto.DeviceProtocolState.READ_DEVICE_INFO == currentWorkingflow) {
                workingflow = getNextWorkingflow();
            } else {
                // 非读取设备信息阶段，处理下一个Gatt事件
                handleNextBluetoothGattEvent();
                return;
            }
        } else if (com.calrovia.plugin.ble.link.gatt.CharacteristicAction.DisableDone.equals(action)) {
            // 关闭特征值通知回调
            workingflow = getNextWorkingflow();
        } else if (com.calrovia.plugin.ble.link.gatt.CharacteristicAction.EnableDone.equals(action)) {
            // 特征值通知开启完成
            isSetNotifyDone = true;
            // EnableDone and the random-number notification can arrive in either order, and the
            // workflow must wait at RECEIVE_RANDOM_NUMBER until both have happened. If EnableDone
            // comes second and a number is already stored,
            // handleWorkflowStep(RECEIVE_RANDOM_NUMBER) passes straight on. If the number comes
            // second, storeRandomNumber makes that move.
            if (currentWorkingflow == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                // 获取下一个状态
                currentWorkingflow = getNextWorkingflow();
            }
            workingflow = currentWorkingflow;
            // 只有已获取到随机数，才执行
            if (workingflow != com.calrovia.plugin.ble.device.proto.DeviceProtocolState.RECEIVE_RANDOM_NUMBER) {
                return;
            }
            // No number stored yet. Returning leaves the advance to storeRandomNumber when the
            // notification arrives.
            if (randomNumber == null || randomNumber.length <= 0) {
                return;
            }
        } else {
            // Any other action type is ignored and the step stays unchanged.
            return;
        }
        // 执行下一步工作流
        handleWorkflowStep(workingflow);
    }

    /**
     * byteArray Changed
     *
     * @param serviceUUID        serviceUUID
     * @param characteristicUUID characteristicUUID
     * @param byteArray          byteArray
     */
    @Override
    public void postCharacteristicChange(UUID serviceUUID, UUID characteristicUUID, byte[] byteArray) {
        // Null or empty notifications are dropped before the first byte is read.
        if (byteArray == null || byteArray.length == 0) {
            return;
        }
        byte flag = byteArray[0];
        // The first byte selects the packet kind. -95 (0xA1 as an unsigned byte) carries the
        // random number, and -64 (0xC0) is a user-info record sent straight to the callback.
        // Anything else is measurement data.
        if (flag == -95) {
            // 存储随机数
            storeRandomNumber(byteArray);
        } else if (flag == -64) {
            // 用户信息
            com.calrovia.plugin.ble.data.LSUserInfo user = BleDataParser.parseUserInfo(byteArray);
            callbackDeviceData(user);
        } else {
            // Each measurement packet pushes the delayed disconnect back to 3000 ms after the
            // latest packet, so the link stays up while data is still arriving.
            if (mDeviceInfo.isDelayDisconnect()) {
                // 需要延迟断开
                mWorkerHandler.removeCallbacks(disconnectTask);
                mWorkerHandler.postDelayed(disconnectTask, 3000);
            }
            // 数据解析
            parseCharacteristicData(serviceUUID, characteristicUUID, byteArray);
        }
    }

    /**
     * 存储随机数
     *
     * @param byteArray byteArray
     */
    private void storeRandomNumber(byte[] byteArray) {
        // At least five bytes are needed: the flag plus four number bytes. For example, {-95,
        // 0x11, 0x22, 0x33, 0x44, 0x55} stores {0x11, 0x22, 0x33, 0x44}, and any bytes after the
        // fifth are ignored. Shorter packets leave randomNumber as it was.
        if (byteArray == null || byteArray.length < 5) {
            return;
        }
        randomNumber = new byte[4];
        randomNumber[0] = byteArray[1];
        randomNumber[1] = byteArray[2];
        randomNumber[2] = byteArray[3];
        randomNumber[3] = byteArray[4];
        // 获取到随机数，交换数据密钥
        if (currentWorkingflow == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.RECEIVE_RANDOM_NUMBER) {
            handleWorkflowStep(getNextWorkingflow());
        }
    }

    /**
     * 数据解析
     *
     * @param serviceUUID        serviceUUID
     * @param characteristicUUID characteristicUUID
     * @param byteArray          byteArray
     */
    private void parseCharacteristicData(UUID serviceUUID, UUID characteristicUUID, byte[] byteArray) {
        // Each branch either returns early or sets deviceData, so each packet produces at most one
        // callback at the end.
        Object deviceData = null;
        if (com.calrovia.plugin.ble.device.proto.BleUuids.CHARACTERISTIC_UUID_A3_SCALE_MEASUREMENT.equals(characteristicUUID)) {
            // 解析称重数据
            LSScaleWeight mScaleWeight = BleDataParser.parseScaleWeight(byteArray);
            // The assignment stores the result even when it is null. A failed parse therefore also
            // clears any weight waiting for its append packet, so a later append packet is
            // ignored.
            if ((scaleWeight = mScaleWeight) == null) {
                return;
            }
            mScaleWeight.setBroadcastId(mDeviceInfo.getBroadcastID());
            String logMessage = "#WeightData,Append=" + mScaleWeight.isHasExtraData() + ";Imp=" + mScaleWeight.getImpedance();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, com.calrovia.plugin.ble.link.log.LogType.Data_Parse, null, true));
            // A weight with impedance and extra data is held in scaleWeight and not reported yet.
            // For example, impedance 500 with the extra flag set returns here, while impedance 0
            // is reported at once.
            if (mScaleWeight.getImpedance() > 0 && mScaleWeight.isHasExtraData()) {
                // 有阻抗且有扩展数据，等待扩展数据包
                return;
            }
            mScaleWeight.setSrcData(byteArray);
            deviceData = mScaleWeight;
        } else if (com.calrovia.plugin.ble.device.proto.BleUuids.CHARACTERISTIC_UUID_A3_SCALE_APPEND_MEASUREMENT.equals(characteristicUUID)) {
            // 解析扩展数据
            if (scaleWeight == null) {
                return;
            }
            String logMessage = "#WeightData,Append=" + scaleWeight.isHasExtraData();
            printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, com.calrovia.plugin.ble.link.log.LogType.Data_Parse, null, true));
            // Merges the stored weight with the append packet, using userInfo from onConnected for
            // the body-fat values.
            scaleWeight = BleDataParser.parseScaleWeightWithFat(scaleWeight, byteArray, userInfo);
            // The merged record is dropped, with only a repeat log of its weight and UTC, unless
            // it still has extra data and a body-fat ratio above zero.
            if (!scaleWeight.isHasExtraData() || !(scaleWeight.getFatData().getBodyFatRatio() > 0)) {
                logMessage = "#WeightData.Repeat=" + scaleWeight.getWeight() + "; Utc=" + scaleWeight.getUtc();
                printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, com.calrovia.plugin.ble.link.log.LogType.Data_Parse, null, true));
                return;
            }
            scaleWeight.setSrcData(byteArray);
            deviceData = scaleWeight;
        } else if (com.calrovia.plugin.ble.device.proto.BleUuids.CHARACTERISTIC_UUID_A3_BPM_MEASUREMENT.equals(characteristicUUID)) {
            // 血压
            LSBloodPressure bloodPressure = BleDataParser.parseBloodPressure(byteArray);
            bloodPressure.setBroadcastId(mDeviceInfo.getBroadcastID());
            bloodPressure.setSrcData(byteArray);
            deviceData = bloodPressure;
        } else if (com.calrovia.plugin.ble.device.proto.BleUuids.CHARACTERISTIC_UUID_A2_PEDOMETER_MEASUREMENT.equals(characteristicUUID)
                || com.calrovia.plugin.ble.device.proto.BleUuids.SERVICE_UUID_A2_PEDOMETER.equals(serviceUUID)) {
            //步数
            ATStepSummary stepSummary = BleDataParser.parseStepSummary(byteArray);
            stepSummary.setBroadcastId(mDeviceInfo.getBroadcastID());
            stepSummary.setSrcData(byteArray);
            deviceData = stepSummary;
        } else {
            // Unknown characteristics are logged as a hex dump and reported to no one.
            String logMessage = "#Data.Undefined=" + ByteUtils.toHexString(byteArray);
            printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, com.calrovia.plugin.ble.link.log.LogType.Data_Parse, null, true));
            return;
        }
        callbackDeviceData(deviceData);
    }

    /**
     * 处理GattService 编程模型的工作流事件通知
     *
     * @param currentAction currentAction
     */
    private void handleWorkflowStep(com.calrovia.plugin.ble.device.proto.DeviceProtocolState currentAction) {
        // A null step only produces a warning log. Every known step triggers exactly one action,
        // and an unknown one is logged as undefined.
        if (currentAction != null) {
            if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.READ_DEVICE_INFO) {
                // 读取设备信息
                List<String> characteristicUuids = new ArrayList<String>();
                // These are the short UUIDs of the standard Device Information characteristics,
                // read one after another. Each result comes back through postCharacteristicRead.
                characteristicUuids.add("2A24");
                characteristicUuids.add("2A25");
                characteristicUuids.add("2A26");
                characteristicUuids.add("2A27");
                characteristicUuids.add("2A28");
                characteristicUuids.add("2A29");
                readCharacteristic(characteristicUuids);
            } else if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.ENABLE_CHARACTERISTIC) {
                // 清空随机数
                randomNumber = null;
                // randomNumber was cleared just above, so a number received before notifications
                // were re-enabled is not reused. The same logogram-based list is used by the
                // DISABLE step, so the same characteristics are turned off and then on.
                List<String> targetCharacteristicUUIDs = com.calrovia.plugin.ble.link.gatt.IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getGattService());
                enableCharacteristic(targetCharacteristicUUIDs, mDeviceGattService.getGattService());
            } else if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.DISABLE_CHARACTERISTIC) {
                List<String> targetCharacteristicUUIDs = com.calrovia.plugin.ble.link.gatt.IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getGattService());
                disableCharacteristic(targetCharacteristicUUIDs, mDeviceGattService.getGattService());
            } else if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.RECEIVE_RANDOM_NUMBER) {
                // 获取下一个状态
                handleWorkflowStep(getNextWorkingflow());
            } else if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_XOR_RESULTS) {
                // 交换数据密钥
                byte[] xorResults = BleDataParser.buildXorResultsCommand(mDeviceInfo.getPassword(), randomNumber);
                // The command combines the device password with the four-byte random number. This
                // is why the EnableDone and storeRandomNumber gating must hold before this step
                // runs.
                writeCommandPacket(xorResults);
            } else if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_UTC_TIME) {
                // 同步时间
                byte[] utcCommand = BleDataParser.buildUtcCommand();
                // When this write completes, advanceWorkflow chooses between an immediate
                // disconnect and the delayed DisconnectTask.
                writeCommandPacket(utcCommand);
            } else if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_DISCONNECT) {
                // 断开连接
                byte[] disconnectCommand = BleDataParser.buildDisconnectCommand();
                writeCommandPacket(disconnectCommand);
            } else if (currentAction == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WAITING_FOR_DISCONNECT) {
                // 连接取消，等待断开连接
                cancelConnection(com.calrovia.plugin.ble.link.gatt.DisconnectReason.Cancel, 0);
            } else {
                // A step with no branch here is only logged and does not advance the workflow.
                String logMessage = "failed to handle msg action,undefined=" + currentAction;
                printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, com.calrovia.plugin.ble.link.log.LogType.Warning_Message, null, true));
            }
        } else {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", com.calrovia.plugin.ble.link.log.LogType.Warning_Message, null, true));
        }
    }

    /**
     * 构建工作流队列
     */
    private java.util.Queue<com.calrovia.plugin.ble.device.proto.WorkflowMessage> buildWorkflowQueue() {
        // The order is the protocol. Notifications are turned off and back on before the random
        // number can arrive, the XOR write needs that number, and the disconnect command follows
        // the time sync. The LinkedList serves the steps first in, first out.
        java.util.Queue<com.calrovia.plugin.ble.device.proto.WorkflowMessage> messageQueue = new java.util.LinkedList<com.calrovia.plugin.ble.device.proto.WorkflowMessage>();
        com.calrovia.plugin.ble.device.proto.WorkflowMessage readDeviceInfo = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.READ_DEVICE_INFO);
        com.calrovia.plugin.ble.device.proto.WorkflowMessage disableCharacteristic = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.DISABLE_CHARACTERISTIC);
        com.calrovia.plugin.ble.device.proto.WorkflowMessage enableCharacteristic = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.ENABLE_CHARACTERISTIC);
        com.calrovia.plugin.ble.device.proto.WorkflowMessage receiveRandomNumber = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.RECEIVE_RANDOM_NUMBER);
        com.calrovia.plugin.ble.device.proto.WorkflowMessage writeXorResults = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_XOR_RESULTS);
        com.calrovia.plugin.ble.device.proto.WorkflowMessage writeUtcTime = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_UTC_TIME);
        com.calrovia.plugin.ble.device.proto.WorkflowMessage writeDisconnect = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_DISCONNECT);
        com.calrovia.plugin.ble.device.proto.WorkflowMessage waitingForDisconnect = new com.calrovia.plugin.ble.device.proto.WorkflowMessage(com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WAITING_FOR_DISCONNECT);
        messageQueue.add(readDeviceInfo);
        messageQueue.add(disableCharacteristic);
        messageQueue.add(enableCharacteristic);
        messageQueue.add(receiveRandomNumber);
        messageQueue.add(writeXorResults);
        messageQueue.add(writeUtcTime);
        messageQueue.add(writeDisconnect);
        messageQueue.add(waitingForDisconnect);
        return messageQueue;
    }

    /**
     * 写命令
     *
     * @param commandPacket commandPacket
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeCommandPacket(byte[] commandPacket) {
        // Null or empty commands are logged and nothing is queued, so no write callback follows to
        // advance the workflow.
        if (commandPacket == null || commandPacket.length == 0) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Write.Failed = No Data!", com.calrovia.plugin.ble.link.log.LogType.Warning_Message, null, true));
            return;
        }
        UUID targetWriteCharacteristic = BleUuids.CHARACTERISTIC_UUID_COMMON_WRITE;
        //写特征值，会触发异步操作，直到特征值回调回来
        addRsponsePacket(commandPacket, mDeviceGattService.getServiceUuid(), targetWriteCharacteristic, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, 0, null);
        // addRsponsePacket only queues the write on the common write characteristic. This call
        // starts it. WRITE_TYPE_DEFAULT is Android's write-with-response type, and the workflow
        // continues in postCharacteristicWrite.
        handleNextBluetoothGattEvent();
    }

    /**
     * 取消连接
     *
     * @param reason reason
     * @param status status
     */
    @SuppressLint("NewApi")
    private void cancelConnection(final DisconnectReason reason, final int status) {
        // 取消设备连接
        cancelDeviceConnected(reason);
    }

    /**
     * 是否允许打印文件数据
     */
    @Override
    public boolean checkFileDataPrintPermission(UUID serviceUUID, int dataLength, byte[] data) {
        // File data printing is allowed for every service, length and payload.
        return true;
    }

    @Override
    public boolean getReconnectPermission(int reconnectCount) {
        // Reconnection is allowed whatever the reconnect count.
        return true;
    }

    @Override
    public String getWriteCharacteristicStatus() {
        return null;
    }

    @Override
    public void init(Context context, Handler handler, GattCallback gattCallback) {
        super.init(context, handler, gattCallback);
    }

    @Override
    public void onCancel(int status) {
        super.onCancel(status);
    }

    @Override
    public void onDisconnect(DisconnectReason reason) {
        // The pending DisconnectTask is removed after the base class handles the disconnect, so a
        // timer from this link cannot fire into the next one.
        super.onDisconnect(reason);
        // 取消延迟断开
        mWorkerHandler.removeCallbacks(disconnectTask);
    }

    @Override
    public void postHandleMessage(Message message) {
    }

    @Override
    public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    /**
     * 处理推送消息，本协议不支持配对命令，仅打印日志
     *
     * @param pushMessage pushMessage
     */
    @Override
    public void postPushMessage(PushMessage pushMessage) {
        // Pair commands are not acted on. A message with a pair setting is logged with its
        // command, payload and the current step, and any other message is ignored.
        if (pushMessage != null && pushMessage.getPairSetting() != null) {
            LSDevicePairSetting setting = pushMessage.getPairSetting();
            LSPairCommand pairCmd = setting.getPairCmd();
            Object obj = setting.getObj();
            String logMessage = "#PairCmd.Undefined=" + pairCmd + "; obj=" + obj + "; Step=" + currentWorkingflow;
            printLogMessage(getGeneralLogInfo(mDeviceAddress, logMessage, LogType.Warning_Message, null, true));
        }
    }

    @Override
    public void syncNextFile(String fileName) {
    }

    // 供 DisconnectTask 访问的静态方法

    public static DeviceProtocolState getCurrentWorkingflow(WorkflowProtocol protocol) {
        // These static methods let DisconnectTask, a separate class, read this object's fields and
        // call its private methods.
        return protocol.currentWorkingflow;
    }

    /**
     * createAdvancedLogInfo and createLogInfo both call getAdvancedLogInfo and give the same
     * result. The instance code builds its own logs with getGeneralLogInfo instead.
     */
    public static LogInfo createAdvancedLogInfo(WorkflowProtocol protocol, String address, String message, LogType logType, String remark, boolean isPrint) {
        return protocol.getAdvancedLogInfo(address, message, logType, remark, isPrint);
    }

    /**
     * Runs handleWorkflowStep on the calling thread. DisconnectTask calls it from the handler it
     * was posted to.
     */
    public static void dispatchWorkflowStep(WorkflowProtocol protocol, DeviceProtocolState workingflow) {
        protocol.handleWorkflowStep(workingflow);
    }

    public static void printLog(WorkflowProtocol protocol, LogInfo logInfo) {
        protocol.printLogMessage(logInfo);
    }

    public static LogInfo createLogInfo(WorkflowProtocol protocol, String address, String message, LogType logType, String remark, boolean isPrint) {
        return protocol.getAdvancedLogInfo(address, message, logType, remark, isPrint);
    }

    /**
     * Returns the same field as peekDeviceAddress.
     */
    public static String readDeviceAddress(WorkflowProtocol protocol) {
        return protocol.mDeviceAddress;
    }

    public static void printLogInfo(WorkflowProtocol protocol, LogInfo logInfo) {
        protocol.printLogMessage(logInfo);
    }

    /**
     * Returns whatever getNextWorkingflow returns. DisconnectTask passes the result straight to
     * dispatchWorkflowStep.
     */
    public static DeviceProtocolState peekNextWorkingflow(WorkflowProtocol protocol) {
        return protocol.getNextWorkingflow();
    }

    /**
     * Returns the same field as getCurrentWorkingflow.
     */
    public static DeviceProtocolState peekCurrentWorkingflow(WorkflowProtocol protocol) {
        return protocol.currentWorkingflow;
    }

    public static String peekDeviceAddress(WorkflowProtocol protocol) {
        return protocol.mDeviceAddress;
    }
}
