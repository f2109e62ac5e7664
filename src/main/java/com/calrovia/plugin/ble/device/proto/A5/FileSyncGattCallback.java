/*
 * Reacts to GATT events during a file transfer, reading and updating all transfer state through
 * static accessors on A5FileSyncHandler. A notification is only logged, and only when the task has
 * been cancelled. After a write, once the handler reports the transfer done and no acknowledgement
 * is pending, one AppSendFileConfirm describing the current block is sent. Otherwise a write on
 * the file characteristic advances the handler to the next block index.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceCallback;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.UUID;

class FileSyncGattCallback extends DeviceCallback {
  final A5FileSyncHandler worker;

  public FileSyncGattCallback(A5FileSyncHandler worker) {
    this.worker = worker;
  }

  @Override
  public void onCharacteristicChanged(UUID serviceUUID, UUID characteristicUUID, byte[] rssi) {
    if (serviceUUID == null || characteristicUUID == null || rssi == null) return;
    if (A5FileSyncHandler.isCancelled(worker)) {
      A5FileSyncHandler.logViaSender(
          worker,
          A5FileSyncHandler.logInfoFor(
              worker,
              A5FileSyncHandler.getDeviceMac(worker),
              "onCharacteristicChange.Task canceled",
              LogType.Warning_Message,
              null,
              true));
    }
  }

  @Override
  public void onCharacteristicWrite(UUID serviceUUID, UUID characteristicUUID, byte[] valueBytes, GattPacket pakcet) {
    if (serviceUUID == null || characteristicUUID == null || pakcet == null) return;

    if (A5FileSyncHandler.isCancelled(worker)) {
      A5FileSyncHandler.logViaHandler(
          worker,
          A5FileSyncHandler.logInfoOf(
              worker,
              A5FileSyncHandler.getDeviceMac(worker),
              "#FileSync.OnCharacteristicWriteTask=Canceled",
              LogType.File_Message,
              null,
              true));
      // A cancelled task stops here, so no confirm is sent and the block index does not advance.
      return;
    }
    // The awaiting-ack flag is set before the confirm is sent, so later write callbacks skip this
    // branch and cannot send the confirm a second time.
    if (!A5FileSyncHandler.isAwaitingAck(worker) && A5FileSyncHandler.checkTransferDone(worker)) {
      A5FileSyncHandler.setAwaitingAck(worker, true);

      ATFileConfirm pck = new ATFileConfirm(ATFileCmd.AppSendFileConfirm);
      pck.setBlockSize(A5FileSyncHandler.getCurrentBlock(worker).getBlockSize());
      pck.setBlockCrc(A5FileSyncHandler.getCurrentBlock(worker).getBlockCrc());
      // The confirm mixes the current block's size, CRC and offset with the session ID from the
      // file summary, so both must be present once the transfer reports done.
      pck.setSessionId(A5FileSyncHandler.getFileSummary(worker).getSessionId());
      pck.setFileOffset(A5FileSyncHandler.getCurrentBlock(worker).getFileOffset());

      ATFileSyncSetting response = new ATFileSyncSetting();
      response.setFileData(pck);
      A5FileSyncHandler.callSendSyncSetting(worker, response, null);
    }
    // write file to device.
    else {
      // Only writes on the file-data characteristic advance the block index; writes on any other
      // characteristic leave it unchanged.
      if (characteristicUUID.equals(BleUuids.PEDOMETER_A5_WRITE_FILE_CHARACTERISTIC_UUID)) {
        A5FileSyncHandler.nextBlockIndex(worker);
      }
    }
  }
}
