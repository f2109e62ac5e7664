/*
 * Decode listener for the data-sync flow that feeds packets into A5SyncWorker. A valid ordinary
 * packet is analysed at once and also posted to the worker's mWorkerHandler. A valid login packet
 * marks login success and, depending on the workflow state, drives the worker into
 * WRITE_AUTH_RESPONSE. Packets that fail the CRC check are logged and answered with a "00"
 * response under the packet's message ID and command version. Only login packets update
 * currentDataPackage; ordinary packets update just currentCmdVersion.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import android.os.Message;

import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5PacketBuilder;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.log.BleLogger;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.Collection;

class SyncProtocolHandler extends DecodeListener {
  final A5SyncWorker worker;

  public SyncProtocolHandler(A5SyncWorker worker) {
    this.worker = worker;
  }

  @Override
  public void onPacketReceived(String deviceMac, DataPackage packet) {
    if (packet == null) {
      return;
    }
    BleLogger.log(this, "#" + packet.toString(), 3);
    // Set before the CRC check so that the error reply below is encoded with this packet's command
    // version.
    worker.currentCmdVersion = packet.getCmdVersion();

    if (packet.isCrcValid()) { // crc 校验成功
      worker.analyzeDataPacket(packet);
      // After the synchronous analysis the same packet is queued as a Message with arg1 = 1 and
      // the packet as obj, so mWorkerHandler processes it later on its looper thread.
      Message message = worker.mWorkerHandler.obtainMessage();
      message.arg1 = 1;
      message.obj = packet;
      worker.mWorkerHandler.sendMessage(message);

    } else {
      // 包异常
      String msg = "# exception crc error,expect=" + packet.getExpectedCrc() + "; actual=" + packet.getActualCrc();
      worker.printLogMessage(
          worker.getGeneralLogInfo(deviceMac, msg, LogType.Warning_Message, null, true));
      String cmdType = packet.getCmdType();
      String messageID = packet.getMessageId();
      // The error reply reuses the failed packet's command type and message ID.
      byte[] data = A5PacketBuilder.buildResponse("00", cmdType);
      byte[] unpackData =
          worker.mDecoder.encodePackage(messageID, data, worker.currentCmdVersion);
      worker.writeCommandToDevice(unpackData, false, 1, null);
    }
  }

  @Override
  public void onUntreatedPackets(String deviceMac, Collection<DataPackage> multipleFrames) {
    if (multipleFrames != null) { // 包未能识别
      BleLogger.log(
          this,
          "PedometerProtocolHandler Warning....receive untreated packet" + multipleFrames.toString(),
          3);
    }
  }

  @Override
  public void onLoginPacketReceived(String deviceMac, DataPackage packet) {
    if (packet == null) {
      String message = "# login exception,no data.";
      worker.printLogMessage(
          worker.getGeneralLogInfo(deviceMac, message, LogType.Warning_Message, null, true));
      return;
    }
    worker.currentDataPackage = packet;
    worker.currentCmdVersion = worker.currentDataPackage.getCmdVersion();
    if (packet.isCrcValid()) {
      // 认证成功，需要把认证信息回调给客户
      worker.isLoginSuccess = true;
      // Every branch here needs isSetNotifyDone. Three workflow states lead to
      // WRITE_AUTH_RESPONSE: from ENABLE_CHARACTERISTIC by way of getNextWorkingflow, or directly
      // from WRITE_AUTH_RESPONSE or WAITING_TO_RECEIVE_DATA.
      if (worker.isSetNotifyDone
          && worker.currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
        // 开启指令1完成,需要启动第2条
        worker.currentWorkingflow = worker.getNextWorkingflow();
        if (worker.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
          // 认证成功
          worker.handleProtocolWorkingflow(DeviceProtocolState.WRITE_AUTH_RESPONSE);

        } else {
          // When the step after enabling notifications is not WRITE_AUTH_RESPONSE, the device is
          // disconnected with DisconnectReason.Cancel.
          worker.cancelDeviceConnected(DisconnectReason.Cancel);
        }
      } else if (worker.isSetNotifyDone
          && worker.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
        // 认证成功
        worker.handleProtocolWorkingflow(DeviceProtocolState.WRITE_AUTH_RESPONSE);

      } else if (worker.isSetNotifyDone
          && worker.currentWorkingflow == DeviceProtocolState.WAITING_TO_RECEIVE_DATA) {
        // A login that arrives while the worker waits for data is also answered with the auth
        // response, but currentWorkingflow is not changed in this branch.
        worker.handleProtocolWorkingflow(DeviceProtocolState.WRITE_AUTH_RESPONSE);
      } else {
        // If notifications are not yet enabled, or the workflow is in any other state, the state
        // and notify flag are only logged; isLoginSuccess stays true.
        worker.printLogMessage(
            worker.getGeneralLogInfo(
                deviceMac,
                "login exception,undefined="
                    + String.valueOf(worker.currentWorkingflow)
                    + ", nofityState="
                    + worker.isSetNotifyDone,
                LogType.Warning_Message,
                null,
                true));
      }
    } else {
      String msg =
          "# exception crc error,expect=" + packet.getExpectedCrc() + "; actual=" + packet.getActualCrc();
      worker.printLogMessage(
          worker.getGeneralLogInfo(deviceMac, msg, LogType.Warning_Message, null, true));
      // A login packet that fails the CRC check gets the login-specific response built with the
      // current command version, written with the same arguments as the ordinary error reply.
      byte[] data = A5PacketBuilder.buildLoginResponse("00", worker.currentCmdVersion);
      String messageID = packet.getMessageId();
      byte[] unpackData =
          worker.mDecoder.encodePackage(messageID, data, worker.currentCmdVersion);
      worker.writeCommandToDevice(unpackData, false, 1, null);
    }
  }
}
