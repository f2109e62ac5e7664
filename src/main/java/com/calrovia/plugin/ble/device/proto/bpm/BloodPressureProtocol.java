/*
 * Drives a blood pressure monitor over BLE by running a four-step workflow queue on connect: read
 * device info, write the current time, enable notifications, then wait. Each step moves to the
 * next through getNextWorkingflow when the matching read, enable or write callback reports
 * completion. Incoming notifications are routed by service and characteristic UUID into
 * measurement, error, bind/login summary, raw ADC row and cuff heartbeat objects, which are passed
 * to callbackDeviceData. Push messages are accepted only in the final waiting step. They either
 * start or cancel a firmware upgrade run by an UpgradeHandler, or go to settings handling. The
 * fields testSetting, rowData/rowIndex and upgradeState/fileCmd carry state between these
 * callbacks.
 */
package com.calrovia.plugin.ble.device.proto.bpm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.bpm.BPMErrorData;
import com.calrovia.plugin.ble.data.bpm.BPMErrorInfo;
import com.calrovia.plugin.ble.data.bpm.BPMFeature;
import com.calrovia.plugin.ble.data.bpm.BPMHeartbeat;
import com.calrovia.plugin.ble.data.bpm.BPMRowData;
import com.calrovia.plugin.ble.data.bpm.BPMTestSetting;
import com.calrovia.plugin.ble.data.bpm.BPMTestSummary;
import com.calrovia.plugin.ble.data.bpm.BPMTestType;
import com.calrovia.plugin.ble.data.bpm.BPMTimeInterval;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.other.CurrentTime;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BatteryUuids;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.BloodPressureUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.GattUuid;
import com.calrovia.plugin.ble.device.proto.OtaFileValidator;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 血压计设备BLE通信协调器
 * 实现血压计设备的BLE数据交互，包括连接管理、数据解析、命令发送和固件升级
 * 
 * 数据流程：
 * 1. 连接设备并读取设备信息
 * 2. 同步设备时间
 * 3. 启用测量数据通知
 * 4. 处理测量数据和错误信息
 * 5. 处理设备设置推送
 */
public class BloodPressureProtocol extends BaseProtoDeviceHandler {

	/**
	 * 血压计设置
	 * 当前待处理的设置推送信息
	 */
	private BPMTestSetting testSetting;
	
	/**
	 * 当前电池电量
	 * 记录设备当前的电池电量
	 */
	private int battery;

	/**
	 * 血压行数据
	 * 当前设备的血压测量行数据，包括原始测量数据
	 */
	private BPMRowData rowData;
	
	/**
	 * 行数据索引
	 * 当前行数据的索引位置
	 */
	private int rowIndex;

	/**
	 * 升级文件
	 */
	private File file;

	/**
	 * 当前升级状态
	 */
	private LSUpgradeState upgradeState;

	/**
	 * 固件升级处理器
	 */
	private UpgradeHandler upgradeHandler;

	/**
	 * 升级请求的设置ID
	 */
	private String fileCmd;

	private int packetSize = 20;

	/**
	 * 构造函数
	 * 初始化血压计协议处理器
	 *
	 * @param mac 设备MAC地址
	 */
	public BloodPressureProtocol(String mac) {
		super(mac);
	}

	/**
	 * 通知设置推送结果
	 * 通知设备设置推送的执行结果
	 *
	 * @param cmdType 命令类型
	 * @param isSuccess 是否成功
	 */
	private void notifySettingResult(int cmdType, boolean isSuccess) {
		// The result is reported under an id rebuilt from the command type and device address, not
		// under a stored message id. The error code passed is Success even when isSuccess is
		// false.
		String pushId = BleUtils.buildPushId(cmdType, mDeviceAddress);
		onSettingPushResults(mDeviceAddress, pushId, isSuccess, LSErrorCode.Success);
	}

	/**
	 * 发送推送命令
	 * 将设置命令推送到设备
	 *
	 * @param pushCmd 推送命令类型
	 * @param cmdBytes 命令字节数据
	 */
	private void sendPushCommand(int pushCmd, byte[] cmdBytes) {
		// Null or empty bytes are only logged: nothing is written and no setting result is
		// reported, so the caller's push gets no answer from this path.
		if (null == cmdBytes || 0 == cmdBytes.length) {
			LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to send push cmd,no data.", LogType.Warning_Message, null, true);
			printLogMessage(logInfo);
			return;
		}

		// Every push command goes to the CUSTOM_BIND characteristic of the blood pressure service.
		// Write type 2 is the value of BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT. The base
		// handler is then asked to process its next GATT event so the write is carried out.
		addRsponsePacket(cmdBytes, BloodPressureUuids.SERVICE, BloodPressureUuids.CUSTOM_BIND, 2, pushCmd, null);
		// 继续处理下一个消息.
		handleNextBluetoothGattEvent();
	}
	
	@SuppressLint("InlinedApi")
	private synchronized void writeCommand(int pushCmd, byte[] cmdBytes,UUID serviceUUID,UUID characteristicUUID) {
		// Works like sendPushCommand, but the caller chooses the service and characteristic. The
		// time sync step calls it with pushCmd 0.
		if (null == cmdBytes || 0 == cmdBytes.length) {
			LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true);
			printLogMessage(logInfo);
			return;
		}
		addRsponsePacket(cmdBytes, serviceUUID, characteristicUUID, 2, pushCmd, null);
		//继续处理下一个消息.
		handleNextBluetoothGattEvent();
	}

	/**
	 * 通知连接状态变化
	 * 映射并通知连接状态的变化
	 *
	 * @param connectState 连接状态
	 */
	private void notifyConnectState(LSConnectState connectState) {
		// ConnectSuccess, Disconnect, ConnectFailure and Connecting are each mapped through
		// ConnectStateMapper by their status value. Any other state is dropped without a callback.
		if (LSConnectState.ConnectSuccess == connectState || LSConnectState.Disconnect == connectState) {
			callbackConnectState(ConnectStateMapper.fromStatus(connectState.getStatus()));
		} else if(LSConnectState.ConnectFailure == connectState){
            callbackConnectState(ConnectStateMapper.fromStatus(connectState.getStatus()));
        }else if (LSConnectState.Connecting == connectState){
            callbackConnectState(ConnectStateMapper.fromStatus(connectState.getStatus()));
        }
	}

	/**
	 * 处理登录响应
	 * 处理设备的登录响应数据
	 *
	 * @param loginRespData 登录响应数据
	 */
	private void handleLoginResponse(BPMTestSummary loginRespData) {
		// A login reply needs the stored password. When it is missing, the device's login request
		// is only logged and never answered.
		if (null == mDeviceInfo || null == mDeviceInfo.getPassword()) {
			LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to resp login request,missing key", LogType.Warning_Message, null, true);
			printLogMessage(logInfo);
			return;
		}
		
		// The key from the device must match the stored password. On a mismatch nothing is sent
		// back, and keys are masked in the log.
		if (!loginRespData.checkBindKey(mDeviceInfo.getPassword())) {
			LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to resp login request,devKey=***; appKey=***", LogType.Warning_Message, null, true);
			printLogMessage(logInfo);
			return;
		}

		LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "LoginResp.key=***", LogType.Warning_Message, null, true);
		printLogMessage(logInfo);

		// The reply is a Login setting that carries the stored password and is written through the
		// same CUSTOM_BIND path as other pushes.
		BPMTestSetting loginSetting = new BPMTestSetting(BPMTestType.Login);
		loginSetting.setKey(mDeviceInfo.getPassword());
		sendPushCommand(loginSetting.getCmd(), loginSetting.encodeCmdBytes());
	}

	/**
	 * 处理设置推送
	 * 处理推送到设备的设置请求
	 *
	 * @param pushMessage 推送消息
	 */
	private void handleSettingSync(PushMessage pushMessage) {
		// testSetting is replaced only when the push carries a BPMTestSetting. Otherwise any
		// earlier pending setting stays in place and drives the branches below.
		if(pushMessage.getSetting() != null && pushMessage.getSetting() instanceof BPMTestSetting) {
			testSetting = (BPMTestSetting) pushMessage.getSetting();
		}
		// Devices without the CUSTOM_BIND characteristic can only serve a raw-row-data request.
		// That request also needs the ADC notify characteristic. Every other case fails at once
		// with DeviceUnsupported.
		if (!hasCustomBindCharacteristic()) {
			if (!hasAdcCharacteristic() || testSetting == null) {
				LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,not support=" + pushMessage.getCmd(), LogType.Warning_Message, null, true);
				printLogMessage(errorInfo);
				onSettingPushResults(mDeviceAddress, pushMessage.getMessageId(), false, LSErrorCode.DeviceUnsupported);
			} else if(testSetting.getType() == BPMTestType.GetRowData) {
				syncRowData();
			} else {
				LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, "failed to sync row data,not support=" + pushMessage.getCmd(), LogType.Warning_Message, null, true);
				printLogMessage(errorInfo);
				onSettingPushResults(mDeviceAddress, pushMessage.getMessageId(), false, LSErrorCode.DeviceUnsupported);
			}
			return;
		}
		// "#" stands for "no key" and is logged as is. A real key is masked as "***".
		String loginKey = "#";
		if (testSetting != null && testSetting.getType() == BPMTestType.Bind) {
			loginKey = testSetting.getKey();
			// A Bind setting stores its key as the device password, so a later login response from
			// the device is checked against this key in handleLoginResponse.
			mDeviceInfo.setPassword(testSetting.getKey());
		}
		else if(testSetting != null && testSetting.getType() == BPMTestType.GetRowData) {
			// A row data request writes no command. Its setting result is reported later, when the
			// notification enable finishes (EnableDone with testSetting set).
			syncRowData();
			return;
		}
        LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "SyncReq.BindState=" + ByteUtils.toHexString(pushMessage.getCmdBytes()) + "; Key=" + ("#".equals(loginKey) ? loginKey : "***"), LogType.Warning_Message, null, true);
		printLogMessage(logInfo);

		// The bytes and command sent are the push message's own, not a fresh encoding of
		// testSetting.
		sendPushCommand(pushMessage.getCmd(), pushMessage.getCmdBytes());
	}
	
    /**
     * 处理工作流消息
     * 按照协议状态机处理工作流程
     *
     * @param action 目标状态
     */
	private void handleWorkflowMessage(DeviceProtocolState action) {
		if (action == null) {
			LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true);
			printLogMessage(logInfo);
			return;
		}
		// The listed short UUIDs are read as one batch. The step advances on the ReadDone action
		// in postCharacteristicActionStateChange.
		if (action == DeviceProtocolState.READ_DEVICE_INFO) {
			List<String> list = new ArrayList<String>();
			list.add("2A24");//型号
			list.add("2A25");
			list.add("2A26");
			list.add("2A27");
			list.add("2A28");
			list.add("2A29");//制造商
			list.add("2A19");//电池
			list.add("2A49");
			readCharacteristic(list);
			return;
		}

		if (action == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
			// listSupportedCharacteristics may return null when no blood pressure or DFU notify
			// characteristic exists.
			List<String> list = listSupportedCharacteristics();
			enableCharacteristic(list, mDeviceGattService.getNotifyCharacteristics());
			return;
		}

        if (action == DeviceProtocolState.WRITE_UTC_TIME) {
            // Devices without a current-time characteristic skip straight to the next step by
            // recursion. Otherwise the step advances when postCharacteristicWrite reports the time
            // write.
            boolean writeResult = hasCurrentTimeCharacteristic();
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "TimeSync.State=" + writeResult, LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            if 	(writeResult) {
                byte[] currentTime = CurrentTime.getCurrentTime();
                writeCommand(0,currentTime,GattUuid.SERVICE,GattUuid.CURRENT_TIME);
                return;
            }
            action = getNextWorkingflow();
            handleWorkflowMessage(action);
            return;
        }

        if (action == DeviceProtocolState.SYNC_BIND_STATE) {
            boolean hasBindCharacteristic = hasCustomBindCharacteristic();
            // Without CUSTOM_BIND this step is skipped like the time write. With it, a BindState
            // request is sent, and the write callback moves the workflow on.
            if 	(!hasBindCharacteristic) {
                LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "SyncReq.BindState=#,Not Support", LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
                action = getNextWorkingflow();
                handleWorkflowMessage(action);
                return;
            }

            BPMTestSetting loginSetting = new BPMTestSetting(BPMTestType.BindState);
            byte[] cmdBytes = loginSetting.encodeCmdBytes();
            LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "SyncReq.BindState=" + ByteUtils.toHexString(cmdBytes), LogType.Warning_Message, null, true);
            printLogMessage(logInfo);

            sendPushCommand(loginSetting.getCmd(), cmdBytes);
            return;
        }
		
		// The final step only keeps the GATT event loop running. From here on, postPushMessage
		// accepts settings and upgrade requests.
		if (action == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
			handleNextBluetoothGattEvent();
			return;
		}

		// An unhandled state is only logged, and the workflow stops advancing because no step is
		// scheduled.
		LogInfo logInfo = getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,undefined=" + action, LogType.Warning_Message, null, true);
		printLogMessage(logInfo);
	}
	
	/**
	 * 取消升级
	 * 取消当前的固件升级操作
	 *
	 * @param settingId 设置ID
	 */
	private void cancelUpgrade(String settingId) {
		//主动取消,触发更新状态.
		if (LSUpgradeState.Upgrading == upgradeState) {
			// A UserCancel failure is reported only if an upgrade was running. The handler,
			// fileCmd and state are cleared in every case, and the cancel push itself is always
			// answered with success.
			onFilePushStateChanged(mDeviceAddress,fileCmd,LSUpgradeState.UpgradeFailure.getValue(),LSErrorCode.UserCancel.getCode());
		}
		if (upgradeHandler != null) {
			upgradeHandler.cancel();
		}
		upgradeState = LSUpgradeState.Unknown;
		upgradeHandler = null;
		fileCmd = null;
		onSettingPushResults(mDeviceAddress, settingId, true, LSErrorCode.Success);
	}

	/**
	 * 创建工作流队列
	 * 创建血压计设备连接的工作流程队列
	 *
	 * @return 工作流队列
	 */
	private Queue<WorkflowMessage> createWorkflowQueue() {
		// The order here is the connection order. onConnected removes the head (READ_DEVICE_INFO)
		// at once, and getNextWorkingflow walks the rest: time write, enable, then wait.
		Queue<WorkflowMessage> msgQueue = new LinkedList<>();
		WorkflowMessage readDeviceInfo = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
		WorkflowMessage writeTime      = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
		WorkflowMessage enableCharacteristic = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
		WorkflowMessage waitResults = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
		msgQueue.add(readDeviceInfo);
		msgQueue.add(writeTime);
		msgQueue.add(enableCharacteristic);
		msgQueue.add(waitResults);
		return msgQueue;
	}
	
	/**
	 * 列出支持的特征
	 * 列出设备支持的特征UUID列表
	 *
	 * @return 支持的特征UUID列表
	 */
	private List<String> listSupportedCharacteristics(){
		// Only notify characteristics of the blood pressure service or the DFU service are
		// collected, as short UUID strings. An empty result and any exception both give null, not
		// an empty list.
		if (null == mDeviceGattService || null == mDeviceGattService.getNotifyCharacteristics()) {
			return null;
		}
		try	{
			List<String> result = new ArrayList<String>();
			Iterator<BluetoothGattCharacteristic> iterator = mDeviceGattService.getNotifyCharacteristics().iterator();
			while(iterator.hasNext()) {
				BluetoothGattCharacteristic next = iterator.next();
				UUID serviceId = next.getService().getUuid();
				if (BloodPressureUuids.SERVICE.equals(serviceId)) {
					result.add(BleUtils.toShortUuid(next.getUuid()));
				} else if (BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID.equals(serviceId)) {
					result.add(BleUtils.toShortUuid(next.getUuid()));
				}
			}
			return result.size() > 0 ? result : null;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 检查是否有当前时间特征
	 * 检查设备是否支持当前时间特征
	 *
	 * @return 是否有当前时间特征
	 */
	private boolean hasCurrentTimeCharacteristic() {
		// Unlike the ADC check, this scans all characteristics, not only notifying ones. Any
		// exception counts as "not present".
		if (null == mDeviceGattService || null == mDeviceGattService.getCharacteristics()) {
			return false;
		}
		try	{
			Iterator<BluetoothGattCharacteristic> iterator = mDeviceGattService.getCharacteristics().iterator();
			while(iterator.hasNext()) {
				BluetoothGattCharacteristic next = iterator.next();
				if (GattUuid.CURRENT_TIME.equals(next.getUuid())) {
					return true;
				}
			}
			return false;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 检查是否有自定义绑定特征
	 * 检查设备是否支持自定义绑定特征
	 *
	 * @return 是否有自定义绑定特征
	 */
	private boolean hasCustomBindCharacteristic() {
		// Scans all characteristics for CUSTOM_BIND. Its presence decides whether bind, login and
		// bind-state commands are used at all.
		if (null == mDeviceGattService || null == mDeviceGattService.getCharacteristics()) {
			return false;
		}
		try	{
			Iterator<BluetoothGattCharacteristic> iterator = mDeviceGattService.getCharacteristics().iterator();
			while(iterator.hasNext()) {
				BluetoothGattCharacteristic next = iterator.next();
				if (BloodPressureUuids.CUSTOM_BIND.equals(next.getUuid())) {
					return true;
				}
			}
			return false;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 检查是否有ADC特征
	 * 检查设备是否支持ADC（模数转换器）特征
	 *
	 * @return 是否有ADC特征
	 */
	private boolean hasAdcCharacteristic() {
		// ADC is searched only among notify characteristics, because row data arrives as
		// notifications.
		if (null == mDeviceGattService || null == mDeviceGattService.getNotifyCharacteristics()) {
			return false;
		}
		try	{
			Iterator<BluetoothGattCharacteristic> iterator = mDeviceGattService.getNotifyCharacteristics().iterator();
			while(iterator.hasNext()) {
				BluetoothGattCharacteristic next = iterator.next();
				if (BloodPressureUuids.ADC.equals(next.getUuid())) {
					return true;
				}
			}
			return false;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private void syncRowData() {
		// Clearing rowData and rowIndex makes the next ADC packet parse as the first packet of a
		// new sequence in postCharacteristicChange.
		rowData = null;
		rowIndex = 0;
		LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, "Sync.RowData", LogType.Warning_Message, null, true);
		printLogMessage(errorInfo);
		//fe59
		List<String> list = new ArrayList<>();
		list.add("fe59");
		// Only this one characteristic is enabled. The EnableDone that follows reports the pending
		// GetRowData setting as successful.
		enableCharacteristic(list, mDeviceGattService.getNotifyCharacteristics());
	}

	/*
	 * Public Method.
	 */

	/**
	 * 通知下一个任务
	 * 通知处理下一个待执行的任务
	 */
	public void notifyNextTask() {
		LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, "notify next task from plugin.", LogType.Warning_Message, null, true);
		printLogMessage(errorInfo);
		// Lets outside code resume the GATT event loop when it has been waiting for an external
		// step.
		handleNextBluetoothGattEvent();
	}
	
	/**
	 * 升级状态变化回调
	 * 当固件升级状态发生变化时调用
	 *
	 * @param state 升级状态
	 * @param errorCode 错误代码
	 */
	public void onUpgradeStateChanged(LSUpgradeState state,int errorCode) {
		// On success or failure the state and handler are cleared before reporting, so a later
		// upgrade request builds a new UpgradeHandler. fileCmd is kept so the report still carries
		// the request id.
		if (LSUpgradeState.UpgradeSuccess == state || LSUpgradeState.UpgradeFailure == state) {
			upgradeState = LSUpgradeState.Unknown;
			upgradeHandler = null;
		}
		onFilePushStateChanged(mDeviceAddress, fileCmd, state.getValue(), errorCode);
	}
	
	/*
	 * @Override.
	 */
	@Override
	public void init(Context context, Handler handler, GattCallback gattCallback) {
		super.init(context,handler,gattCallback);
	}
	
	@Override
	public void onCancel(int errorCode) {
		super.onCancel(errorCode);
	}
	
	@Override
	public void onConnected(GattConnection2 gatt, GattConnection mGattService, int mtuSize) {
		// The order matters. currentWorkingflow must be set before handleWorkflowMessage, because
		// the completion callbacks compare against it to decide whether to advance.
		super.onConnected(gatt,mGattService,mtuSize);
		//通知连接状态.
		notifyConnectState(LSConnectState.ConnectSuccess);

		mDeviceInfo = (LSDeviceInfo) gatt.getDeviceInfo();
		// Per-connection state is reset so row data and notification state from an earlier link do
		// not leak into this one.
		isSetNotifyDone = false;
		rowData = null;
		rowIndex = 0;
		currentProtocolMessageQueue = createWorkflowQueue();
		currentProtocolMessage = currentProtocolMessageQueue.remove();	
		currentWorkingflow = currentProtocolMessage.getState();
		handleWorkflowMessage(currentWorkingflow);
	}

	@Override
	public void onDisconnect(DisconnectReason disconnectReason) {
		super.onDisconnect(disconnectReason);
		// Only a disconnect during an upgrade is reported, as a failure. The handler is not
		// cleared here.
		if (LSUpgradeState.Upgrading == upgradeState) {
			upgradeState = LSUpgradeState.Unknown;
			//过程中断连接,生成升级错误码.
			int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
			boolean isEnable = BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
			// Error code precedence: AbnormalDisconnect by default, UserCancel for a requested
			// disconnect, and BluetoothUnavailable whenever the adapter is off. For example, a
			// requested disconnect with Bluetooth off reports BluetoothUnavailable.
			if (DisconnectReason.Request == disconnectReason) {
				errorCode = LSErrorCode.UserCancel.getCode();
			}
			if (!isEnable) {
				errorCode = LSErrorCode.BluetoothUnavailable.getCode();
			}
            String errorMessage = "file update failed,errorCode=" + errorCode;
            LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, errorMessage, LogType.Upgrade_Message, null, true);
            printLogMessage(errorInfo);
            onFilePushStateChanged(mDeviceAddress, fileCmd, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
		}
	}

	@Override
	public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUUID, UUID characterUUID) {
		if (CharacteristicAction.ReadDone == action)	{
			// The step advances only on the first ReadDone seen while in READ_DEVICE_INFO. Device
			// info is sent to the callback on every ReadDone.
			if (currentWorkingflow == DeviceProtocolState.READ_DEVICE_INFO) {
				DeviceProtocolState nextState = getNextWorkingflow();
				handleWorkflowMessage(nextState);
			}
			callbackDeviceData(mDeviceInfo);
		}
		else if (CharacteristicAction.EnableDone == action)	{
			// After any enable completes, the workflow advances if it was in the enable step. A
			// pending setting, such as a row data request, is then reported as successful and
			// cleared.
			isSetNotifyDone = true;
			if (currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
				DeviceProtocolState nextState = getNextWorkingflow();
				handleWorkflowMessage(nextState);				
			}
			if(testSetting != null) {
				notifySettingResult(testSetting.getCmd(), true);
				testSetting = null;
			}
		}
	}

	@Override
	public void postCharacteristicChange(UUID serviceUUID, UUID characterUUID, byte[] value) {
		Object mDeviceData = null;
		// In the custom service, error-data notifications are wrapped in an LSBloodPressure with
		// only error data set. Any other characteristic of that service is delivered as a hex
		// string.
		if (serviceUUID != null && serviceUUID.equals(BloodPressureUuids.BMPCustomService)) {
			if (characterUUID.equals(BloodPressureUuids.BMPMeasurementErrorData)) {
				BPMErrorData errorData = new BPMErrorData(value);
				mDeviceData = new LSBloodPressure(null);
				((LSBloodPressure)mDeviceData).setErrorData(errorData);
				callbackDeviceData(mDeviceData);
				return;
			}
			mDeviceData = ByteUtils.toHexString(value);
		} else if (serviceUUID != null && serviceUUID.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)){
			// DFU service notifications go only to the upgrade handler's callback and never to
			// callbackDeviceData. They are dropped when no upgrade is running.
			if (upgradeHandler != null) {
				upgradeHandler.getCallback().onCharacteristicChanged(serviceUUID,characterUUID,value);
			}
			return;
		} else if (characterUUID != null && characterUUID.equals(BloodPressureUuids.ERROR)){
			BPMErrorInfo errorInfo = new BPMErrorInfo(value);
			errorInfo.setBroadcastId(mDeviceInfo.getBroadcastID());
			mDeviceData = errorInfo;
		} else if (characterUUID != null && characterUUID.equals(BloodPressureUuids.CUSTOM_BIND)) {
			BPMTestSummary testSummary = new BPMTestSummary(value);
			testSummary.setBroadcastId(mDeviceInfo.getBroadcastID());
			// BindState, PhoneMac and Login summaries are sent to the callback, and Login is also
			// answered. A successful Bind sends the device info again.
			if (testSummary.getConfigType() == BPMTestType.BindState
					|| testSummary.getConfigType() == BPMTestType.PhoneMac
					|| testSummary.getConfigType() == BPMTestType.Login) {
				callbackDeviceData(testSummary);

				if (testSummary.getConfigType() == BPMTestType.Login) {
					handleLoginResponse(testSummary);
				}
			} else if (testSummary.getConfigType() == BPMTestType.Bind) {
				if (testSummary.getRespCode() == 0) {
					callbackDeviceData(mDeviceInfo);
				}
			}
			// Every summary produces a setting result keyed by its config type. A respCode of 0
			// means success.
			notifySettingResult(testSummary.getConfigType().getType(), testSummary.getRespCode() == 0);
			return;
		}
		else if (characterUUID != null && characterUUID.equals(BloodPressureUuids.ADC)) {
			// The first ADC packet after a reset is parsed as the header (flag true). Later
			// packets carry forward its count and start time and get a rising index. For example,
			// three packets in a row get indexes 0, 1 and 2.
			if(rowData == null) {
				rowIndex = 0;
				rowData = new BPMRowData(value, true);
			} else {
				int count = rowData.getCount();
				String startDate = rowData.getStartTime();
				rowIndex ++;
				rowData = new BPMRowData(value, false);
				rowData.setIndex(rowIndex);
				rowData.setStartTime(startDate);
				rowData.setCount(count);
			}
			mDeviceData = rowData;
		} else if (characterUUID != null && characterUUID.equals(BloodPressureUuids.CUFF)) {
			BPMHeartbeat heartbeat = new BPMHeartbeat(value);
			mDeviceData = heartbeat;
		} else {
			// Any other characteristic is parsed as a measurement. The battery level from an
			// earlier read is attached only when getBleRssi() returns 0.
			mDeviceData = new LSBloodPressure(value, true);
			((LSBloodPressure)mDeviceData).setBroadcastId(mDeviceInfo.getBroadcastID());
			if (((LSBloodPressure)mDeviceData).getBleRssi() == 0)
			{
				((LSBloodPressure)mDeviceData).setBattery(battery);
			}
		}
		callbackDeviceData(mDeviceData);
	}
	
	@Override
	public void postCharacteristicRead(UUID serviceUUID, UUID characterUUID, byte[] value) {
		if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
			if (null != characterUUID) {
				// The serial number read is ignored. Other device information characteristics are
				// parsed into the shared device info.
				if (characterUUID.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)) {
					
				} else {
					parseCharacteristicReadResults(serviceUUID, characterUUID, value);
				}
			}
		}
		else if (BloodPressureUuids.FEATURE.equals(characterUUID)) {
			BPMFeature feature = new BPMFeature(value);
			// The feature read is only logged and not passed to any callback.
			Log.e("LS-BLE","Blood Pressure Feature >> " + feature.toString());
		}
		else if (BatteryUuids.BATTERY_LEVEL.equals(characterUUID) && null != value) {
			if (value.length >= 1) {
				// Only the first byte is used. The value is kept so it can be attached to later
				// measurements.
				battery = ByteUtils.toUnsignedInt(value[0]);	
			}			
		}
		else if (BloodPressureUuids.BMPMeasurementTimeInterval.equals(characterUUID) && null != value) {
			BPMTimeInterval timeInterval = new BPMTimeInterval(value);
			callbackDeviceData(timeInterval);
		}
		// The event loop is resumed after every read, including ignored ones, so a batch read of
		// several characteristics keeps going.
		handleNextBluetoothGattEvent();
	}
	
	@Override
	public void postCharacteristicWrite(UUID serviceUUID, UUID characterUUID, byte[] value, GattPacket mPacket) {
		if (serviceUUID != null && serviceUUID.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)) {
			//继续发送升级包.
			handleNextBluetoothGattEvent();
			if (upgradeHandler != null) {
				upgradeHandler.getCallback().onCharacteristicWrite(serviceUUID,characterUUID,value,mPacket);
			}
		}
		else {
			// Other writes advance the workflow only in the time sync or bind state steps. Push
			// command writes in the waiting step do not move it.
			if (currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME || currentWorkingflow == DeviceProtocolState.SYNC_BIND_STATE) {
				DeviceProtocolState nextState = getNextWorkingflow();
				handleWorkflowMessage(nextState);
			}
		}
	}
	
	@Override
	public void postPushMessage(PushMessage mPushMessage) {//推送数据事件.
		if (null == mPushMessage)	{
			LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,no data.", LogType.Warning_Message, null, true);
			printLogMessage(errorInfo);		
			return;
		}
		
		// Settings are refused with ManagerStateError until the connect workflow has reached its
		// waiting step.
		if (currentWorkingflow != DeviceProtocolState.WAITING_FOR_DISCONNECT) {
            String errorMessage = "failed to send setting cmd,state error." + currentWorkingflow;
			LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, errorMessage, LogType.Warning_Message, null, true);
			printLogMessage(errorInfo);
            //未连接,状态错误.
			onSettingPushResults(mDeviceAddress, mPushMessage.getMessageId(), false, LSErrorCode.ManagerStateError);
			return;
		}

		// 取消文件升级
		if (mPushMessage.getCmd() == 65534)	{
			cancelUpgrade(mPushMessage.getMessageId());
			return;
		}
		
		if (upgradeState == LSUpgradeState.Upgrading) {
            String errorMessage = "no permission to push setting=" + mPushMessage.getCmd() + ", file updating." + fileCmd;
            LogInfo errorInfo = getGeneralLogInfo(mDeviceAddress, errorMessage, LogType.Warning_Message, null, true);
            printLogMessage(errorInfo);
			// While an upgrade runs, a repeated 65535 request is silently ignored without a
			// result. Every other push fails with FileUpdating.
			if (mPushMessage.getCmd() == 65535) {
				return;
			}
            //升级中,禁用各种功能.
			onSettingPushResults(mDeviceAddress, mPushMessage.getMessageId(), false, LSErrorCode.FileUpdating);
			return;
		}

		if (mPushMessage.getCmd() == 65535) {
			//发起升级请求.
			fileCmd = mPushMessage.getMessageId();
			startUpgrade(mPushMessage.getFile(),mPushMessage.getMessageId());
		} else {
			//设置请求.
			handleSettingSync(mPushMessage);
		}
	}
	
	@Override
	public void postMtuChanged(BluetoothGatt gatt, int status, int mtuSize) {
		// MTU changes matter here only during an upgrade. Otherwise they are ignored.
		if (LSUpgradeState.Upgrading == upgradeState) {
			if (upgradeHandler != null) {
				upgradeHandler.getCallback().onMtuChanged(gatt, status, mtuSize);
			}
		}
	}
	
	@Override
	public void postHandleMessage(Message msg) {

	}

	public void onUpgradeProgress(int progress) {
		// Progress is reported under the id of the upgrade request stored in fileCmd.
		onFilePushProgressChanged(mDeviceAddress, fileCmd, progress);
	}
	
	public void startUpgrade(File mFile,String cmd) {
		//开启固件更新模式.
		//检查文件合法性.
		boolean fileState = OtaFileValidator.getInstance().isValidFile(mDeviceAddress, mFile, null);
		// An invalid file fails at once with FileFormatError under the given cmd. upgradeState and
		// the handler are left as they were.
		if (!fileState) {
			int otaErrorCode = LSErrorCode.FileFormatError.getCode();
			onFilePushStateChanged(mDeviceAddress,cmd,LSUpgradeState.UpgradeFailure.getValue(),otaErrorCode);
			return;
		}
		
		String message = "enable upgrade service for cmd=" + cmd + ", otaPlugin=" + upgradeHandler;
		LogInfo mLogInfo = getSupperLogInfo(mDeviceAddress, message, LogType.Upgrade_Message, null, true);
		printLogMessage(mLogInfo);
		
		file = mFile;
		upgradeState = LSUpgradeState.Upgrading;
		// An existing handler is reused without calling start again. A new handler is created and
		// started only when none exists.
		if (upgradeHandler == null) {
			upgradeHandler = new UpgradeHandler(this,mDeviceAddress,mFile);
			upgradeHandler.start();
		}
	}
	
	public void sendUpgradeResponse(byte[] value,UUID channelId,int responseType) {
		int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
		// responseType 1 selects a write without response. Any other value uses the default
		// acknowledged write.
		if (1 == responseType) {
			writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
		}
		addRsponsePacket(value, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, channelId,
				writeType, 0, null);
		//继续处理下一个消息.
		handleNextBluetoothGattEvent();
	}
	
	public void sendUpgradeBytes(byte[] bytes,UUID channelId,int responseType) {
		int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
		if (1 == responseType) {
			writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
		}
		// Uses the same write type rule as sendUpgradeResponse, but the bytes go through
		// addResponseBytes instead of addRsponsePacket.
		addResponseBytes(bytes, BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, channelId,
				writeType, 0, null);
		//继续处理下一个消息.
		handleNextBluetoothGattEvent();
	}
	
	
	@Override
	public boolean getReconnectPermission(int timesForReconnect) {
		// Reconnecting is permitted for any attempt count.
		return true;
	}
	
	@Override
	public void postGattOperationTimeout(CharacteristicAction action,GattOperation mGattOperation) {
	}
	

	@Override
	public String getWriteCharacteristicStatus() {
		return null;
	}
	
	@Override
	public void syncNextFile(String version) {
	}
	
    @Override
    public boolean checkFileDataPrintPermission(UUID channelID, int value, byte[] data) {
        // During an upgrade with an active handler, the handler decides whether file data is
        // printed. Otherwise printing is always allowed.
        if (upgradeState == LSUpgradeState.Upgrading) {
            if (upgradeHandler != null) {
                return upgradeHandler.checkPrintPermission(channelID, value, data);
            }
        }
        return true;
    }
    
    public boolean requestMtuSize(int size) {
    	// Hands the request to the base handler's requestMtu. The resulting change comes back
    	// through postMtuChanged.
    	return requestMtu(size);
    }
}
