/*
 * Runs a BLE device connection through a short workflow, then lets push messages start or cancel a
 * firmware file update or be written as setting commands. On connect, a queued workflow enables
 * notifications on the characteristics of the blood-pressure and DFU services, then waits in
 * WAITING_FOR_DISCONNECT; GATT callbacks move it on through getNextWorkingflow. An OtaPlugin does
 * the update work and calls back through sendDfuResponse, sendDfuBytes, requestMtuSize,
 * reportUpgradeProgress and onUpgradeStateChanged, while DFU write and MTU events are forwarded to
 * its handler. upgradeState, upgradeTask and upgradeCmd hold the update's shared state;
 * upgradeState returns to Unknown on success, failure, cancel or a disconnect during an update.
 */
package com.calrovia.plugin.ble.device.proto.upgrade;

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
import com.calrovia.plugin.ble.data.bpm.BPMFeature;
import com.calrovia.plugin.ble.data.bpm.BPMRowData;
import com.calrovia.plugin.ble.data.bpm.BPMTestSetting;
import com.calrovia.plugin.ble.data.bpm.BPMTimeInterval;
import com.calrovia.plugin.ble.data.test.TestPacket;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.BatteryUuids;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BpmUuids;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.OtaFileValidator;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class FirmwareUpgradeDevice extends BaseProtoDeviceHandler {
	private BPMRowData bpmRowData;
	private int uploadCount;
	private int batteryLevel;
	/**
	 * When this is non-null at EnableDone, a success result is reported for its cmd and the field
	 * is cleared.
	 */
	private BPMTestSetting pendingTestSetting;
	private int packetSize=20;
	/**
	 * Upgrading only between startUpgrade and a terminal state; it gates pushes, MTU forwarding
	 * and file-data log checks.
	 */
	private LSUpgradeState upgradeState;
	private OtaPlugin upgradeTask;
	private File upgradeFile;
	/**
	 * Key of the push that started the update; used as the identifier in every file-push state and
	 * progress callback.
	 */
	private String upgradeCmd;
	
	public FirmwareUpgradeDevice(String mac) {
		super(mac);
	}
	
	@Override
	public void onConnected(GattConnection2 connection,GattConnection device, int reason) {
		super.onConnected(connection,device, reason);
		notifyConnectState(LSConnectState.ConnectSuccess);
		// The connection carries the device info object that later read results fill in and that
		// ReadDone delivers.
		mDeviceInfo=(LSDeviceInfo)connection.getDeviceParams();
		// Per-connection state is reset here so a reconnect does not reuse the flags or counters
		// of an earlier link.
		isSetNotifyDone=false;
		this.bpmRowData=null;
		uploadCount=0;
		// The queue is rebuilt on every connect, so the workflow restarts from enabling; remove()
		// cannot fail because the queue always holds two entries here.
		currentProtocolMessageQueue=buildWorkflowQueue();
		currentProtocolMessage=currentProtocolMessageQueue.remove();
		currentWorkingflow =currentProtocolMessage.getState();
		handleWorkflowAction(currentWorkingflow);
	}
	
	/**
	 * Notifications are enabled before waiting, so the device can answer DFU and setting writes
	 * once pushes are accepted.
	 */
	private Queue<WorkflowMessage> buildWorkflowQueue(){
		Queue<WorkflowMessage> queue=new LinkedList<WorkflowMessage>();
		WorkflowMessage enableMessage=new WorkflowMessage(DeviceProtocolState.ENABLE_CHARACTERISTIC);
		WorkflowMessage waitingMessage=new WorkflowMessage(DeviceProtocolState.WAITING_FOR_DISCONNECT);
		queue.add(enableMessage);
		queue.add(waitingMessage);
		return queue;
	}
	
	/**
	 * Empty or missing payload data is treated as an unsupported command and answered at once with
	 * DeviceUnsupported.
	 */
	private void pushSetting(PushMessage settings){
		if(settings.getData()!=null&&settings.getData().length>0){
			StringBuilder builder = new StringBuilder();
			builder.append("#Push.Setting=").append(ByteUtils.toHexString(settings.getData()));
			printLogMessage(getGeneralLogInfo(mDeviceAddress,builder.toString(),LogType.Warning_Message,null,true));
			sendPushCommand(settings.getCmd(),settings.getData());
		}else{
			StringBuilder builder = new StringBuilder();
			builder.append("failed to send setting cmd,not support=").append(settings.getCmd());
			printLogMessage(getGeneralLogInfo(mDeviceAddress,builder.toString(),LogType.Warning_Message,null,true));
			onSettingPushResults(mDeviceAddress,settings.getKey(), false,LSErrorCode.DeviceUnsupported);
		}
	}
	
	@Override
	public void postPushMessage(PushMessage message) {
		if (message == null) {
			printLogMessage(getGeneralLogInfo(mDeviceAddress,"failed to send setting cmd,no data.",LogType.Warning_Message,null,true));
			return;
		}
		if (currentWorkingflow != DeviceProtocolState.WAITING_FOR_DISCONNECT){
			StringBuilder builder = new StringBuilder();
			builder.append("failed to send setting cmd,state error.").append(currentWorkingflow);
			printLogMessage(getGeneralLogInfo(mDeviceAddress, builder.toString(), LogType.Warning_Message, null, true));
			onSettingPushResults(mDeviceAddress,message.getKey(), false,LSErrorCode.ManagerStateError);
			return;
		}else{
			// 65534: cancel the running file update
			if(message.getCmd()==65534){
				cancelUpgrade(message.getKey());
				return;
		    }
			if(upgradeState==LSUpgradeState.Upgrading){
				StringBuilder builder = new StringBuilder();
				builder.append("no permission to push setting=").append(message.getCmd()).append(", file updating.").append(upgradeCmd);
				printLogMessage(getGeneralLogInfo(mDeviceAddress,builder.toString(), LogType.Warning_Message, null, true));
				if(message.getCmd()==65535){
			    	return;
			    }
				onSettingPushResults(mDeviceAddress,message.getKey(), false,LSErrorCode.FileUpdating);
				return;
			}else{
				// 65535: start a file update
				if(message.getCmd()==65535){
					upgradeCmd=message.getKey();
					startUpgrade(message.getFile(), message.getKey());
					return;
				}
			}
		}
		pushSetting(message);
	}
	
	/**
	 * The command is queued as a write to the test-control characteristic, with the cmd as its
	 * tag, and the GATT queue is then advanced so the write is sent.
	 */
	private void sendPushCommand(int key, byte[] command){
		if(command==null||command.length==0){
			printLogMessage(getGeneralLogInfo(mDeviceAddress,"failed to send push cmd,no data.",LogType.Warning_Message,null,true));
			return;
		}
		addRsponsePacket(command,mDeviceGattService.getServiceUuid(),BleUuids.CHARACTERISTIC_UUID_TEST_CONTROL_WRITE,1,key,null);
		handleNextBluetoothGattEvent();
	}
	
	/**
	 * The result key is derived from the cmd and device address, and the error code is always
	 * Success, even when success is false.
	 */
	private void reportSettingResult(int cmd ,boolean success){
		String  key=BleUtils.toSettingKey(cmd, mDeviceAddress);
		onSettingPushResults(mDeviceAddress,key, success,LSErrorCode.Success);
	}
	
	/**
	 * A null or unmatched action only logs a warning and starts no GATT operation.
	 */
	private void handleWorkflowAction(DeviceProtocolState action) {
		LogInfo logInfo=null;
		if(action!=null){
			if(action==DeviceProtocolState.READ_DEVICE_INFO){
				List<String> characteristicUuidList=new ArrayList<String>();
				characteristicUuidList.add("2A24");
				characteristicUuidList.add("2A25");
				characteristicUuidList.add("2A26");
				characteristicUuidList.add("2A27");
				characteristicUuidList.add("2A28");
				characteristicUuidList.add("2A29");
				characteristicUuidList.add("2A19");
				characteristicUuidList.add("2A49");
				readCharacteristic(characteristicUuidList);
			}else if(action==DeviceProtocolState.ENABLE_CHARACTERISTIC){
				List<String> characteristics=collectDfuCharacteristics();
				// The list may be null when no matching characteristic exists; it is passed on
				// unchanged.
				enableCharacteristic(characteristics, mDeviceGattService.getCharacteristics());
			}else if(action==DeviceProtocolState.WAITING_FOR_DISCONNECT){
				handleNextBluetoothGattEvent();
			}else{
				StringBuilder builder = new StringBuilder();
				builder.append("failed to handle msg action,undefined=").append(action);
				logInfo=getGeneralLogInfo(mDeviceAddress,builder.toString(),LogType.Warning_Message,null,true);
			}
		}else{
			logInfo=getGeneralLogInfo(mDeviceAddress,"failed to handle msg action,is null.",LogType.Warning_Message,null,true);
		}
		if(logInfo!=null){
			printLogMessage(logInfo);
		}
	}
	
	/**
	 * Collects characteristic UUID strings whose owning service is the blood-pressure service or
	 * the DFU service; returns null if the service is missing, iteration throws, or nothing
	 * matches.
	 */
	private List<String> collectDfuCharacteristics(){
		if (mDeviceGattService == null || mDeviceGattService.getCharacteristics() == null){
			return null;
		}
		int characteristicSize;
		List<String> characteristicUuidList;
		try{
			characteristicUuidList=new ArrayList<String>();
			for (BluetoothGattCharacteristic characteristic : mDeviceGattService.getCharacteristics()){
				// The filter uses each characteristic's own parent service, not mDeviceGattService
				// itself.
				UUID serviceUuid = characteristic.getService().getUuid();
				if (BpmUuids.SERVICE.equals(serviceUuid)){
					characteristicUuidList.add(BleUtils.uuidToString(characteristic.getUuid()));
				}else if (BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID.equals(serviceUuid)){
					characteristicUuidList.add(BleUtils.uuidToString(characteristic.getUuid()));
				}
			}
			characteristicSize = characteristicUuidList.size();
		}catch (Exception e){
            e.printStackTrace();
            return null;
        }
		return characteristicSize > 0 ? characteristicUuidList : null;
	}
	
	@Override
	public void postCharacteristicActionStateChange(CharacteristicAction action, UUID serviceUuid, UUID characteristicUuid) {
		if(CharacteristicAction.ReadDone==action){
			if(currentWorkingflow==DeviceProtocolState.READ_DEVICE_INFO){
				DeviceProtocolState	nextRopResult=getNextWorkingflow();
				handleWorkflowAction(nextRopResult);
			}
			callbackDeviceData(mDeviceInfo);
		}else if(CharacteristicAction.EnableDone==action){
			isSetNotifyDone=true;
			if(currentWorkingflow==DeviceProtocolState.ENABLE_CHARACTERISTIC){
				DeviceProtocolState	nextRopResult=getNextWorkingflow();
				handleWorkflowAction(nextRopResult);
			}
			if(this.pendingTestSetting!=null){
				reportSettingResult(pendingTestSetting.getCmd(),true);
				this.pendingTestSetting=null;
			}
		}
	}
	
	@Override
	public void postCharacteristicChange(UUID service, UUID characteristic, byte[] data) {
		// Notifications from the test service are wrapped in a TestPacket; its parsed payload is
		// delivered if present, otherwise the packet itself.
		if(service!=null&&service.equals(BleUuids.SERVICE_UUID_TEST)){
			TestPacket packet=new TestPacket(data);
			callbackDeviceData(packet.getData()!=null?packet.getData():packet);
		}
	}
	
	@Override
	public void postCharacteristicRead(UUID service, UUID characteristic, byte[] data) {
		if(BleUuids.DEVICEINFO_SERVICE_UUID.equals(service)){
			// Every device-info read except the serial number is parsed into the device info.
			if(characteristic!=null&&!characteristic.equals(BleUuids.DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID)){
				parseCharacteristicReadResults(service, characteristic, data);
			}
		}else{
			if(BpmUuids.FEATURE.equals(characteristic)){
				Log.e("LS-BLE","Blood Pressure Feature >> "+new BPMFeature(data).toString());
			}else if(BatteryUuids.BATTERY_LEVEL.equals(characteristic)){
				if(data!=null&&data.length>=1){
					// Only the first byte is used, read as unsigned, so values run from 0 to 255.
					this.batteryLevel=ByteUtils.toUnsignedInt(data[0]);
				}	
			}else if(BpmUuids.BMPMeasurementTimeInterval.equals(characteristic)){
				if(data!=null){
					callbackDeviceData(new BPMTimeInterval(data));
				}
				
			}
		}
		// The queue is advanced after every read, whatever the characteristic, so queued reads
		// keep going.
		handleNextBluetoothGattEvent();
	} 
	
	@Override
	public void postCharacteristicWrite(UUID service, UUID characteristic,  byte[] value,  GattPacket packet) {
		// The GATT queue is advanced before the plugin sees the write, so its next queued packet
		// can go out; the return keeps DFU writes from moving the workflow.
		if(service!=null&&service.equals(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID)){
			handleNextBluetoothGattEvent();
			if(upgradeTask!=null){
				upgradeTask.getHandler().onCharacteristicWrite(service, characteristic, value,packet);
			}
			return;
		}
		// Other writes move the workflow on only in these two states; in WAITING_FOR_DISCONNECT
		// they change nothing.
		if(currentWorkingflow==DeviceProtocolState.WRITE_UTC_TIME||currentWorkingflow ==DeviceProtocolState.SYNC_BIND_STATE){
			DeviceProtocolState	nextRopResult=getNextWorkingflow();
			handleWorkflowAction(nextRopResult);
		}
	}
	
	@Override
	public void postHandleMessage(Message msg) {
		
	}
	
	@Override
	public void postGattOperationTimeout( CharacteristicAction action, GattOperation op) {
		
	}
	
	@Override
	public void postMtuChanged( BluetoothGatt mBluetoothGatt, int MTU, int state) {
		// MTU changes are forwarded only while an update runs with a live task.
		if(LSUpgradeState.Upgrading==upgradeState&&upgradeTask!=null){
			upgradeTask.getHandler().onMtuChanged(mBluetoothGatt, MTU, state);
		}
	}
	
	@Override
	public boolean getReconnectPermission(int reconnectCount) {
		return true;
	}
	
	@Override
	public void syncNextFile(String cmd) {
		
	}
	
	@Override
	public void onDisconnect(DisconnectReason reason) {
		// The error code starts as AbnormalDisconnect, becomes UserCancel for a requested
		// disconnect, and is overridden by BluetoothUnavailable when the adapter is off; for
		// example, a requested disconnect with Bluetooth off reports BluetoothUnavailable.
		super.onDisconnect(reason);
		if(LSUpgradeState.Upgrading==upgradeState){
			upgradeState=LSUpgradeState.Unknown;
			int errorCode=LSErrorCode.AbnormalDisconnect.getCode();
			boolean  bluetoothOpen= BluetoothAdapterHelper.getInstance().isEnabled();
			if(reason ==DisconnectReason.Request){
				errorCode=LSErrorCode.UserCancel.getCode();
			}
			if(!bluetoothOpen){
				errorCode=LSErrorCode.BluetoothUnavailable.getCode();
			}
			StringBuilder builder = new StringBuilder();
			builder.append("file update failed,errorCode=").append(errorCode);
			printLogMessage(getGeneralLogInfo(mDeviceAddress, builder.toString(), LogType.Upgrade_Message, null, true));
			onFilePushStateChanged(mDeviceAddress,upgradeCmd, LSUpgradeState.UpgradeFailure.getValue(),errorCode);
		}
	}
	
	private void notifyConnectState(LSConnectState state){
		// Only these four states are forwarded; any other state is dropped.
		if(LSConnectState.ConnectSuccess==state||LSConnectState.Disconnect==state||LSConnectState.ConnectFailure==state||LSConnectState.Connecting==state){
			callbackConnectState(ConnectStateMapper.fromStatus(state.getStatus()));
		}
	}
	
	public void notifyNextTask(){
		printLogMessage(getGeneralLogInfo(mDeviceAddress, "notify next task from plugin.", LogType.Warning_Message, null, true));
		handleNextBluetoothGattEvent();
	}
	
	/**
	 * The running update is first reported as failed with UserCancel under the old upgradeCmd,
	 * then the plugin is cancelled and the state cleared, and last the cancel push itself is
	 * reported as successful under its own key.
	 */
	private void cancelUpgrade(String key){
		onFilePushStateChanged(mDeviceAddress,upgradeCmd, LSUpgradeState.UpgradeFailure.getValue(),LSErrorCode.UserCancel.getCode());
		if(upgradeTask!=null){
			upgradeTask.cancel();
		}
		upgradeState=LSUpgradeState.Unknown;
		this.upgradeTask=null;
		upgradeCmd=null;
		onSettingPushResults(mDeviceAddress,key, true,LSErrorCode.Success);
	}
	
	@Override
	public void init(Context context, Handler dispatcher, GattCallback callback) {
		super.init(context, dispatcher, callback);
	}

	/**
	 * Success and failure are terminal and drop the task so a later start builds a new one; other
	 * states are passed through without changing upgradeState.
	 */
	public void onUpgradeStateChanged(LSUpgradeState state, int errorCode){
		if(LSUpgradeState.UpgradeSuccess==state||LSUpgradeState.UpgradeFailure==state){
			upgradeState=LSUpgradeState.Unknown;
			upgradeTask=null;
		}
		onFilePushStateChanged(mDeviceAddress,this.upgradeCmd, state.getValue(), errorCode);
	}
	
	public void reportUpgradeProgress(int progress){
		onFilePushProgressChanged(mDeviceAddress,this.upgradeCmd, progress);
	}
	
	
	/**
	 * A file that fails validation is reported as FileFormatError and leaves upgradeState
	 * unchanged. If a task already exists, the state is set to Upgrading but no new plugin is
	 * built or started.
	 */
	public void startUpgrade(File file,String cmd){
		if(!OtaFileValidator.getInstance().validate(mDeviceAddress, file, null)){
			onFilePushStateChanged(mDeviceAddress,cmd, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
			return;
		}
		StringBuilder builder=new StringBuilder();
		builder.append("enable upgrade service for cmd=").append(cmd).append(", otaPlugin=").append(upgradeTask);
		printLogMessage(getSupperLogInfo(mDeviceAddress,builder.toString(),LogType.Upgrade_Message,null,true));
	    this.upgradeFile=file;
	    upgradeState=LSUpgradeState.Upgrading;
	    if(upgradeTask==null){
	    	upgradeTask=new OtaPlugin(FirmwareUpgradeDevice.this,mDeviceAddress,file);
		    upgradeTask.start();
	    }
	}
	
	@Override
	public void onCancel(int state){
		super.onCancel(state);
	}
	
	@Override
	public String getWriteCharacteristicStatus() {
		return null;
	}

	@Override
	public boolean checkFileDataPrintPermission(UUID characteristic, int actionState, byte[] value) {
		if(upgradeState==LSUpgradeState.Upgrading&&upgradeTask!=null){
			return upgradeTask.checkFileData(characteristic, actionState, value);
		}
		return true;
	}
	
	/**
	 * pkgType 1 maps to packet type 1 and any other value to 2, so pkgType 0 queues type 2; the
	 * packet is queued on the DFU service and the queue is advanced.
	 */
	public void sendDfuResponse(byte[] value,UUID characteristic,int pkgType){
		int packet=2;
		if(1==pkgType){
			packet=1;
		}
		addRsponsePacket(value,BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID,characteristic,packet,0,null);
		handleNextBluetoothGattEvent();
	}
	
	/**
	 * Same mapping as sendDfuResponse, but the data goes through addResponseBytes instead of
	 * addRsponsePacket.
	 */
	public void sendDfuBytes(byte[] value,UUID characteristic,int pkgType){
		int packet=2;
		if(1==pkgType){
			packet=1;
		}
		addResponseBytes(value,BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID,characteristic,packet,0,null);
		handleNextBluetoothGattEvent();
	}
	
	/**
	 * Returns the base handler's result for the MTU request, so the plugin learns whether the
	 * request was made.
	 */
	public boolean requestMtuSize(int size){
		return requestMtu(size);
	}
	
}
