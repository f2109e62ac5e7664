/*
 * Drives the pairing handshake with a scale over GATT as a queue of workflow steps, moving on from
 * GATT callbacks, decoded device frames and messages pushed by the app. onConnected builds the
 * step queue and runs its head; the post* callbacks then either rerun the current step, take the
 * next one, or wait for a device frame whose handler resumes the flow. Device notifications are
 * acknowledged, buffered by frame number, merged and routed by command in handlePacket. Shared
 * state includes the current step, the saved auth, init and device id messages, and the encrypt
 * key used by most handshake writes. The run ends by reporting a pair result and cancelling the
 * connection.
 */
package com.calrovia.plugin.ble.device.proto.scale;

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
import com.calrovia.plugin.ble.data.bpm.BPTimeSetting;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.WSUserInfoSetting;
import com.calrovia.plugin.ble.data.tracker.ATUserInfo;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.device.proto.message.BindMsg;
import com.calrovia.plugin.ble.device.proto.message.InitMsg;
import com.calrovia.plugin.ble.device.proto.message.LoginMsg;
import com.calrovia.plugin.ble.device.proto.message.RegisterMsg;
import com.calrovia.plugin.ble.device.proto.message.ScaleMsg;
import com.calrovia.plugin.ble.device.proto.message.ScalePacket;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class ScaleProtocol extends BaseProtoDeviceHandler {

	/**
	 * Short profile code taken from the profile UUID on connect; enable and disable use it to pick
	 * which characteristics to act on.
	 */
	private String logogram;
	/**
	 * Key from the device info, used to encode handshake messages and to merge incoming frames;
	 * only its presence is logged, never its bytes.
	 */
	private byte[] encryptKey;
	/**
	 * Incoming frames keyed by frame number; a skip-list map iterates keys in ascending order. It
	 * is replaced on connect and again whenever frame 0 arrives.
	 */
	private Map<Integer, ScalePacket> packetBuffer;
	/**
	 * Frame count announced by the latest frame 0; a message is merged when the frame numbered
	 * count minus one arrives.
	 */
	private int expectedPackets;
	/**
	 * Set from a big-endian 4-byte read of the feature characteristic.
	 */
	private int featureFlags;

	/**
	 * Registration message built from the id the app pushes; its id is copied into the device info
	 * once the scale answers with result 1.
	 */
	private RegisterMsg deviceIdResponse;
	/**
	 * Latest auth request from the scale; its verify code feeds the auth response and its user
	 * number the bind notice, so those steps depend on it being set.
	 */
	private LoginMsg authRequest;
	private ScaleMsg currentPacket;
	/**
	 * Init request from the scale; after the auth write, the init step runs at once only if this
	 * was already received.
	 */
	private InitMsg initRequest;

	public ScaleProtocol(String address) {
		super(address);
	}

	/**
	 * These static bridges let the posted runnables read the current step and run a step on this
	 * protocol, since the dispatcher is private.
	 */
	public static DeviceProtocolState currentWorkingflowOf(ScaleProtocol protocol) {
		return protocol.currentWorkingflow;
	}

	public static void runWorkflowStep(ScaleProtocol protocol, DeviceProtocolState step) {
		protocol.dispatchWorkflowStep(step);
	}

	public static DeviceProtocolState nextWorkflowOf(ScaleProtocol protocol) {
		return protocol.getNextWorkingflow();
	}

	/**
	 * Same result as nextWorkflowOf; used by ResponseInitRunnable.
	 */
	public static DeviceProtocolState nextWorkflowFor(ScaleProtocol protocol) {
		return protocol.getNextWorkingflow();
	}

	@Override
	public void init(Context context, Handler handler, GattCallback callback) {
		super.init(context, handler, callback);
	}

	@Override
	public void onCancel(int eventID) {
		super.onCancel(eventID);
	}

	@Override
	public void onDisconnect(DisconnectReason state) {
		super.onDisconnect(state);
	}

	@Override
	public void onConnected(GattConnection2 gattService, GattConnection localService, int autoReconnect) {
		super.onConnected(gattService, localService, autoReconnect);
		// Connection success is reported before any handshake step starts.
		this.reportConnectState(LSConnectState.ConnectSuccess);
		this.logogram = IBGattUtils.getLogogram(localService.getProfileUuid());
		this.mDeviceInfo = ((LSDeviceInfo) gattService.getDeviceParams());
		this.encryptKey = this.mDeviceInfo.getEncryptKey(AES_KEY);
		// A fresh frame buffer per connection keeps frames from an earlier link out of the first
		// merge.
		this.packetBuffer = new ConcurrentSkipListMap<Integer, ScalePacket>();
		// 密钥不写入日志，仅记录是否存在
		String message = "#Encrypt.Key=" + (this.encryptKey != null ? "******" : null) + "; Mac=" + this.mDeviceInfo.getMacAddress();
		printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
		// Clearing authRequest matters: the enable and register handlers write the auth response
		// at once when it is non-null, so a stale request would skip waiting for the scale.
		isSetNotifyDone = false;
		this.deviceIdResponse = null;
		this.authRequest = null;
		this.currentPacket = null;
		this.mDeviceInfo.setDeviceSn(null);
		// The head step is taken off the queue and run at once; every later step comes from
		// getNextWorkingflow.
		this.currentProtocolMessageQueue = buildConnectQueue();
		this.currentProtocolMessage = currentProtocolMessageQueue.remove();
		this.currentWorkingflow = currentProtocolMessage.getWorkflow();
		dispatchWorkflowStep(this.currentWorkingflow);

	}

	/**
	 * Full first-connect order: read info, disable then enable notifications, request a device id
	 * only when not registered, then auth, user info, UTC time, bind notice and the final
	 * disconnect step. An unregistered scale gets nine steps, a registered one eight.
	 */
	private Queue<WorkflowMessage> buildConnectQueue() {
		Queue<WorkflowMessage> queue = new LinkedList<WorkflowMessage>();
		WorkflowMessage readInfoAction = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
		WorkflowMessage disableNotifyAction = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
		WorkflowMessage setNotifyAction = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
		WorkflowMessage requestDeviceIdAction = new WorkflowMessage(DeviceProtocolState.REQUEST_DEVICE_ID);
		WorkflowMessage writeLoginResponse = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
		WorkflowMessage writeBindNotice = new WorkflowMessage(DeviceProtocolState.WRITE_BIND_NOTICE);
		WorkflowMessage writeUserInfoAction = new WorkflowMessage(DeviceProtocolState.WRITE_USER_INFO);
		WorkflowMessage writeUtc = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);
		WorkflowMessage disconnectAction = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
		queue.add(readInfoAction);
		queue.add(disableNotifyAction);
		queue.add(setNotifyAction);
		if (!isRegistered()) {
			queue.add(requestDeviceIdAction);
		}
		queue.add(writeLoginResponse);
		queue.add(writeUserInfoAction);
		queue.add(writeUtc);
		queue.add(writeBindNotice);
		queue.add(disconnectAction);
		return queue;
	}

	/**
	 * Shorter queue swapped in for legacy models once device info is read: no info read, user
	 * info, UTC or bind, but an init response after auth. It has six steps, or five when
	 * registered.
	 */
	private Queue<WorkflowMessage> buildRetryQueue() {
		Queue<WorkflowMessage> queue = new LinkedList<WorkflowMessage>();
		WorkflowMessage disableNotifyAction = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);
		WorkflowMessage setNotifyAction = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
		WorkflowMessage requestDeviceIdAction = new WorkflowMessage(DeviceProtocolState.REQUEST_DEVICE_ID);
		WorkflowMessage writeLoginResponse = new WorkflowMessage(DeviceProtocolState.WRITE_AUTH_RESPONSE);
		WorkflowMessage writeInitAction = new WorkflowMessage(DeviceProtocolState.WRITE_INIT_RESPONSE);
		WorkflowMessage disconnectAction = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
		queue.add(disableNotifyAction);
		queue.add(setNotifyAction);
		if (!isRegistered()) {
			queue.add(requestDeviceIdAction);
		}
		queue.add(writeLoginResponse);
		queue.add(writeInitAction);
		queue.add(disconnectAction);
		return queue;
	}

	/**
	 * 处理设备ID注册响应
	 * 
	 * @param info
	 */
	private void handleRegisterResponse(RegisterMsg info) {
		// Only result 1 stores the id; any other result is not stored but still moves the flow
		// past the request step.
		if (info.getResults() == 1) {
			String message = "#OnDeviceId.Register=" + deviceIdResponse.getDeviceId() + "(" + info.getResults() + ")";
			this.printLogMessage(getGeneralLogInfo(this.mDeviceInfo.getMacAddress(), message, LogType.Warning_Message, null, true));
			this.mDeviceInfo.setDeviceId(deviceIdResponse.getDeviceId());
		}
		if (this.currentWorkingflow == DeviceProtocolState.REQUEST_DEVICE_ID) {
			this.currentWorkingflow = getNextWorkingflow();
			// The auth response needs the scale's auth request; if it has not come yet,
			// handleAuthRequest runs the step when it arrives.
			if (this.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE && this.authRequest != null) {
				this.dispatchWorkflowStep(this.currentWorkingflow);
			}
		}

	}

	/**
	 * 解析认证请求帧
	 * 
	 * @param authRequest
	 */
	private void handleAuthRequest(LoginMsg authRequest) {
		// The new device id comes from ScalePacket.xorHex over the verify code's hex string and
		// the device address, and it replaces any id stored before.
		String deviceId = ScalePacket.xorHex(ByteUtils.toHex(authRequest.getVerifyCode()), this.mDeviceAddress);
		String message = "#OnDeviceId.Reset=" + this.mDeviceInfo.getDeviceId() + "; toNew=" + deviceId + "; device=" + this.mDeviceAddress;
		this.printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
		this.mDeviceInfo.setDeviceId(deviceId);
		// Outside the auth step the request is only kept; the enable or register handler writes
		// the response later.
		if (this.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
			this.dispatchWorkflowStep(this.currentWorkingflow);
		}
	}

	private void handleInitResponse(InitMsg initReponse) {
		this.initRequest = initReponse;
		String message = "#Init.Request" + initReponse.toString() + "; step=" + this.currentWorkingflow;
		this.printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
		// While the auth write is still going, postCharacteristicWrite runs this step after the
		// auth write finishes, using the request saved above.
		if (this.currentWorkingflow == DeviceProtocolState.WRITE_INIT_RESPONSE) {
			this.dispatchWorkflowStep(this.currentWorkingflow);
		}
	}

	private void handleSettingResponse(SettingMsg info) {
		String message = "#OnSettingResp.State=" + info.getState() + "; cmd=" + String.format("%04X", info.getPushCmd().getValue());
		this.printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Callback_Msg, null, true));
		// A setting response ends the user info or UTC step, so the step returned by
		// getNextWorkingflow is run right away.
		if (this.currentWorkingflow == DeviceProtocolState.WRITE_USER_INFO || this.currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME) {
			this.dispatchWorkflowStep(getNextWorkingflow());
		}
	}

	private void handleBindResponse(BindMsg info) {
		String message = "#OnBindResp.State=" + info.getState() + "; cmd=" + String.format("%04X", info.getCmd());
		this.printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
		// A bind response ends the run either way: state 1 reports pair result 0, anything else
		// reports -1, then the connection is cancelled.
		if (this.currentWorkingflow == DeviceProtocolState.WRITE_BIND_NOTICE) {
			this.currentWorkingflow = getNextWorkingflow();
		}
		if (info.getState() == 1) {
			this.cancelWithState(DisconnectReason.Cancel, 0);
		} else {
			this.cancelWithState(DisconnectReason.Cancel, -1);
		}
	}

	/**
	 * 回调绑定结果
	 * 
	 * @param state
	 */
	private void reportPairState(int state) {
		// Cancels the task timeout first, then delivers the state as a PairResults setting
		// carrying the device info with reconnect cancelled.
		this.cancelTaskTimeout();
		LSDevicePairSetting crossDeviceObj = new LSDevicePairSetting(this.mDeviceAddress);
		crossDeviceObj.setObj(Integer.valueOf(state));
		crossDeviceObj.setPairCmd(LSPairCommand.PairResults);
		crossDeviceObj.setDevice(this.mDeviceInfo);
		crossDeviceObj.setCancelReconnect(true);
		String message = "#PairState=" + state + "; Dev=" + this.mDeviceAddress;
		printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Callback_Msg, null, true));
		this.callbackDeviceData(crossDeviceObj);
	}

	@SuppressLint("NewApi")
	private void cancelWithState(DisconnectReason reason, int state) {
		// Reporting comes first so the result is delivered before the link is cancelled.
		this.reportPairState(state);
		this.cancelDeviceConnected(reason);
	}

	@Override
	public void postCharacteristicRead(UUID serviceUUID, UUID characterUUID, byte[] data) {
		// 解析设备信息
		if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUUID)) {
			// Device info characteristics are parsed by the base class; the model number used by
			// isLegacyModel is set there.
			this.parseCharacteristicReadResults(serviceUUID, characterUUID, data);
		}
		// 解析电量
		else if (BleUuids.CHARACTERISTIC_UUID_A6_BATTERY.equals(characterUUID) && data != null) {
			// Battery level is the first byte read as unsigned, so 0 to 255.
			this.mDeviceInfo.setBattery(ByteUtils.toUnsignedInt(data[0]));
		}
		// 解析特性值
		else if (BleUuids.CHARACTERISTIC_UUID_A6_FEATURE.equals(characterUUID) && data != null) {
			// ByteBuffer.getInt needs at least 4 bytes and ignores any beyond them; bytes 00 00 01
			// 02 give 258.
			featureFlags = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN).getInt();
		}
		// Every read result, matched or not, moves the GATT queue on.
		handleNextBluetoothGattEvent();

	}

	/**
	 * 处理特征通道读取、禁用、使能完成事件
	 */
	@Override
	public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUuid, UUID characterUuid) {
		DeviceProtocolState nextStep = null;
		// 读取服务通道数据返回
		if (CharacteristicAction.ReadDone == action) {
			// A read finishing while another step is current only pumps the GATT queue.
			if (DeviceProtocolState.READ_DEVICE_INFO != this.currentWorkingflow) {
				handleNextBluetoothGattEvent();
				return;
			}
			// This runs once all reads are done, so the model number is known; legacy models drop
			// the connect queue and start the retry queue at its first step, disable.
			if (isLegacyModel()) {
				this.currentProtocolMessageQueue = buildRetryQueue();
				this.currentProtocolMessage = this.currentProtocolMessageQueue.remove();
				nextStep = this.currentProtocolMessage.getWorkflow();
				this.currentWorkingflow = nextStep;
			} else {
				nextStep = this.getNextWorkingflow();
			}
		}
		// 通讯通道禁用成功
		else if (CharacteristicAction.DisableDone == action) {
			nextStep = this.getNextWorkingflow();
		}
		// 通讯通道使能成功
		else if (CharacteristicAction.EnableDone == action) {
			// Recorded whether or not the enable step is current.
			this.isSetNotifyDone = true;
			if (this.currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
				this.currentWorkingflow = this.getNextWorkingflow();
			}
			// 先写入认证通讯
			nextStep = this.currentWorkingflow;
			// The auth response is written here only if the scale's auth request has already been
			// received; otherwise the flow waits for handleAuthRequest.
			if (DeviceProtocolState.WRITE_AUTH_RESPONSE == nextStep && this.authRequest != null) {
				this.dispatchWorkflowStep(nextStep);
				return;
			}
			// 申请deviceId
			if (nextStep == DeviceProtocolState.REQUEST_DEVICE_ID) {
				LSDevicePairSetting dataObj = new LSDevicePairSetting(this.mDeviceAddress);
				dataObj.setObj(null);
				dataObj.setPairCmd(LSPairCommand.DeviceIdRequest);
				callbackDeviceData(dataObj);
				return;
			}
			// Any other step after enabling waits for a device frame or pushed message to resume
			// the flow.
			return;
		} else {
			return;
		}
		// Reached only after ReadDone or DisableDone.
		this.dispatchWorkflowStep(nextStep);
	}

	/**
	 * 工作流程处理：执行指定的工作流程
	 * 
	 * @param currentStep
	 */
	private void dispatchWorkflowStep(DeviceProtocolState currentStep) {
		// 流程为空
		if (currentStep == null) {
			// A null step is logged and nothing is sent.
			this.printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to handle msg action,is null.", LogType.Warning_Message, null, true));
			return;
		}
		// 读取设备信息
		if (currentStep == DeviceProtocolState.READ_DEVICE_INFO) {
			// The listed characteristic ids are passed to readCharacteristic; the ReadDone
			// callback then picks the next step.
			List<String> characterUids = new ArrayList<String>();
			characterUids.add("2A24");
			characterUids.add("2A25");
			characterUids.add("2A26");
			characterUids.add("2A27");
			characterUids.add("2A28");
			characterUids.add("2A29");
			characterUids.add("A640");
			characterUids.add("A641");
			this.readCharacteristic(characterUids);
		}
		// 使能通讯通道
		else if (currentStep == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
			// Enable and disable both select characteristics by the logogram over the current
			// service list.
			this.enableCharacteristic(IBGattUtils.findServiceCharacteristics(this.logogram, this.mDeviceGattService.getServices()), this.mDeviceGattService.getServices());
		}
		// 禁用通讯通道
		else if (currentStep == DeviceProtocolState.DISABLE_CHARACTERISTIC) {
			this.disableCharacteristic(IBGattUtils.findServiceCharacteristics(this.logogram, this.mDeviceGattService.getServices()), this.mDeviceGattService.getServices());
		}
		// 申请deviceId
		else if (currentStep == DeviceProtocolState.REQUEST_DEVICE_ID) {
			// Registered devices skip the request and run the following step directly.
			if (isRegistered()) {
				this.dispatchWorkflowStep(this.getNextWorkingflow());
				return;
			}
			// 设备ID注册
			byte[] deviceIdBytes = this.deviceIdResponse.encode(this.encryptKey);
			this.onWriteResponse(deviceIdResponse.getCmd(), deviceIdBytes, BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
		}
		// 写入认证通讯
		else if (currentStep == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
			// Echoes the scale's verify code in a response with result 1, encoded with the key.
			LoginMsg response = new LoginMsg(1, this.authRequest.getVerifyCode(), true);
			// 数据协议校验
			byte[] sendBytes = response.encode(encryptKey);
			this.onWriteResponse(response.getCmd(), sendBytes, BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
		}
		// 写入绑定通知
		else if (currentStep == DeviceProtocolState.WRITE_BIND_NOTICE) {
			// Sends the user number from the auth request with flag 1.
			BindMsg bindingNotice = new BindMsg(this.authRequest.getUserNumber(), 1);
			byte[] sendBytes = bindingNotice.encode(encryptKey);
			this.onWriteResponse(bindingNotice.getCmd(), sendBytes, BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
		}
		// 写入用户信息
		else if (currentStep == DeviceProtocolState.WRITE_USER_INFO) {
			// Null when there is no user info or the service is not the A6 scale; then the step is
			// passed over without a write.
			WSUserInfoSetting msg = buildUserInfoSetting();
			if (msg != null) {
				String log = "#OnUserInfo.Update=" + msg.toString();
				this.printLogMessage(getGeneralLogInfo(mDeviceAddress, log, LogType.Pairing_Msg, null, true));
				this.onWriteResponse(msg.getCmd(), msg.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
				return;
			}
			// 无用户信息可写，直接进入下一步
			this.dispatchWorkflowStep(this.getNextWorkingflow());
		}
		// 同步UTC时间给设备
		else if (currentStep == DeviceProtocolState.WRITE_UTC_TIME) {
			// Exactly one of user info and UTC time is written per run: needsUserInfoSync is false
			// in just the cases where buildUserInfoSetting returns null, so an A6 scale with user
			// info gets user info and any other gets the time.
			if (!needsUserInfoSync()) {
				BPTimeSetting utcTime = new BPTimeSetting();
				utcTime.setEncryptKey(encryptKey);
				this.onWriteResponse(utcTime.getCmd(), utcTime.encodeCmdBytes(), BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
				return;
			}
			// 跳过UTC时间同步，直接进入下一步
			this.dispatchWorkflowStep(this.getNextWorkingflow());
		}
		// 初始化命令
		else if (currentStep == DeviceProtocolState.WRITE_INIT_RESPONSE) {
			// A fresh InitMsg is encoded; nothing from the saved init request goes into it.
			InitMsg msg = new InitMsg();
			byte[] sendBytes = msg.encode(encryptKey);
			this.onWriteResponse(msg.getCmd(), sendBytes, BleUuids.CHARACTERISTIC_UUID_A6_WRITE);
		}
		// 等待断开链接
		else if (currentStep == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
			// 回调配对结果
			this.cancelWithState(DisconnectReason.Cancel, 0);
		} else {
			String message = "failed to handle msg action,undefined=" + currentStep;
			// Steps with no branch here are logged only.
			this.printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
		}
	}

	/**
	 * 解析合并后的数据包
	 * 
	 * @param p
	 */
	private void handlePacket(ScalePacket p) {
		// A frame whose data message can't be decoded is logged and dropped.
		this.currentPacket = p.getDataMsg();
		if (this.currentPacket == null) {
			String message = "#OnPacketException.Undefined=" + p.toString();
			this.printLogMessage(getGeneralLogInfo(this.mDeviceAddress, message, LogType.Warning_Message, null, true));
			return;
		} else {
			// 认证请求
			if (this.currentPacket.getCmd() == LSScaleCmd.RequestAuth.getValue()) {
				// Stored before handling so the auth response and bind notice can read it later.
				this.authRequest = (LoginMsg) currentPacket;
				// 解析认证请求
				handleAuthRequest(this.authRequest);
			}
			// 初始化请求
			else if (currentPacket.getCmd() == LSScaleCmd.RequestInit.getValue()) {
				this.handleInitResponse((InitMsg) currentPacket);
			}
			// 设备ID响应
			else if (currentPacket.getCmd() == LSScaleCmd.ResponseDeviceID.getValue()) {
				this.handleRegisterResponse((RegisterMsg) currentPacket);
			}
			// 配置设置响应
			else if (currentPacket.getCmd() == LSScaleCmd.ResponseSetting.getValue() || currentPacket.getCmd() == LSScaleCmd.ResponseSettingBpm.getValue()) {
				// Both setting command variants go to the same handler.
				handleSettingResponse((SettingMsg) this.currentPacket);
			}
			// 绑定指令响应
			else if (currentPacket.getCmd() == LSScaleCmd.ResponseBind.getValue()) {
				this.handleBindResponse((BindMsg) currentPacket);
			}
		}
	}

	/**
	 * Returns null when there is no device info, user info or service UUID, or the service is not
	 * the A6 scale; otherwise it copies six user fields.
	 */
	private WSUserInfoSetting buildUserInfoSetting() {
		if (this.mDeviceInfo == null)
			return null;

		if (this.mDeviceInfo.getUserInfo() == null)
			return null;

		ATUserInfo user = this.mDeviceInfo.getUserInfo();
		UUID serviceUUID = this.mDeviceGattService.getServiceUuid();
		if (serviceUUID == null)
			return null;
		if (!serviceUUID.equals(BleUuids.SERVICE_UUID_SCALE_A6))
			return null;

		WSUserInfoSetting userInfo = new WSUserInfoSetting();
		userInfo.setAge(user.getAge());
		userInfo.setAthlete(user.isAthlete());
		userInfo.setAthleteLevel(user.getAthleteActivityLevel());
		userInfo.setHeight(user.getHeight());
		userInfo.setWeight(user.getWeight());
		userInfo.setGender(user.getUserGender());
		return userInfo;
	}

	@Override
	public void postCharacteristicWrite(UUID serviceUUID, UUID charatertarUUID, byte[] data, final GattPacket newPacket) {
		// Logged for every write, whatever the step.
		Log.e("LS-BLE", "postCharacteristicWrite >> " + currentWorkingflow + "; index=" + newPacket.getFrameIndex() + "; count=" + newPacket.getFrameCount() + "; cmd=" + newPacket.getCmd());
		// The last frame of the auth response moves the flow on: user info or UTC runs after 500
		// ms, init runs now if the scale's init request is saved, else handleInitResponse runs it
		// later.
		if (newPacket.getCmd() == LSScaleCmd.ResponseAuth.getValue() && newPacket.isLastFrame()) {
			this.currentWorkingflow = this.getNextWorkingflow();
			if (this.currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME || this.currentWorkingflow == DeviceProtocolState.WRITE_USER_INFO) {
				this.mWorkerHandler.postDelayed(new CurrentStepRunnable(this), 500);
			} else if (this.currentWorkingflow == DeviceProtocolState.WRITE_INIT_RESPONSE && this.initRequest != null) {
				this.dispatchWorkflowStep(this.currentWorkingflow);
			}
		} else if (this.currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME) {
			this.mWorkerHandler.postDelayed(new NextStepRunnable(this), 500);
		} else if (newPacket.getCmd() == LSScaleCmd.ResponseInit.getValue() && newPacket.isLastFrame()) {
			this.mWorkerHandler.postDelayed(new ResponseInitRunnable(this), 500);
		} else {
			// 继续循环处理
			this.handleNextBluetoothGattEvent();
		}
	}

	/**
	 * 接收A6协议数据包，回复ACK并合并分包后解析
	 */
	@Override
	public void postCharacteristicChange(UUID serviceUUID, UUID characterinse, byte[] newData) {
		ScalePacket packet = new ScalePacket(newData);
		// ACK包不做处理
		if (packet.isAckPacket()) {
			return;
		}
		// 发送ACK包回体脂秤
		byte[] ackBytes = ScalePacket.buildAck(true);
		onWriteResponse(0x0000, ackBytes, BleUuids.CHARACTERISTIC_UUID_A6_WRITE_ACK);
		// 获取到第一个包，则将缓存清空，防止异常包数据冲突
		if (packet.getFrameNum() == 0) {
			this.expectedPackets = packet.getFrameCount();
			this.packetBuffer = new ConcurrentSkipListMap<Integer, ScalePacket>();
		}
		// 缓存数据包
		this.packetBuffer.put(packet.getFrameNum(), packet);
		// 等待数据包接收完毕

		if ((packet.getFrameNum() + 1) == this.expectedPackets) {
			// 合并数据包
			ScalePacket mergePac = ScalePacket.merge(this.packetBuffer, this.encryptKey);
			// 解析合并数据包内容
			handlePacket(mergePac);
		}
	}

	@Override
	public boolean checkFileDataPrintPermission(UUID serviceUUID, int cmd, byte[] responseData) {
		return true;
	}

	@Override
	public void syncNextFile(String fileKey) {
	}

	@Override
	public void postPushMessage(PushMessage msgWrap) {
		if (msgWrap == null || msgWrap.getPairSetting() == null) {
			return;
		}
		LSDevicePairSetting pairSetting = msgWrap.getPairSetting();
		LSPairCommand command = pairSetting.getPairCmd();
		Object value = pairSetting.getObj();
		// 分发处理设备Id更新事件
		if (command == LSPairCommand.DeviceIdRequest && value != null && value instanceof String) {
			this.deviceIdResponse = new RegisterMsg((String) value, 1);
			String log = "#OnPairingMsg.Push=" + value + "; cmd=" + command + "; step=" + this.currentWorkingflow;
			this.printLogMessage(getGeneralLogInfo(mDeviceAddress, log, LogType.Operating_Msg, null, true));
			if (this.currentWorkingflow == DeviceProtocolState.REQUEST_DEVICE_ID) {
				this.dispatchWorkflowStep(this.currentWorkingflow);
			}
			return;
		}
		// Any other command or value type is logged as undefined.
		String log = "#OnPairingMsgFailed.Undefined=" + value + "; cmd=" + command + "; step=" + this.currentWorkingflow;
		this.printLogMessage(getGeneralLogInfo(mDeviceAddress, log, LogType.Warning_Message, null, true));
	}

	@SuppressLint("InlinedApi")
	private synchronized void onWriteResponse(int cmd, byte[] dataObj, UUID characteristicUUID) {
		// Null or empty data is logged and nothing is queued.
		if (dataObj == null || dataObj.length == 0) {
			this.printLogMessage(getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!", LogType.Warning_Message, null, true));
			return;
		}
		// Queues one write on the connected service's UUID with the given characteristic and
		// command, then pumps the GATT queue right away.
		this.addRsponsePacket(dataObj, this.mDeviceGattService.getServiceUuid(), characteristicUUID, 1, cmd, null);
		this.handleNextBluetoothGattEvent();
	}

	private void reportConnectState(LSConnectState state) {
		// Only these four states are forwarded; others are dropped.
		if (LSConnectState.ConnectSuccess == state || LSConnectState.Disconnect == state || LSConnectState.ConnectFailure == state || LSConnectState.Connecting == state) {
			this.callbackConnectState(ConnectStateMapper.fromStatus(state.getStatus()));
		}
	}

	@Override
	public void postGattOperationTimeout(CharacteristicAction action, GattOperation operation) {

	}

	@Override
	public void postHandleMessage(Message msg) {

	}

	@Override
	public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {

	}

	/**
	 * 判断已经初始了该设备注册信息
	 */
	private boolean isRegistered() {
		// Register status 1 means registered; missing device info counts as unregistered.
		return (this.mDeviceInfo != null && this.mDeviceInfo.getRegisterStatus() == 1);
	}

	/**
	 * Mirrors the checks in buildUserInfoSetting: true only for an A6 service with user info
	 * present.
	 */
	private boolean needsUserInfoSync() {
		if (this.mDeviceInfo == null || this.mDeviceInfo.getUserInfo() == null)
			return false;
		if (this.mDeviceGattService.getServiceUuid() == null)
			return false;
		return this.mDeviceGattService.getServiceUuid().equals(BleUuids.SERVICE_UUID_SCALE_A6);
	}

	private boolean isLegacyModel() {
		if (this.mDeviceInfo == null || this.mDeviceInfo.getModelNumber() == null)
			return false;
		// Upper-casing first makes the match case-insensitive; a missing model number means not
		// legacy.
		String model = this.mDeviceInfo.getModelNumber().toUpperCase();
		return model.contains("YM402") || model.contains("TEX");
	}

	@Override
	public String getWriteCharacteristicStatus() {
		return null;
	}

	@Override
	public boolean getReconnectPermission(int connectState) {
		return true;
	}

}
