/*
 * Runs a BLE pairing exchange as a queue of twelve protocol steps. onConnected resets
 * per-connection state and starts the first step, and each later step is started from a GATT
 * callback (read, notification enable or disable, or write completion) through handleWorkflowStep
 * and advanceWorkflow. Notifications are routed by their first byte to store a password, a random
 * number or a user-list entry. These are matched against the current step, so the flow advances
 * whichever event arrives first. The flow pauses at user binding until a valid UserConfirm push
 * arrives, and success is reported when the device drops the link after the disconnect command.
 */
package com.calrovia.plugin.ble.device.proto.workflow;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSDeviceUserProfiles;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSUserInfo;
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
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 设备配对处理
 * 
 */
public class PairDeviceHandler extends BaseProtoDeviceHandler {

	/**
	 * 设备密码
	 */
	private byte[] passwordBytes;
	/***
	 * 设备安全随机数
	 * 
	 */
	private byte[] randomNumberBytes;

	/***
	 * 用户信息
	 */
	private LSUserInfo userInfo;

	/**
	 * Users reported by 0x83 packets, collected until the expected count is reached or the delayed
	 * callback fires; both paths send a copy and then replace this list with a new empty one.
	 */
	private List<LSUserInfo> users;

	/**
	 * Posted on mWorkerHandler with a 2000 ms delay when the count is -1; it is removed and
	 * reposted on each new entry, so it runs only after entries stop arriving for that long.
	 */
	private Runnable userListCallback = new PairUserListCallback(this);

	/**
	 * Together with broadcastIdDone, lets the 0xA1 packet and the broadcast-ID write completion
	 * arrive in either order; the flow moves past WRITE_BROADCAST_ID only once both are true.
	 */
	private boolean randomNumberReceived;
	private boolean broadcastIdDone;
	/**
	 * Short form of the connected device name, used with the service UUID to look up which
	 * characteristics to disable and enable.
	 */
	private String deviceSn;

	/**
	 * @param deviceAddress
	 *            待配对设备地址
	 */
	public PairDeviceHandler(String deviceAddress) {
		super(deviceAddress);
	}

	@Override
	public void init(Context context, Handler mHander, GattCallback gattCallback) {
		super.init(context, mHander, gattCallback);
	}

	/**
	 * 配对流程
	 */
	private Queue<WorkflowMessage> buildWorkflowQueue() {
		// RECEIVE_PASSWORD and RECEIVE_RANDOM_NUMBER send nothing: the first decodes a password
		// that has already been stored, and the second just passes on to the XOR write.
		Queue<WorkflowMessage> workflows = new LinkedList<WorkflowMessage>();
		WorkflowMessage step1 = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
		WorkflowMessage step2 = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
		WorkflowMessage step3 = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
		WorkflowMessage step4 = new WorkflowMessage(DeviceProtocolState.RECEIVE_PASSWORD);
		WorkflowMessage step5 = new WorkflowMessage(DeviceProtocolState.WRITE_BROADCAST_ID);
		WorkflowMessage step6 = new WorkflowMessage(DeviceProtocolState.RECEIVE_RANDOM_NUMBER);
		WorkflowMessage step7 = new WorkflowMessage(DeviceProtocolState.WRITE_XOR_RESULTS);
		WorkflowMessage step8 = new WorkflowMessage(DeviceProtocolState.WRITE_BIND_USER_NUMBER);
		WorkflowMessage step9 = new WorkflowMessage(DeviceProtocolState.WRITE_USER_INFO);
		WorkflowMessage step10 = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
		WorkflowMessage step11 = new WorkflowMessage(DeviceProtocolState.WRITE_DISCONNECT);
		WorkflowMessage step12 = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
		workflows.add(step1);
		workflows.add(step2);
		workflows.add(step3);
		workflows.add(step4);
		workflows.add(step5);
		workflows.add(step6);
		workflows.add(step7);
		workflows.add(step8);
		workflows.add(step9);
		workflows.add(step10);
		workflows.add(step11);
		workflows.add(step12);
		return workflows;
	}

	/***
	 * 发送连接状态
	 * 
	 * @param connectState
	 */
	private void notifyConnectState(LSConnectState connectState) {
		// Only these four states are passed on, after mapping their status code through
		// ConnectStateMapper; any other state is dropped.
		switch (connectState) {
		case Connecting:
		case ConnectSuccess:
		case Disconnect:
		case ConnectFailure:
			callbackConnectState(ConnectStateMapper.map(connectState.getStatus()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnected(GattConnection2 gattServer, GattConnection connection, int proWay) {
		super.onConnected(gattServer, connection, proWay);
		// Per-connection state is reset below, so a reconnect starts pairing with an empty user
		// list and no stored password or random number.
		notifyConnectState(LSConnectState.ConnectSuccess);
		this.deviceSn = IBGattUtils.getLogogram(connection.getDeviceName());
		mDeviceInfo = (LSDeviceInfo) gattServer.getDeviceInfo();
		this.isSetNotifyDone = false;
		this.users = new ArrayList<>();
		this.passwordBytes = null;
		this.randomNumberBytes = null;
		mDeviceInfo.setDeviceSn(null);
		this.currentProtocolMessageQueue = buildWorkflowQueue();
		// The first step is taken off the queue directly and both current-step fields are set
		// before it runs, so the read callbacks that follow compare against READ_DEVICE_INFO.
		currentProtocolMessage = currentProtocolMessageQueue.remove();
		currentWorkingflow = currentProtocolMessage.getState();
		handleWorkflowStep(currentWorkingflow);
	}

	@Override
	public String getWriteCharacteristicStatus() {
		return null;
	}

	@Override
	public void syncNextFile(String preStatus) {
	}

	@Override
	public void postHandleMessage(Message msg) {
	}

	@Override
	public boolean getReconnectPermission(int type) {
		return true;
	}

	/**
	 * 处理配对流程
	 */
	private void handleWorkflowStep(DeviceProtocolState workflow) {
		// A null step is only logged and no I/O is started, so nothing further drives the flow.
		if (null == workflow) {
			String msg = "failed to handle msg action,is null.";
			printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
			return;
		}
		if (workflow == DeviceProtocolState.READ_DEVICE_INFO) {
			// Standard Device Information characteristic short UUIDs; the values are parsed in
			// postCharacteristicRead, and the step advances on ReadDone.
			List<String> serviceCharacteristicUuids = new ArrayList<String>();
			serviceCharacteristicUuids.add("2A24");// 型号
			serviceCharacteristicUuids.add("2A25");// 序列号
			serviceCharacteristicUuids.add("2A26");// 固件
			serviceCharacteristicUuids.add("2A27");// 硬件
			serviceCharacteristicUuids.add("2A28");// 软件
			serviceCharacteristicUuids.add("2A29");// 厂家
			readCharacteristic(serviceCharacteristicUuids);
		} else if (workflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
			// Cleared before notifications are turned on, so only values notified after this point
			// can satisfy the password and random-number waits.
			passwordBytes = null;
			randomNumberBytes = null;
			enableCharacteristic(IBGattUtils.findServiceCharacteristics(deviceSn, mDeviceGattService.getServiceUuid()), mDeviceGattService.getServiceUuid());
		} else if (workflow == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
			// Notifications are disabled first and re-enabled by the next step; DisableDone
			// advances the flow.
			disableCharacteristic(IBGattUtils.findServiceCharacteristics(deviceSn, mDeviceGattService.getServiceUuid()), mDeviceGattService.getServiceUuid());
		} else if (workflow == DeviceProtocolState.RECEIVE_PASSWORD) {
			// Only reached once passwordBytes is set: from EnableDone when the password came
			// first, or from storePasswordBytes when it came later. The decoded value feeds the
			// XOR step.
			String password = ByteUtils.decodePassword(passwordBytes);
			mDeviceInfo.setPassword(password);
			handleWorkflowStep(getNextWorkingflow());
		} else if (workflow == DeviceProtocolState.WRITE_BROADCAST_ID) {
			// The current Unix time in seconds is written as zero-padded upper-case hex; for
			// example, 255 seconds gives "000000FF". It is stored on the device info and sent as
			// bytes.
			long timestamp = System.currentTimeMillis() / 1000;
			String broadcastID = String.format("%08X", timestamp);
			mDeviceInfo.setBroadcastID(broadcastID);
			byte[] broadcastIdBytes = ByteUtils.stringToBytes(broadcastID);
			byte[] packet = BleDataParser.buildBroadcastIdCommand(broadcastIdBytes);
			writeCommand(packet);
		} else if (workflow == DeviceProtocolState.RECEIVE_RANDOM_NUMBER) {
			handleWorkflowStep(getNextWorkingflow());
		} else if (workflow == DeviceProtocolState.WRITE_XOR_RESULTS) {
			// Combines the stored password with the random number from the 0xA1 packet; when this
			// write completes, the flow parks at user binding.
			byte[] packet = BleDataParser.buildXorResultsCommand(mDeviceInfo.getPassword(), randomNumberBytes);
			writeCommand(packet);
		} else if (workflow == DeviceProtocolState.WRITE_BIND_USER_NUMBER) {
			// Runs only after checkUserInfo has stored a user with a number above zero and a name
			// of at most 16 characters.
			int userNumber = userInfo.getUserNumber();
			String userName = userInfo.getUserName();
			mDeviceInfo.setDeviceUserNumber(userNumber);
			byte[] packet = BleDataParser.buildUserBindingCommand(userNumber, userName);
			writeCommand(packet);
		} else if (workflow == DeviceProtocolState.WRITE_USER_INFO) {
			// Devices without multi-user support skip straight to the next step. Otherwise the
			// user packet is sent with byte 2 overwritten by a non-zero user number; for example,
			// number 3 gives command[2] = 0x03.
			boolean enable = this.isSupportMultiUsers(mDeviceGattService.getProtocolType());
			if (enable == false) {
				// 不支持多用户，跳过写用户信息
				DeviceProtocolState nextWorkflow = getNextWorkingflow();
				handleWorkflowStep(nextWorkflow);
			} else {
				// 支持多用户功能
				byte[] command = buildUserInfoBytes();
				int userNumber = this.userInfo.getUserNumber();
				if (command != null && command.length > 3 && userNumber != 0) {
					command[2] = (byte) userNumber;
				}
				writeCommand(command);
			}
		} else if (workflow == DeviceProtocolState.WRITE_UTC_TIME) {
			byte[] packet = BleDataParser.buildUtcCommand();
			writeCommand(packet);
		} else if (workflow == DeviceProtocolState.WRITE_DISCONNECT) {
			// After this write completes, the step becomes WAITING_FOR_DISCONNECT without being
			// run, so success comes from onDisconnect.
			byte[] packet = BleDataParser.buildDisconnectCommand();
			writeCommand(packet);
		} else if (workflow == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
			// 本地断开
			this.disconnectWithState(DisconnectReason.Cancel, 0);
		} else {
			String msg = "failed to handle msg action,undefined=" + workflow;
			printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
		}
	}

	/***
	 * 生成用户信息数据
	 * 
	 * @return 返回Bytes
	 */
	private byte[] buildUserInfoBytes() {
		// Fallback 15-byte packet of 0x51, 0x00 and zeros, returned when no user is set; otherwise
		// the user's own encoding is returned and this array is discarded.
		byte[] command = new byte[15];
		command[0] = (byte) (0x51 & 0xFF);
		command[1] = (byte) (0 & 0xFF);
		if (this.userInfo == null) {
			return command;
		} else
			return this.userInfo.getBytes();
	}

	/**
	 * 保存密码
	 * 
	 * @param data
	 */
	private void storePasswordBytes(byte[] data) {
		// The packet is opcode 0xA0 followed by four password bytes, and shorter packets are
		// logged and ignored; for example, A0 11 22 33 44 stores {11, 22, 33, 44}.
		if (data.length < 5) {
			String msg = "#Password.Packet=" + ByteUtils.toHexString(data);
			printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
			return;
		}
		passwordBytes = new byte[4];
		passwordBytes[0] = data[1];
		passwordBytes[1] = data[2];
		passwordBytes[2] = data[3];
		passwordBytes[3] = data[4];
		// The password step runs here only if the flow is already waiting at it; if the password
		// comes earlier, the EnableDone handler picks it up.
		if (currentWorkingflow == DeviceProtocolState.RECEIVE_PASSWORD) {
			handleWorkflowStep(currentWorkingflow);
		}
	}

	/**
	 * 保存随机数
	 * 
	 * @param data
	 */
	private void storeRandomNumber(byte[] data) {
		// Same layout as the password packet, with opcode 0xA1; bytes 1 to 4 become the random
		// number.
		if (data.length < 5) {
			String msg = "#RandomNumber.Packet=" + ByteUtils.toHexString(data);
			printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
			return;
		}
		randomNumberBytes = new byte[4];
		randomNumberBytes[0] = data[1];
		randomNumberBytes[1] = data[2];
		randomNumberBytes[2] = data[3];
		randomNumberBytes[3] = data[4];
		randomNumberReceived = true;
		// Advances only if the broadcast-ID write has already completed; otherwise advanceWorkflow
		// advances when that write finishes, since randomNumberReceived is now set.
		if (currentWorkingflow == DeviceProtocolState.WRITE_BROADCAST_ID && broadcastIdDone == true) {
			handleWorkflowStep(getNextWorkingflow());
		}
	}

	@Override
	public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUuid, UUID charateristicUuid) {
		// Outside READ_DEVICE_INFO, ReadDone only keeps the GATT queue moving; during it, the next
		// queued step is run.
		if (CharacteristicAction.ReadDone == action) {
			if (DeviceProtocolState.READ_DEVICE_INFO != currentWorkingflow) {
				handleNextBluetoothGattEvent();
				return;
			}
			handleWorkflowStep(getNextWorkingflow());
		} else if (CharacteristicAction.DisableDone == action) {
			handleWorkflowStep(getNextWorkingflow());
		} else if (CharacteristicAction.EnableDone == action) {
			this.isSetNotifyDone = true;
			DeviceProtocolState status = this.currentWorkingflow;
			// The flow moves past ENABLE_CHARACTERISTIC without running that step again.
			// RECEIVE_PASSWORD runs here only if the password notification has already arrived;
			// otherwise storePasswordBytes runs it later.
			if (status == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
				this.currentWorkingflow = getNextWorkingflow();
			}
			status = this.currentWorkingflow;
			if (status == DeviceProtocolState.RECEIVE_PASSWORD && null != passwordBytes && passwordBytes.length > 0) {
				handleWorkflowStep(status);
			}
		}
	}

	/**
	 * 写数据命令
	 * 
	 * @param command
	 */
	@SuppressLint("InlinedApi")
	private synchronized void writeCommand(byte[] command) {
		if (null == command || command.length == 0) {
			String msg = "#Write.Failed = No Data!";
			printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
			return;
		}
		// Each command goes to the common write characteristic with WRITE_TYPE_DEFAULT (write with
		// response), and the completion callback for it drives advanceWorkflow.
		UUID serviceUuid = BleUuids.CHARACTERISTIC_UUID_COMMON_WRITE;
		addRsponsePacket(command, mDeviceGattService.getWriteServiceUuid(), serviceUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, 0, null);
		handleNextBluetoothGattEvent();
	}

	@Override
	public void postCharacteristicRead(UUID serviceUuid, UUID charateristicUuid, byte[] data) {
		// Only Device Information reads are parsed, but the GATT queue always advances so the
		// remaining reads are issued.
		if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUuid)) {
			parseCharacteristicReadResults(serviceUuid, charateristicUuid, data);
		}
		handleNextBluetoothGattEvent();
	}

	@Override
	public void postCharacteristicWrite(UUID serviceUuid, UUID charateristicUuid, byte[] data, GattPacket gattPacket) {
		// Any completed write advances the flow; the characteristic and packet are not checked.
		this.advanceWorkflow();
	}

	@Override
	public void postCharacteristicChange(UUID serviceUuid, UUID charateristicUuid, byte[] data) {
		dispatchPacket(data);
	}

	/***
	 * 分析数据
	 * 
	 * @param datas
	 */
	private void dispatchPacket(byte[] datas) {
		if (null == datas || datas.length == 0) {
			String msg = "#Device.Packet = No Data!";
			printLogMessage(getGeneralLogInfo(mDeviceAddress, msg, LogType.Warning_Message, null, true));
			return;
		}
		// Packets are dispatched on their first byte: 0xA0 is a password, 0xA1 a random number and
		// 0x83 one user-list entry; anything else is only logged.
		byte code = datas[0];
		if (code == (byte) 0xA0) {
			storePasswordBytes(datas);
		} else if (code == (byte) 0xA1) {
			storeRandomNumber(datas);
		} else if (code == (byte) 0x83) {
			this.handleUserListPacket(datas);
		} else {
			String msg = "#Device.Packet=" + ByteUtils.toHexString(datas);
			LogInfo logs = getGeneralLogInfo(mDeviceAddress, msg, LogType.Data_Parse, null, true);
			printLogMessage(logs);
		}
	}

	/**
	 * 读取用户列表信息
	 * 
	 * @param data
	 */
	private void handleUserListPacket(byte[] data) {
		int mark = BleDataParser.getSecondByte(data);
		String deviceUserName = BleDataParser.decodeUtf8String(data);
		LSUserInfo userInfo = new LSUserInfo(mark, deviceUserName);
		this.users.add(userInfo);
		String firmwareVersion = mDeviceInfo.getFirmwareVersion();
		// The expected user count is derived from the firmware version read earlier; when it is
		// -1, the list is sent by the delayed callback instead.
		int count = BleDataParser.parseSuffixInt(firmwareVersion);
		// When the count is reached and is below 9, a copy goes out as a UserConfirm request and
		// the list restarts; for example, with a count of 3 the third packet triggers it. At 9 or
		// more nothing is sent here.
		if (this.users.size() == count) {
			if (this.users.size() < 9) {
				List<LSUserInfo> data2 = new ArrayList<LSUserInfo>(this.users);
				LSDeviceUserProfiles profiles = new LSDeviceUserProfiles();
				profiles.setUsers(data2);
				LSDevicePairSetting pairSetting = new LSDevicePairSetting(mDeviceAddress);
				pairSetting.setObj(profiles);
				pairSetting.setPairCmd(LSPairCommand.UserConfirm);
				this.callbackDeviceData(pairSetting);
				this.users = new ArrayList<LSUserInfo>();
			}
		} else {
			if (count == -1) {
				mWorkerHandler.removeCallbacks(this.userListCallback);
				mWorkerHandler.postDelayed(this.userListCallback, 2000);
			}
		}
	}

	@Override
	public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

	}

	@Override
	public void postGattOperationTimeout(CharacteristicAction action, GattOperation service) {
	}

	@Override
	public boolean checkFileDataPrintPermission(UUID serviceUuid, int fileID, byte[] data) {
		return true;
	}

	// 消息推送
	@Override
	public void postPushMessage(PushMessage msg) {
		// Only UserConfirm with a valid LSUserInfo is acted on; other commands and invalid users
		// are logged as undefined.
		if (null == msg || null == msg.getPairSetting()) {
			return;
		}
		LSDevicePairSetting pairSetting = msg.getPairSetting();
		LSPairCommand pairCmd = pairSetting.getPairCmd();
		Object obj = pairSetting.getObj();
		if (pairCmd == LSPairCommand.UserConfirm && checkUserInfo(obj)) {
			final String infoMsg = String.format("%s=%s; Step=%s", "#PairCmd.UserConfirm", obj, currentWorkingflow);
			final LogInfo infoLog = super.getGeneralLogInfo(mDeviceAddress, infoMsg, LogType.Operating_Msg, null, true);
			super.printLogMessage(infoLog);
			// The confirmation resumes binding only when the flow is parked at
			// WRITE_BIND_USER_NUMBER; at any other step the user is stored but nothing is written.
			if (currentWorkingflow == DeviceProtocolState.WRITE_BIND_USER_NUMBER) {
				handleWorkflowStep(currentWorkingflow);
			}
		} else {
			final String errMsg = String.format("%s=%s; obj=%s; Step=%s", "#PairCmd.Undefined", pairCmd, obj, currentWorkingflow);
			super.printLogMessage(super.getGeneralLogInfo(mDeviceAddress, errMsg, LogType.Warning_Message, null, true));
		}
	}

	/***
	 * 判断是否可以配对
	 * 
	 * @param obj
	 * @return
	 */
	private boolean checkUserInfo(Object obj) {
		boolean bFlag = false;
		// The object is stored before it is validated, so an invalid one still replaces the
		// previous user.
		if (obj != null && obj instanceof LSUserInfo) {
			this.userInfo = (LSUserInfo) obj;
			int deviceUserNumber = this.userInfo.getUserNumber();
			String ame = this.userInfo.getUserName();
			String infoMsg = String.format("%s=%s; Name=%s", "#Device.User", deviceUserNumber, ame);
			super.printLogMessage(super.getGeneralLogInfo(mDeviceAddress, infoMsg, LogType.Warning_Message, null, true));
			if (ame != null) {
				// A user is valid with a non-null name of at most 16 characters and a number above
				// zero; for example, number 2 with name "abc" passes, while number 0 fails.
				if (ame.length() <= 16 && deviceUserNumber > 0) {
					bFlag = true;
				}
			}
		}
		return bFlag;
	}

	@Override
	public void onCancel(int pairFlag) {
		super.onCancel(pairFlag);
	}

	@Override
	public void onDisconnect(DisconnectReason disFlow) {
		super.onDisconnect(disFlow);
		// Success is recognised only when the link drops while waiting after the disconnect
		// command. The step is then cleared so a repeated disconnect callback does not report it
		// twice.
		if (this.currentWorkingflow == DeviceProtocolState.WAITING_FOR_DISCONNECT)// 配对成功了！
		{
			LSScanController.getInstance().removeScanCaching(mDeviceAddress);
			// 配对成功高功设备
			currentWorkingflow = null;
			this.callbackPairState(0);
		}
	}

	@SuppressLint("NewApi")
	private void disconnectWithState(DisconnectReason disFlow, int errCode) {
		// The pair result is reported before the connection is cancelled.
		this.callbackPairState(errCode);
		this.cancelDeviceConnected(disFlow);
	}

	/**
	 * 高功能设备配对状态回调
	 * 
	 * @param errCode
	 */
	private void callbackPairState(int errCode) {
		// Stops the task timeout, then reports PairResults with errCode and the device info, and
		// sets cancelReconnect to true.
		super.cancelTaskTimeout();
		LSDevicePairSetting pairSetting = new LSDevicePairSetting(mDeviceAddress);
		pairSetting.setObj(errCode);
		pairSetting.setPairCmd(LSPairCommand.PairResults);
		pairSetting.setDevice(mDeviceInfo);
		pairSetting.setCancelReconnect(true);
		final String msg = String.format("%s=%s; Dev=%s", "#PairState", errCode, mDeviceAddress);

		LogInfo logInfo = super.getGeneralLogInfo(mDeviceAddress, msg, LogType.Callback_Msg, null, true);
		super.printLogMessage(logInfo);

		this.callbackDeviceData(pairSetting);
	}

	/***
	 * 配对处理完成的消息
	 */
	private void advanceWorkflow() {
		// Runs after every completed write; steps not handled below advance straight to the next
		// queued step.
		DeviceProtocolState currFlow = this.currentWorkingflow;
		if (currFlow == DeviceProtocolState.WRITE_BROADCAST_ID) {
			broadcastIdDone = true;
			// Waits for storeRandomNumber if the 0xA1 packet has not come yet; otherwise falls
			// through and advances.
			if (randomNumberReceived == false) {
				return;
			}

		} else if (currFlow == DeviceProtocolState.WRITE_XOR_RESULTS) {
			// After the XOR write, the flow parks at WRITE_BIND_USER_NUMBER until postPushMessage
			// delivers a confirmed user.
			DeviceProtocolState nextWorkFlow = getNextWorkingflow();
			if (nextWorkFlow == DeviceProtocolState.WRITE_BIND_USER_NUMBER) {
				// 等待用户确认后再绑定
				currentWorkingflow = nextWorkFlow;
				return;
			}
			handleWorkflowStep(nextWorkFlow);
			return;
		} else if (currFlow == DeviceProtocolState.WRITE_USER_INFO) {

		} else if (currFlow == DeviceProtocolState.WRITE_UTC_TIME) {

		} else if (currFlow == DeviceProtocolState.WRITE_DISCONNECT) {
			// The waiting step is recorded but not run, so the handler does not disconnect by
			// itself and onDisconnect reports success once the device drops the link.
			currentWorkingflow = getNextWorkingflow();
			return;
		}
		DeviceProtocolState nextWorkFlow = getNextWorkingflow();
		handleWorkflowStep(nextWorkFlow);
	}

	/**
	 * These static accessors let PairUserListCallback, which holds only a reference to this
	 * handler, reach its users list, device address and logging helpers.
	 */
	public static LogInfo buildDeviceLog(PairDeviceHandler owner, final String deviceAddress, final String logData, LogType logType, String packageId, boolean isWriting) {
		return owner.getGeneralLogInfo(deviceAddress, logData, logType, packageId, isWriting);
	}

	public static List getUsers(PairDeviceHandler deviceHandler) {
		return deviceHandler.users;
	}

	public static List setUsers(PairDeviceHandler deviceHandler, List users2) {
		deviceHandler.users = users2;
		return users2;
	}

	public static LogInfo buildPairLog(PairDeviceHandler owner, final String deviceAddress, final String logData, LogType logType, String packageId, boolean isWriting) {
		return owner.getGeneralLogInfo(deviceAddress, logData, logType, packageId, isWriting);
	}

	public static void printPairLog(PairDeviceHandler owner,LogInfo info) {
		owner.printLogMessage(info);
	}

	public static String getAddressForUserLog(PairDeviceHandler owner) {
		return owner.mDeviceAddress;
	}

	public static String getDeviceAddress(PairDeviceHandler owner) {
		return owner.mDeviceAddress;
	}

	public static String getAddressForLog(PairDeviceHandler owner) {
		return owner.mDeviceAddress;
	}

	public static void printLog(PairDeviceHandler devicehandler, LogInfo buildDeviceLog) {
		devicehandler.printLogMessage(buildDeviceLog);
	}
}
