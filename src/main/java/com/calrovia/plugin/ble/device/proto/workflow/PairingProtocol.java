/*
 * Runs a BLE pairing handshake as a fixed queue of workflow states that is rebuilt on every
 * connect. The steps are: read the device-info characteristics, disable then enable the service
 * characteristics, take a 4-byte password pushed by the device, write a hex broadcast ID, combine
 * the device's random number with the password, write UTC time and a disconnect command, then wait
 * for the peer to drop the link. Progress is driven by events: read/enable/disable completions,
 * write completions and incoming notifications each decide whether to run the next state. The
 * shared state is currentWorkingflow, the password and random buffers, and two flags that gate
 * leaving the broadcast-ID step.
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
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class PairingProtocol extends BaseProtoDeviceHandler {

	public PairingProtocol(String address) {
		super(address);
	}

	/**
	 * Short service tag taken from the connected service UUID in onConnected; the enable and
	 * disable steps use it to look up which characteristics to toggle.
	 */
	private String logogram;

	@Override
	public boolean checkFileDataPrintPermission(UUID serviceId,int packetIndex,byte[] data) {
		return true;
	}

	@Override
	public String getWriteCharacteristicStatus() {
		return null;
	}

	@Override
	public boolean getReconnectPermission(int connectFailNumber) {
		return true;
	}
	
	@Override
	public void init(Context context, Handler handler, GattCallback gattCallback) {
		super.init(context, handler, gattCallback);
		
		
	}
	
	@Override
	public void postHandleMessage(Message msgData) {
		
	}

	/**
	 * Filled by onPasswordPacket from bytes 1 to 4 of an 0xA0 notification, and cleared on connect
	 * and at the enable step so a buffer from an earlier session is not reused.
	 */
	private byte[] passwordBytes;		// 当前密码字节
	/**
	 * Filled by onRandomPacket from bytes 1 to 4 of an 0xA1 notification; the XOR step combines it
	 * with the password.
	 */
	private byte[] randomBytes;		// 当前随机数字节
	/**
	 * Set once the broadcast-ID write completes; together with randomReceived it decides which of
	 * the two events moves the workflow past WRITE_BROADCAST_ID.
	 */
	private boolean broadcastIdSent = false;
	private boolean randomReceived = false;
	
	// 创建配对蓝牙接口操作序列
	private Queue<WorkflowMessage> createWorkflowQueue(){
		Queue<WorkflowMessage> workflowQueue = new LinkedList<WorkflowMessage>();
		WorkflowMessage READ_DEVICE_INFO = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
		WorkflowMessage DISABLE_CHARACTERISTIC = new WorkflowMessage(DeviceProtocolState.DISABLE_CHARACTERISTIC);// 禁用 对端特征
		
		WorkflowMessage ENABLE_CHARACTERISTIC = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);// 允许 对端特征
		WorkflowMessage RECEIVE_PASSWORD = new WorkflowMessage(DeviceProtocolState.RECEIVE_PASSWORD);// 接收 配对密码
		WorkflowMessage WRITE_BROADCAST_ID = new WorkflowMessage(DeviceProtocolState.WRITE_BROADCAST_ID);// 写入 系统广播ID
		WorkflowMessage RECEIVE_RANDOM_NUMBER = new WorkflowMessage(DeviceProtocolState.RECEIVE_RANDOM_NUMBER);// 接收 随机数
		
		WorkflowMessage WRITE_XOR_RESULTS = new WorkflowMessage(DeviceProtocolState.WRITE_XOR_RESULTS);// 写入 异或结果
		WorkflowMessage WRITE_UTC_TIME = new WorkflowMessage(DeviceProtocolState.WRITE_UTC_TIME);// 写入 UTC时间
		WorkflowMessage WRITE_DISCONNECT = new WorkflowMessage(DeviceProtocolState.WRITE_DISCONNECT);// 写入 断开连接
		WorkflowMessage WAITING_FOR_DISCONNECT = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);// 等待对端 结束连接
		
		// The enqueue order is the handshake order; WRITE_XOR_RESULTS must come after
		// RECEIVE_PASSWORD and RECEIVE_RANDOM_NUMBER because it consumes what those steps gather.
		workflowQueue.add(READ_DEVICE_INFO);
		workflowQueue.add(DISABLE_CHARACTERISTIC);// 禁用对端特征
		
		workflowQueue.add(ENABLE_CHARACTERISTIC);// 允许对端特征
		workflowQueue.add(RECEIVE_PASSWORD);// 接收 密码
		workflowQueue.add(WRITE_BROADCAST_ID);// 写入 广播ID
		workflowQueue.add(RECEIVE_RANDOM_NUMBER);// 接收 随机数
		
		workflowQueue.add(WRITE_XOR_RESULTS);// 写入 密码异或结果
		workflowQueue.add(WRITE_UTC_TIME);// 写入 UTC时间
		workflowQueue.add(WRITE_DISCONNECT);// 写入 断开连接
		workflowQueue.add(WAITING_FOR_DISCONNECT);// 等待对端 结束连接		
		return workflowQueue;
	}
	
	@Override
	public void onConnected(GattConnection2 gatt, GattConnection characteristic, int status) {
		super.onConnected(gatt,characteristic,status);
		
		// 记录当前连接阶段
		reportConnectState(LSConnectState.ConnectSuccess);
		
		// Must be set before any step runs, because the enable and disable steps look up
		// characteristics by this tag.
		logogram = IBGattUtils.getLogogram(characteristic.getServiceUuid());
		
		LSDeviceInfo  devInfo = (LSDeviceInfo) gatt.getDeviceParams();
		mDeviceInfo = devInfo;
		isSetNotifyDone = false;
		passwordBytes = null;
	 	randomBytes = null;
	 	
	 	// Clears any serial number kept from a previous session before the device-info reads run
	 	// again.
	 	devInfo.setDeviceSn(null);
		// Each connection gets a fresh queue; its first state (READ_DEVICE_INFO) is taken off and
		// started right away.
		currentProtocolMessageQueue = createWorkflowQueue();
		currentProtocolMessage = currentProtocolMessageQueue.remove();
		currentWorkingflow = currentProtocolMessage.getWorkflowState();
		runWorkflowStep(currentWorkingflow);
	}
	private void reportConnectState(LSConnectState connectState){
		// Only these four states are forwarded to the listener; any other state passed in is
		// silently ignored.
		if(
			   LSConnectState.ConnectSuccess == connectState
	        || LSConnectState.Disconnect == connectState
	        || LSConnectState.ConnectFailure 	== connectState
	        || LSConnectState.Connecting == connectState
				){
			callbackConnectState(ConnectStateMapper.fromStatus(connectState.getStatus())); // 将GATT 状态 旧值 转换为 新值
		}
	}
	
	private void runWorkflowStep(DeviceProtocolState dworkflow){
		// A null state is logged and nothing further is scheduled, so the handshake stalls at that
		// point.
		if (dworkflow == null) {
			printLogMessage(getGeneralLogInfo(mDeviceAddress ,
					"failed to handle msg action,is null.",
					LogType.Warning_Message, null, true));
			return;
		}
		if(dworkflow == DeviceProtocolState.READ_DEVICE_INFO){
			List<String> uuids = new ArrayList<String>();
			// Standard Device Information characteristics: model number, serial number, firmware,
			// hardware and software revision, and manufacturer name; completion arrives as
			// ReadDone in postCharacteristicActionStateChange.
			uuids.add("2A24");
			uuids.add("2A25");
			uuids.add("2A26");
			uuids.add("2A27");
			uuids.add("2A28");
			uuids.add("2A29");
			
			readCharacteristic(uuids);
		}else if(dworkflow == DeviceProtocolState.ENABLE_CHARACTERISTIC){
			// 允许对端特征
			passwordBytes = null;
		 	randomBytes = null;
			enableCharacteristic(IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getDeviceService()), mDeviceGattService.getDeviceService());
		}else if(dworkflow == DeviceProtocolState.DISABLE_CHARACTERISTIC) {// 禁用对端特征
	 		disableCharacteristic(IBGattUtils.findServiceCharacteristics(logogram, mDeviceGattService.getDeviceService()) , mDeviceGattService.getDeviceService());
		}else if(dworkflow == DeviceProtocolState.RECEIVE_PASSWORD){// 接收 密码
			// Needs no GATT operation, so it stores the converted password and chains straight to
			// the next state; it is only reached once passwordBytes holds data.
			String password = ByteUtils.toPasswordString(passwordBytes);
			mDeviceInfo.setPassword(password);
			dworkflow = getNextWorkingflow();
			runWorkflowStep(dworkflow);
		}else if(dworkflow == DeviceProtocolState.WRITE_BROADCAST_ID){// 写入 广播ID
			// The broadcast ID is the current Unix time in seconds as 8 uppercase hex digits; for
			// example 255 seconds gives "000000FF", which becomes 4 bytes.
			long seconds = System.currentTimeMillis() / 1000;
			String bcastHexID = String.format("%08X", seconds);
			mDeviceInfo.setBroadcastID(bcastHexID);
			sendPacket(BleDataParser.buildBroadcastIdCommand(ByteUtils.hexToBytes(bcastHexID)));
		}else if(dworkflow == DeviceProtocolState.RECEIVE_RANDOM_NUMBER){// 接收 随机数
			// The random number arrives asynchronously through onRandomPacket, so this state does
			// nothing and passes straight on to the XOR write.
			dworkflow = getNextWorkingflow();
			runWorkflowStep(dworkflow);
		}else if(dworkflow == DeviceProtocolState.WRITE_XOR_RESULTS){// 写入 异或结果
			// Uses the password stored in mDeviceInfo during RECEIVE_PASSWORD together with the 4
			// random bytes.
			sendPacket(BleDataParser.buildXorResultsCommand(mDeviceInfo.getPassword(), randomBytes));
		}else if(dworkflow == DeviceProtocolState.WRITE_UTC_TIME){// 写入 UTC时间
			sendPacket(BleDataParser.buildUtcCommand());
		}else if(dworkflow == DeviceProtocolState.WRITE_DISCONNECT){// 写入 断开连接
			sendPacket(BleDataParser.buildDisconnectCommand());
		}else if(dworkflow == DeviceProtocolState.WAITING_FOR_DISCONNECT){// 等待对端 结束连接
			// Reports pair status 0 and then cancels the connection.
			failAndDisconnect(DisconnectReason.Cancel,0);
			
		}else {
			printLogMessage(getGeneralLogInfo(mDeviceAddress ,
					"failed to handle msg action,undefined=" + dworkflow,
					LogType.Warning_Message, null, true));
		}
	}
	@SuppressLint("NewApi")
	private void failAndDisconnect(DisconnectReason reason, int obj) {
		reportPairState(obj);
		cancelDeviceConnected(reason);
	}
	private void reportPairState(int statusObj) {
	
		// Cancels the pending task timeout before reporting, so a late timeout does not act on a
		// finished pairing.
		cancelTaskTimeout();
		
		final LSDevicePairSetting pairResult = new LSDevicePairSetting(mDeviceAddress);
		pairResult.setObj(statusObj);
		pairResult.setPairCmd(LSPairCommand.PairResults);
		pairResult.setDevice(mDeviceInfo);
		// The result is delivered with reconnect cancelled and carries the device info gathered
		// during the session.
		pairResult.setCancelReconnect(true);
		
		String logMsg = "#PairState=" + statusObj + "; Dev=" + mDeviceAddress;
		printLogMessage(getGeneralLogInfo(mDeviceAddress, logMsg,LogType.Callback_Msg, null, true));
		
		callbackDeviceData(pairResult);
	}


	@SuppressLint("InlinedApi")
	private synchronized void sendPacket(byte[] cmdBytes) {
		// A missing command is logged and dropped; no write completes, so advanceWorkflow is never
		// called and the workflow stays where it is.
		if (cmdBytes == null || cmdBytes.length == 0) {
			printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Write.Failed = No Data!", LogType.Warning_Message, null, true));
			return;
		}
		UUID serviceID = BleUuids.CHARACTERISTIC_UUID_COMMON_WRITE;
		// Queues the command on the common-service write characteristic, then pumps the GATT queue
		// so it is actually sent.
		addRsponsePacket(cmdBytes, mDeviceGattService.getCommonService(), serviceID, 2, 0, null);
		handleNextBluetoothGattEvent();
	}
	private void advanceWorkflow(){
		// Moves on only when both the write and the 0xA1 packet have happened. If the random
		// number came first it proceeds here; otherwise onRandomPacket proceeds once it arrives.
		if(currentWorkingflow == DeviceProtocolState.WRITE_BROADCAST_ID){
			broadcastIdSent = true;
			if (!randomReceived) {
				return;
			}
			runWorkflowStep(getNextWorkingflow());

		}else if(currentWorkingflow == DeviceProtocolState.WRITE_XOR_RESULTS){
			runWorkflowStep(getNextWorkingflow());
		}else if(currentWorkingflow == DeviceProtocolState.WRITE_UTC_TIME){
			runWorkflowStep(getNextWorkingflow());
		}else if(currentWorkingflow == DeviceProtocolState.WRITE_DISCONNECT){
			// The disconnect write only moves the state to WAITING_FOR_DISCONNECT without running
			// it; the peer's disconnect is then handled in onDisconnect.
			currentWorkingflow = getNextWorkingflow();
		}else{
			// Any other completed write simply runs the next state.
			runWorkflowStep(getNextWorkingflow());
		}
	}
	@Override
	public void postCharacteristicWrite(UUID serviceID, UUID charID,byte[] writeValues, GattPacket packetToWite) {
		Log.e("LS-BLE", "postCharacteristicWrite >> "
					+ currentWorkingflow+ "; index="
					+ packetToWite.getFrameIndex() + "; count="+ packetToWite.getFrameCount() 
					+ "; cmd=" +packetToWite.getCmd());
		// Every completed write goes through advanceWorkflow, which decides from the current state
		// whether to continue.
		advanceWorkflow();
	}

	@Override
	public void postMtuChanged(BluetoothGatt gatt, int mtu, int status) {
	}
	@Override
	public void postCharacteristicActionStateChange(CharacteristicAction characteristicAction,UUID service, UUID charac) {
		DeviceProtocolState workingflow = null;
		if(CharacteristicAction.ReadDone == characteristicAction) {
			 // A ReadDone outside READ_DEVICE_INFO does not advance the workflow; it only pumps
			 // the next queued GATT operation.
			 if(DeviceProtocolState.READ_DEVICE_INFO == currentWorkingflow) {
				 workingflow = getNextWorkingflow();
			 }else{
				 handleNextBluetoothGattEvent();
				 return;
			 }
		}else if(CharacteristicAction.DisableDone== characteristicAction){
			workingflow = getNextWorkingflow();
		}else if(CharacteristicAction.EnableDone == characteristicAction){
			// Enabling moves the state to RECEIVE_PASSWORD, but that state runs here only if the
			// password notification already arrived; otherwise onPasswordPacket runs it. This
			// covers either arrival order.
			isSetNotifyDone = true;
			if ( currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC){
				currentWorkingflow = getNextWorkingflow();
			}
			workingflow = currentWorkingflow;
			if (workingflow != DeviceProtocolState.RECEIVE_PASSWORD) {// 接收 密码
				return;
			}
			if (passwordBytes == null || passwordBytes.length <= 0) {
				return;
			}
		}else{
			return;
		}
		runWorkflowStep(workingflow);
	}
	@Override
	public void postCharacteristicRead(UUID service, UUID charac,byte[] valueInCharacteristic) {
		// Only reads from the device-info service are parsed; every read pumps the next queued
		// operation so a batch of reads runs one after another.
		if (BleUuids.DEVICEINFO_SERVICE_UUID.equals(service)) {
			parseCharacteristicReadResults(service, charac, valueInCharacteristic);
		}
		handleNextBluetoothGattEvent();
	}
	@Override
	public void postCharacteristicChange(UUID service,UUID chara, byte[] value) {
		dispatchPacket(value);
	}
	@Override
	public void postPushMessage(PushMessage msg) {
		// Push messages are only logged; none of them changes the pairing workflow.
		if (msg == null || msg.getPairSetting() == null) {
			return;
		}
		final LSDevicePairSetting pairResult = msg.getPairSetting();
		final LSPairCommand cmd = pairResult.getPairCmd();
		Object obj = pairResult.getObj();
		
		String logMsg = "#PairCmd.Undefined=" + cmd + "; obj=" + obj + "; Step=" + currentWorkingflow;
		printLogMessage(getGeneralLogInfo(mDeviceAddress, logMsg,
				LogType.Warning_Message, null, true));
	}
	@Override
	public void postGattOperationTimeout(CharacteristicAction action,
			GattOperation operation) {
			
	}

	@Override
	public void onDisconnect(DisconnectReason disconnectReason) {
		super.onDisconnect(disconnectReason);
		// A disconnect counts as success only in the final waiting state: it clears the scan cache
		// for this address, nulls the state so later callbacks cannot report again, and reports
		// status 0.
		if (currentWorkingflow == DeviceProtocolState.WAITING_FOR_DISCONNECT) {
			LSScanController.getInstance().removeScanCaching(mDeviceAddress);
			currentWorkingflow = null;
			reportPairState(0);
		}
	}
	
	@Override
    public void onCancel(int status) {
    	super.onCancel(status);
    }

	@Override
	public void syncNextFile(String logTag) {}

	private void dispatchPacket(byte[] payloadValues1) {
		if (payloadValues1 == null || payloadValues1.length == 0) {
			printLogMessage(getGeneralLogInfo(mDeviceAddress,
					"#Device.Packet = No Data!", LogType.Data_Parse, null, true));
			return;
		}
		// The first byte selects the packet type: 0xA0 carries the password and 0xA1 the random
		// number.
		final byte cmd = payloadValues1[0];
		if(cmd == (byte) (0xA0)) {// 密码设置返回 160 
			onPasswordPacket(payloadValues1);
		} else if(cmd == (byte) (0xA1)) {// 随机数返回 161 
			onRandomPacket(payloadValues1);
		}else{
			String errMsg = "#Device.Packet=" + ByteUtils.toLogString(payloadValues1);
			printLogMessage(getGeneralLogInfo(mDeviceAddress, 
					errMsg, LogType.Data_Parse, null, true));
		}
	}
	private void onPasswordPacket(byte[] buff) { // 密码设置 0xA0
		// A valid packet needs the command byte plus 4 data bytes, and any extra bytes are
		// ignored; for example A0 01 02 03 04 gives passwordBytes {01,02,03,04}.
		if (buff.length < 5) {
			printLogMessage(getGeneralLogInfo(mDeviceAddress,
					"#Device.Packet=" + ByteUtils.toLogString(buff), LogType.Data_Parse, null, true));
			return;
		}
		passwordBytes = new byte[4];
		passwordBytes[0] = buff[1];
		passwordBytes[1] = buff[2];
		passwordBytes[2] = buff[3];
		passwordBytes[3] = buff[4];
		// Continues only if the workflow is already waiting for the password; if the packet
		// arrived during the enable step, the EnableDone handler picks the stored bytes up
		// instead.
		if(currentWorkingflow == DeviceProtocolState.RECEIVE_PASSWORD){
			DeviceProtocolState dworkflow = currentWorkingflow;
			runWorkflowStep(dworkflow);
		}
	
	}

	//  设备返回随机数
	private void onRandomPacket(byte[] devRandom) { // 随机数 0xA1
		if (devRandom.length < 5) {
			printLogMessage(getGeneralLogInfo(mDeviceAddress,
					"#Device.Packet=" + ByteUtils.toLogString(devRandom), LogType.Data_Parse, null, true));
			return;
		}
		randomBytes = new byte[4];
		randomBytes[0] = devRandom[1];
		randomBytes[1] = devRandom[2];
		randomBytes[2] = devRandom[3];
		randomBytes[3] = devRandom[4];
		randomReceived = true;
		// Advances only if the broadcast-ID write has already completed; otherwise advanceWorkflow
		// continues once that write finishes, since randomReceived is now true.
		if (currentWorkingflow == DeviceProtocolState.WRITE_BROADCAST_ID && broadcastIdSent) {
			runWorkflowStep(getNextWorkingflow());
		}
	}
}
