/*
 * Decode listener for the pairing flow that feeds packets into A5PairWorker. An ordinary packet
 * that passes its CRC check goes to analyzeDataPacket. A valid login packet marks login success,
 * keeps an ATLoginInfo and, once notifications are enabled, moves the workflow on to answering the
 * login. Packets that fail the CRC check are logged and answered with a "00" response encoded
 * under the packet's message ID and command version.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.tracker.ATLoginInfo;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DecodeListener;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5PacketBuilder;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.log.BleLogger;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.Collection;

class PairProtocolHandler extends DecodeListener {
  final A5PairWorker worker;

  public PairProtocolHandler(A5PairWorker worker) {
    this.worker = worker;
  }

  @Override
  public void onPacketReceived(String deviceMac, DataPackage packet) {
    if (packet == null) {
      return;
    }
    BleLogger.log(this, "#" + packet.toString(), 3);

    // Stored before the CRC check so that the error reply below is encoded with this packet's
    // command version.
    worker.currentCmdVersion = packet.getCmdVersion();
    worker.currentDataPackage = packet;

    if (packet.isCrcValid()) {
      worker.analyzeDataPacket(packet);
    } else {
      // 包异常
      String message = "#CRC Exception,expect=" + packet.getExpectedCrc() + "; actual=" + packet.getActualCrc();
      worker.printLogMessage(
          worker.getGeneralLogInfo(deviceMac, message, LogType.Warning_Message, null, true));
      String cmdType = packet.getCmdType();
      String messageId = packet.getMessageId();
      // The reply reuses the failed packet's own command type and message ID.
      byte[] data = A5PacketBuilder.buildResponse("00", cmdType);
      byte[] unpackData =
          worker.mDecoder.encodePackage(messageId, data, worker.currentCmdVersion);
      worker.writeCommandToDevice(unpackData, 1, null);
    }
  }

  @Override
  public void onUntreatedPackets(String deviceMac, Collection<DataPackage> multipleFrames) {
    if (multipleFrames != null) { // 包未能识别
      BleLogger.log(this, "A5PairWorker Warning....receive untreated packet" + multipleFrames.toString(), 3);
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
    // Login packets also become currentDataPackage, and the command version is read back from it
    // for the reply paths below.
    worker.currentDataPackage = packet;
    worker.currentCmdVersion = worker.currentDataPackage.getCmdVersion();

    if (packet.isCrcValid()) {
      // 认证成功，需要把认证信息回调给客户
      worker.isLoginSuccess = true;
      worker.loginInfo = new ATLoginInfo(packet.getPayload());
      // A reply is only started when notifications are set up and the workflow is at
      // ENABLE_CHARACTERISTIC; in any other state the login info is stored and success set, but
      // nothing is sent from here.
      if (worker.isSetNotifyDone
          && worker.currentWorkingflow == DeviceProtocolState.ENABLE_CHARACTERISTIC) {
        // 开启指令完成,且认证成功，需要回复登录保文
        worker.currentWorkingflow = worker.getNextWorkingflow();
        if (worker.currentWorkingflow == DeviceProtocolState.WRITE_AUTH_RESPONSE) {
          // 开始回复登录保文
          if (worker.isOldProduct() && worker.mDeviceInfo.isSystemPairConfirm()) {
            worker.loginResp();
            return;
          }

          LSDevicePairSetting pairSettings = new LSDevicePairSetting(deviceMac);

          pairSettings.setObj(worker.loginInfo);
          pairSettings.setPairCmd(LSPairCommand.PairRequest);
          worker.callbackDeviceData(pairSettings);
        } else {
          // When the step after enabling notifications is not WRITE_AUTH_RESPONSE, the connection
          // is cancelled with DisconnectReason.Cancel.
          worker.cancelDeviceConnected(DisconnectReason.Cancel);
        }
      }
    } else {
      String message =
          "#CrcException,Expect=" + packet.getExpectedCrc() + "; Actual=" + packet.getActualCrc();
      worker.printLogMessage(
          worker.getGeneralLogInfo(deviceMac, message, LogType.Warning_Message, null, true));
      // A login packet that fails the CRC check gets the login-specific response built with the
      // current command version, not the generic command response.
      byte[] data = A5PacketBuilder.buildLoginResponse("00", worker.currentCmdVersion);
      String messageID = packet.getMessageId();
      byte[] unpackData =
          worker.mDecoder.encodePackage(messageID, data, worker.currentCmdVersion);
      worker.writeCommandToDevice(unpackData, 1, null);
    }
  }
}
