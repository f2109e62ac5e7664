/*
 * Runs a configuration session with a device over one GATT connection. On connect it resets
 * session state and walks a fixed queue of steps (enable notifications, request a larger MTU, then
 * wait), and each step advances from its matching GATT callback. Settings pushed by the app are
 * accepted only in the waiting state; each outgoing command gets the next sequence number and is
 * queued in MTU-sized pieces. Frames on the notify characteristic are reassembled and decoded by
 * BlufiPacketParser. A device key reply completes a Diffie-Hellman exchange, and the derived AES
 * key and its encryption and checksum flags then apply both to later settings and to decoding.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.scale.BFConfigCmd;
import com.calrovia.plugin.ble.data.scale.BFConfigSetting;
import com.calrovia.plugin.ble.data.scale.BFDeviceKey;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.device.proto.crypto.BlufiKeyUtil;
import com.calrovia.plugin.ble.device.proto.crypto.DhKeyExchange;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.CharacteristicAction;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattOperation;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BlufiConfigWorker extends BaseProtoDeviceHandler {
	/**
	 * Sequence counter for outgoing commands; starting at -1 makes the first increment yield 0,
	 * and it is reset on every connect.
	 */
	private int seqNum = -1;
	public static final int DEFAULT_MTU_LENGTH = 512;

	/**
	 * Message being reassembled from notify frames; null between messages.
	 */
	private BlufiPacket packet;
	private BFConfigSetting configSetting;
	private BFDeviceKey deviceKey;
	/**
	 * Set only by negotiateSecurity and null until then; passed to the parser to decrypt frames
	 * whose control field is flagged encrypted.
	 */
	private byte[] aesKey;
	private boolean checksum;
	private boolean encrypted;
	/**
	 * Payload size for outgoing pieces (MTU minus 4); stays 0 until postMtuChanged runs.
	 */
	private int mtuLength;

  public BlufiConfigWorker(String macAddress){
    super(macAddress);

  }

	@Override
	public void postPushMessage(PushMessage msg) {
		if (msg == null){
			LogInfo log = getGeneralLogInfo(mDeviceAddress, "failed to send setting cmd,no data.", LogType.Warning_Message,null, true);
			super.printLogMessage(log);
			return;
		}

		// Settings are refused until the startup steps reach WAITING_FOR_DISCONNECT, and the
		// refusal is reported back with ManagerStateError.
		if(currentWorkingflow!=DeviceProtocolState.WAITING_FOR_DISCONNECT ){
			String debugString = "failed to send setting cmd,state error." + currentWorkingflow;
			LogInfo log = getGeneralLogInfo(mDeviceAddress, debugString, LogType.Warning_Message, null,
					true);
			super.printLogMessage(log);

			super.onSettingPushResults(mDeviceAddress,msg.getSettingId(),false,LSErrorCode.ManagerStateError);
			return;
		}

		// Config settings get the current MTU, key, flags and the next sequence number before
		// encoding, so their bytes reflect any security already negotiated; other messages are
		// written as given.
		if(msg.getSetting()!=null && msg.getSetting() instanceof BFConfigSetting ){
			seqNum++;
			configSetting = (BFConfigSetting)msg.getSetting();
			configSetting.setBlufiMTU(mtuLength);
			configSetting.setAESKey(aesKey);
			configSetting.setEncrypted(encrypted);
			configSetting.setChecksum(checksum);
			configSetting.setSeqNum(seqNum);
			writeData(configSetting.getCmd(), configSetting.encodeCmdBytes());
		}else{
			writeData(msg.getCmd(), msg.getData());
		}

		return;
	}

	@Override
	public boolean getReconnectPermission(int connectingFailureCount) {
		return true;
	}

	@Override
	public boolean checkFileDataPrintPermission(UUID serviceUuid, int packetIndex, byte[] transferData) {
		return false;
	}

	@Override
	public void postMtuChanged(BluetoothGatt gatt, int mtu,int status) {
		// Four bytes of the MTU are reserved, e.g. 512 gives 508; an MTU of 4 or less falls back
		// to 20.
		mtuLength = mtu - 4;
		mtuLength = mtuLength <= 0 ? 20 : mtuLength;
		String debugString = "BFConfigWorker.onMtuChanged:" + mtu + "(" + mtuLength + ")" + "; staus=" + status;
		LogInfo log = getGeneralLogInfo(mDeviceAddress, debugString, LogType.Warning_Message, null,
				true);
		super.printLogMessage(log);

		// Advance only when this callback answers the request made in the RESET_MTU step.
		if(currentWorkingflow== DeviceProtocolState.RESET_MTU){
			DeviceProtocolState workflowState=getNextWorkingflow();
			handleWorkflowAction(workflowState);
		}
	}

	@Override
	public void init(Context context,Handler msgHandler,GattCallback messageCallback) {

		super.init(context,msgHandler,messageCallback);

	}

	@Override
	public String getWriteCharacteristicStatus(){
		return null;
	}

	@Override
	public void postHandleMessage(Message msg) {

	}

	@Override
	public void postGattOperationTimeout(CharacteristicAction operationType, GattOperation gattOperation) {

	}

	@Override
	public void onConnected(GattConnection2 connectPara,GattConnection gatt, int status) {

		super.onConnected(connectPara,gatt, status);
		notifyConnectState(LSConnectState.ConnectSuccess);

		LSDeviceInfo bleDevice=(LSDeviceInfo)connectPara.getDeviceInfo();
		super.mDeviceInfo=bleDevice;

		// Every connection starts a new session: security state and the sequence counter are
		// cleared so a reconnect negotiates again, then the queue is rebuilt and its first step
		// runs.
		isSetNotifyDone=false;
		this.aesKey=null;
		this.checksum=false;
		this.encrypted=false;
		this.seqNum=-1;
		currentProtocolMessageQueue = createWorkflowQueue();
		currentProtocolMessage = currentProtocolMessageQueue.remove();
		currentWorkingflow=currentProtocolMessage.getWorkflowState();
		handleWorkflowAction(currentWorkingflow);

		return;
	}

	/**
	 * Only these four states are forwarded to the app, mapped through their status code.
	 */
	private void notifyConnectState(LSConnectState connectState){
		//通知连接状态到第三方应用
		if(LSConnectState.ConnectSuccess == connectState
				|| LSConnectState.Disconnect== connectState
				|| LSConnectState.ConnectFailure == connectState ||
				LSConnectState.Connecting== connectState ){
			ConnectStateMapper connectState2 = ConnectStateMapper.fromStatus(connectState.getStatus());
			callbackConnectState(connectState2);
		}
	}

	@Override
	public void onDisconnect(DisconnectReason disconnectType){
		super.onDisconnect(disconnectType);

	}

	@Override
	public void postCharacteristicRead(UUID serviceUuid, UUID characteristicUuid,byte[] data){
		// Device information values are parsed except the serial number; every read, matched or
		// not, then lets the next queued GATT operation run.
		if(BleUuids.DEVICEINFO_SERVICE_UUID.equals(serviceUuid)){
			if(characteristicUuid!=null && !characteristicUuid.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)){
				parseCharacteristicReadResults(serviceUuid, characteristicUuid, data);
			}
		}
		handleNextBluetoothGattEvent();
		return ;
	}

	@Override
	public void postCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid,byte[] data,GattPacket writeStatus) {
		// If the bytes just written echo the pending NegSecurity command, the security key payload
		// follows as a separate command with the next sequence number.
		if (CheckSecurityResponse(data,this.configSetting)) //需要发送sec key
		{
			seqNum++;
			configSetting.setSeqNum(seqNum);

			byte[] secKeyCmd = configSetting.getSecurityKeyBytes();
			if (secKeyCmd != null && secKeyCmd.length > 0) {
				writeData(configSetting.getCmd(), secKeyCmd);
			}
		}
		handleNextBluetoothGattEvent();
		return ;
	}

	@Override
	public void postCharacteristicChange(UUID serviceUuid, UUID characteristicUuid,byte[] data) {
		// Frames from any other characteristic are ignored.
		if (BleUuids.CHARACTERISTIC_UUID_NOTIFY_BLUFI.equals(characteristicUuid)) {
			if (packet == null) {
				packet = new BlufiPacket();
			}
			// Status 1 means more fragments follow, so packet is kept and nothing is reported yet.
			int status =BlufiPacketParser.parsePacket(data,aesKey, "AES/CFB/NoPadding", packet);
			if (status == 0) {
				IDeviceData msg =BlufiPacketParser.parseBuffer(packet);

				if(msg == null){	//未解析成功
					String debugString = "BFPacket.Undefined=" + ByteUtils.formatHex(packet.getData())+ "; Type="+packet.getCommand();
					LogInfo log = getGeneralLogInfo(mDeviceAddress, debugString,
							LogType.Warning_Message, null, true);
					super.printLogMessage(log);
					return ;
				}

				// A device key reply completes the key exchange for the pending setting before the
				// result is reported.
				if(msg instanceof BFDeviceKey){
					deviceKey=(BFDeviceKey)msg;
					negotiateSecurity(deviceKey, configSetting);
				}

				//monitor result
				notifySettingResult(packet.getCommand());

				// Tags the decoded object with the device's broadcast id and the reassembled
				// payload before handing it on.
				msg.setBroadcastId(super.mDeviceInfo.getBroadcastID());
				msg.setSrcData(packet.getData());

				callbackDeviceData((IDeviceData)msg);
				// Cleared so the next notify frame starts a new message.
				packet = null;
			}
			else if (status < 0) {
				// A negative parser status (missing, short or checksum-failing frame) ends the
				// connection.
				String debugString = "BFPacket.Exception=" + status;
				LogInfo log = getGeneralLogInfo(mDeviceAddress, debugString,
						LogType.Warning_Message, null, true);
				super.printLogMessage(log);
				this.cancelDeviceConnected(DisconnectReason.Cancel);
			}


		}
		return ;
	}

	/**
	 * Compares hex strings of the written bytes and the setting's encoding, ignoring case; only a
	 * 7-byte write made while a NegSecurity setting is pending can match.
	 */
	private boolean CheckSecurityResponse(byte[]response, BFConfigSetting configSetting){
		if(configSetting==null || configSetting.getCmd()!= BFConfigCmd.NegSecurity.getType() || response ==null || response.length!=7){
			return false;
		}
		String hex1= ByteUtils.toHexString(response);
		String hex2=ByteUtils.toHexString(configSetting.encodeCmdBytes());
		return hex1.equalsIgnoreCase(hex2);
	}

	@Override
	public void onCancel(int connectReason){
		super.onCancel(connectReason);
	}

	@Override
	public void syncNextFile(String deviceMac) {
		return ;

	}

	/**
	 * Steps run in the order they are added: enable notifications, reset the MTU, then wait for
	 * settings.
	 */
	private Queue<WorkflowMessage> createWorkflowQueue() {
		Queue<WorkflowMessage> workflowQueue = new LinkedList<WorkflowMessage>();

		WorkflowMessage readInfoMessage = new WorkflowMessage(DeviceProtocolState.READ_DEVICE_INFO);
		WorkflowMessage enableInduceMessage = new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
		WorkflowMessage resetMtuMessage = new WorkflowMessage(DeviceProtocolState.RESET_MTU);
		WorkflowMessage waitDisconnectMessage = new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);

		workflowQueue.add(enableInduceMessage);
		workflowQueue.add(resetMtuMessage);
		workflowQueue.add(waitDisconnectMessage);

		return workflowQueue;
	}

	private void handleWorkflowAction(DeviceProtocolState workflowAction) {
		if (workflowAction == null) {
			LogInfo log = getGeneralLogInfo(mDeviceAddress,
					"failed to handle msg action,is null.", LogType.Warning_Message,
					null, true);
			super.printLogMessage(log);

		} else if (workflowAction == DeviceProtocolState.READ_DEVICE_INFO) {
			// Standard device information characteristics, given as 16-bit short UUIDs.
			List<String> characteristicList = new ArrayList<String>();
			characteristicList.add("2A24");
			characteristicList.add("2A25");
			characteristicList.add("2A26");
			characteristicList.add("2A27");
			characteristicList.add("2A28");
			characteristicList.add("2A29");

			readCharacteristic(characteristicList);

		} else if (workflowAction == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
			enableCharacteristic(null,super.mDeviceGattService.getNotifyCharacteristics());

		}
		else if(workflowAction == DeviceProtocolState.RESET_MTU){
			requestMtuStep(DEFAULT_MTU_LENGTH);
		}
		else if (workflowAction == DeviceProtocolState.WAITING_FOR_DISCONNECT) {

		} else {
			String debugString = "failed to handle msg action,undefined=" + workflowAction;
			LogInfo log = getGeneralLogInfo(mDeviceAddress, debugString, LogType.Warning_Message, null,
					true);
			super.printLogMessage(log);
		}
	}

	/**
	 * 重置MTU大小
	 */
	private void requestMtuStep(int mtuSize) {
		String debugInfo = "request mtu on syncing:" + mtuSize + "; status=" + currentWorkingflow;
		LogInfo log = getGeneralLogInfo(mDeviceAddress, debugInfo, LogType.Warning_Message, null,true);
		super.printLogMessage(log);

		// A negative size skips the MTU step; a refused request also advances at once instead of
		// waiting for postMtuChanged.
		if(mtuSize<0){
			DeviceProtocolState workflowState=getNextWorkingflow();
			handleWorkflowAction(workflowState);
			return;
		}
		boolean success = requestMtu(mtuSize);
		if (!success) {
			DeviceProtocolState workflowState=getNextWorkingflow();
			handleWorkflowAction(workflowState);
		}

		return ;
	}

	@Override
	public void postCharacteristicActionStateChange(CharacteristicAction actionStatus, UUID serviceUUID,UUID characteristicUUID) {
		// Read completion advances the workflow only from READ_DEVICE_INFO but always reports
		// device info; EnableDone marks notifications ready and advances from
		// ENABLE_CHARACTERISTIC.
		if (CharacteristicAction.ReadDone == actionStatus ){
			if(currentWorkingflow== DeviceProtocolState.READ_DEVICE_INFO){
				DeviceProtocolState  workflowState=getNextWorkingflow();
				handleWorkflowAction(workflowState);
			}

			super.callbackDeviceData(mDeviceInfo);
		}
		else if (CharacteristicAction.EnableDone == actionStatus ){
			isSetNotifyDone=true;
			if(currentWorkingflow== DeviceProtocolState.ENABLE_CHARACTERISTIC){
				DeviceProtocolState  workflowState=getNextWorkingflow();
				handleWorkflowAction(workflowState);
			}
		}
		return ;
	}

	/**
	 * Acts only for a pending NegSecurity setting that holds a DH object. On success it derives
	 * the AES key, turns on encryption and checksums for later commands, and sends
	 * NegSecurityConfirm with custom data {3} under the next sequence number.
	 */
	private void negotiateSecurity(BFDeviceKey devicekey, BFConfigSetting configSetting){
		if(configSetting==null || configSetting.getCmd()!=BFConfigCmd.NegSecurity.getType()|| configSetting.getSecurityKey()==null || configSetting.getSecurityKey().getBlufiDH()==null){
			return;
		}
		DhKeyExchange dh =configSetting.getSecurityKey().getBlufiDH();
		dh.computeSharedSecret(devicekey.getKey());

		// A missing or empty shared secret leaves security off and sends no confirm.
		if(dh.getSharedSecret()==null || dh.getSharedSecret().length==0)	{
			String debugInfo = "failed to parse security key,format exception=" +devicekey.getKey();
			LogInfo log = getGeneralLogInfo(mDeviceAddress, debugInfo, LogType.Warning_Message, null,true);
			super.printLogMessage(log);
			return;
		}

		aesKey = BlufiKeyUtil.deriveAesKey(dh.getSharedSecret());
		encrypted = true;
		checksum = true;

		String debugInfo = "AesKey ready; len="+aesKey.length;
		LogInfo log = getGeneralLogInfo(mDeviceAddress, debugInfo, LogType.Warning_Message, null,true);
		super.printLogMessage(log);

		seqNum++;
		BFConfigSetting configSecurityConfirm = new BFConfigSetting(BFConfigCmd.NegSecurityConfirm);
		configSecurityConfirm.setSeqNum(seqNum);
		configSecurityConfirm.setCustomData(new byte[]{3});

		writeData(configSecurityConfirm.getCmd(), configSecurityConfirm.encodeCmdBytes());
	}

	/**
	 * Builds the setting id from the received command byte and reports success for that id.
	 */
	private void notifySettingResult(int cmd) {
		BFConfigCmd configCmd=BFConfigCmd.toConfigCmd(cmd);
		String settingId=BleUtils.buildSettingId(configCmd.getType(),mDeviceAddress);
		super.onSettingPushResults(mDeviceAddress,settingId,true,LSErrorCode.Success);
	}
	private void writeData(int cmd, byte[] data) {
		// Empty payloads are dropped without a log entry here.
		if(data==null || data.length==0){
			return;
		}

		writeChunks(cmd, data,BleUuids.SERVICE_UUID_BLUFI,BleUuids.CHARACTERISTIC_UUID_WRITE_BLUFI);

		return ;
	}


	@SuppressLint("InlinedApi")
	private synchronized void writeChunks(int cmdCode, byte[] data,UUID serviceUUID,UUID characterUUID) {
		if (data != null && data.length != 0) {
			// With an MTU above 20 the payload is queued in pieces sized by mtuLength; otherwise,
			// including before any MTU change, it goes as one packet. Either way the next GATT
			// event is started afterwards.
			if (mtuLength > 20) {
				for (byte[] dataItem : ByteUtils.splitBytes(data, mtuLength)) {
					addResponseBytes(dataItem, serviceUUID, characterUUID,1, cmdCode,null);
				}
			}
			else{
				addRsponsePacket(data, serviceUUID, characterUUID,1, cmdCode,null);
			}
			handleNextBluetoothGattEvent();
		} else {
			LogInfo log = getGeneralLogInfo(mDeviceAddress, "#OnCommandWrite.Failed = No Data!",	LogType.Warning_Message, null,true);
			super.printLogMessage(log);
		}
	}

}
