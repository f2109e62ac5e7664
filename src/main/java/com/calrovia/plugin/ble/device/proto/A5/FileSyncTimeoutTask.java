/*
 * Runs when a file sync times out: it logs the handler's state and session ID, and if the transfer
 * is still Syncing it reports a completion with state Timeout and command AppCancel through
 * callFileCompleted. In any other state it only logs.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCompleted;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespState;
import com.calrovia.plugin.ble.link.log.LogType;

class FileSyncTimeoutTask implements Runnable {
  final A5FileSyncHandler worker;

  public FileSyncTimeoutTask(A5FileSyncHandler worker) {
    this.worker = worker;
  }

  @Override
  public void run() {
    // The log shows "#" when there is no file summary; otherwise it shows the session ID as at
    // least two uppercase hex digits, so 10 gives "0A".
    String sessionId = "#";
    if (A5FileSyncHandler.getFileSummary(worker) != null)
      sessionId =
          String.format("%02X", A5FileSyncHandler.getFileSummary(worker).getSessionId());

    String message = "#onFileSyncTimeout.State=" + A5FileSyncHandler.getFileState(worker)
        + "; sessionId="
        + sessionId;
    A5FileSyncHandler.logViaWorker(
        worker,
        A5FileSyncHandler.logInfoWith(
            worker,
            A5FileSyncHandler.getDeviceMac(worker),
            message,
            LogType.File_Message,
            null,
            true));

    if (A5FileSyncHandler.getFileState(worker) == ATFileRespState.Syncing) {
      ATFileCmd commandType = ATFileCmd.AppCancel;

      ATFileCompleted completedResp = new ATFileCompleted(commandType);
      completedResp.setState(ATFileRespState.Timeout);
      completedResp.setFileCmd(commandType);
      A5FileSyncHandler.callFileCompleted(worker, completedResp);
    }
  }
}
