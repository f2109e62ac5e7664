/*
 * Runs file transfers with an A5 device in both directions over a command-and-reply protocol.
 * handleFileMessage sorts decoded file messages by command range. Device-initiated commands
 * (32–37) go to handleDevRequest, which stores incoming frames through saveFileData, checks each
 * block's CRC and then the whole file's CRC, and answers each step. Replies to app commands
 * (64–69) go to handlePushRequest, which cuts the source file into blocks through FirmwarePacket
 * and writes their frames. syncFile starts app-side transfers or answers a device's got-file
 * query, recording the session id, msgKey and target folder that later steps read; since all of
 * this lives in fields, one handler tracks one transfer at a time. Every outcome ends in
 * notifyFileCompleted, which reports to the worker.
 */
package com.calrovia.plugin.ble.device.proto.A5;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCancel;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCompleted;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileDetails;
import com.calrovia.plugin.ble.data.tracker.file.ATFileProgress;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespState;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.device.logic.DeviceLogicManager;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5ProtoDecoder;
import com.calrovia.plugin.ble.device.proto.A5.parser.FileBlock;
import com.calrovia.plugin.ble.device.proto.A5.parser.FirmwarePacket;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.DeviceCallback;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

/**
 * A5 设备数据同步管理
 * 例如同步数据,升级固件
 */
public class A5FileSyncHandler extends BleLinkBase {
    /**
     * Summary of the transfer in progress; its command decides whether notifyFileCompleted and
     * reportProgress treat the transfer as an app upload (64–69) or as a device push.
     */
    private ATFileSummary fileSummary;
    /**
     * Frame counter for the block being sent: sendBlocks resets it to 1, nextBlockIndex raises it,
     * and isTransferDone compares it with the block's frame count.
     */
    private int blockIndex;
    private ATFileDetails fileDetails;
    private boolean cancelled;
    private String msgKey;
    private String deviceMac;
    /**
     * Stays 0 until a transfer stores its session id; isSyncing needs a value above 0, so
     * cancelFileSync sends nothing before that.
     */
    private int sessionId;
    /**
     * Holds only the bytes of the current incoming block, for its CRC check; it is replaced by an
     * empty buffer after each block confirm.
     */
    private ByteBuffer fileBuffer;
    private String filePath;
    private A5ProtoDecoder protoDecoder;
    private A5SyncWorker syncWorker;
    /**
     * Last incoming package; syncFile answers a device got-file query with it, so the reply
     * carries that package's command and tag.
     */
    private DataPackage replyHandler;
    private FileBlock currentBlock;
    private File currentFile;
    /**
     * Cleared by sendBlocks before frames are written; elsewhere it is changed only through
     * setAwaitingAck.
     */
    private boolean awaitingAck;
    private FirmwarePacket fileParser;
    private ATFileRespState fileState;
    /**
     * Both objects receive this handler and can reach its private state only through the static
     * accessors at the end of the class.
     */
    private DeviceCallback callback = new FileSyncGattCallback(this);
    private Runnable timeoutTask = new FileSyncTimeoutTask(this);

    /**
     * Starts idle with no msgKey and session 0, so isSyncing is false until syncFile or a device
     * push sets the state.
     */
    public A5FileSyncHandler(A5SyncWorker syncWorker, String deviceMac) {
        this.deviceMac = deviceMac;
        this.syncWorker = syncWorker;
        this.protoDecoder = new A5ProtoDecoder(deviceMac, null);
        this.fileState = ATFileRespState.Idle;
        this.msgKey = null;
        this.sessionId = 0;
    }

    /**
     * Maps a device result state to the error code reported with an upload result; any state not
     * listed here falls through to FileParameterError, the same code ParameterError gets.
     */
    private LSErrorCode toErrorCode(ATFileRespState state) {
        if (ATFileRespState.NotFound == state) {
            return LSErrorCode.FileNotFound;
        } else if (ATFileRespState.Cancel == state) {
            return LSErrorCode.FileCancel;
        } else if (ATFileRespState.SystemBusy == state) {
            return LSErrorCode.FileSystemBusy;
        } else if (ATFileRespState.VerifyError == state) {
            return LSErrorCode.FileVerifyError;
        } else if (ATFileRespState.FileException == state) {
            return LSErrorCode.FileException;
        } else if (ATFileRespState.ParameterError == state) {
            return LSErrorCode.FileParameterError;
        }
        return LSErrorCode.FileParameterError;
    }

    /**
     * Records the final state and routes the result by the summary's command. For an app upload it
     * reports UpgradeSuccess only on Success, otherwise UpgradeFailure with the mapped error code,
     * and removes the msgKey message from DeviceLogicManager. Any other transfer, including one
     * with no summary, forwards the message itself through callbackDeviceData. Both paths cancel
     * the pending timeout.
     */
    private void notifyFileCompleted(ATFileCompleted message) {
        String fileName = "NULL";
        String fileType = "#";
        String cmd = "#";
        if (this.fileSummary != null) {
            fileName = fileSummary.getFileName();
            if (fileSummary.getType() != null) {
                fileType = fileSummary.getType().toString();
            }
            cmd = String.format("%02x", fileSummary.getCmd());
        }
        this.fileState = message.getState();
        String logMessage = "#onFileStateUpdated=" + message.getState() + "; fileName=" + fileName +
                "; fileType=" + fileType + "; cmd=" + cmd;
        printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
        if (this.fileSummary != null && isFileUploadCmd(fileSummary.getCmd())) {
            cancelTimeout();
            LSUpgradeState state = LSUpgradeState.UpgradeFailure;
            if (message.getState() == ATFileRespState.Success) {
                state = LSUpgradeState.UpgradeSuccess;
            }
            LSErrorCode error = toErrorCode(message.getState());
            syncWorker.onFilePushStateChanged(deviceMac, msgKey, state.getValue(), error.getCode());
            DeviceLogicManager.getInstance().removeMessage(msgKey);
            return;
        }
        cancelTimeout();
        syncWorker.callbackDeviceData(message);
    }

    /*device sync file request*/
    private void handleDevRequest(ATFileData message, DataPackage data) {
        ATFileCmd command = ATFileCmd.getFileCmd(message.getCmd());
        if (command == ATFileCmd.DevPushFile) {
            cancelTimeout();
            this.fileState = ATFileRespState.Syncing;
            this.fileSummary = (ATFileSummary) message;
            // The file is created inside the folder syncFile recorded from ATFileDetails; a name
            // carrying a separator leaves currentFile null, so saveFileData has no file to append
            // to.
            if (isPlainFileName(fileSummary.getFileName())) {
                currentFile = FileUtils2.createFile(syncWorker.getContext(), this.filePath, fileSummary.getFileName());
            } else {
                currentFile = null;
                String errorMessage = "#onFileCreate.InvalidName=" + fileSummary.getFileName();
                printLogMessage(getGeneralLogInfo(deviceMac, errorMessage, LogType.File_Message, null, true));
            }
            if (currentFile != null && currentFile.getAbsolutePath() != null) {
                int size = 0;
                // Existing bytes are read only to log the file's size before data arrives.
                byte binary[] = FileUtils2.readBytes(currentFile);
                if (binary != null) {
                    size = binary.length;
                }
                // Twice the largest block the device may send, e.g. 15 frames × 244 bytes × 2 =
                // 7320 bytes; a put past capacity in saveFileData would throw
                // BufferOverflowException.
                int bufSize = fileSummary.getMaxFrames() * fileSummary.getMtu() * 2;/*allocate 2 times buffer*/
                String logMessage = String.format("#onFileCreate:%s,blockSize=%d,fileSize=%d", currentFile.getAbsolutePath(), bufSize, size);
                printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
                this.fileBuffer = ByteBuffer.allocate(bufSize).order(ByteOrder.LITTLE_ENDIAN);
            }
            // The worker sees the push request before the reply goes out; the reply echoes the
            // message with the incoming package's command and tag.
            syncWorker.callbackDeviceData(message);
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(message);
            sendSyncSetting(settings, data);
        } else if (command == ATFileCmd.DevSendFileConfirm) {
            cancelTimeout();
            ATFileConfirm confirm = (ATFileConfirm) message;
            // VerifyError is the default, and the state becomes Success only when the CRC of the
            // buffered block bytes matches the device's value.
            confirm.setState(ATFileRespState.VerifyError);
            boolean result = verifyBlockCrc(confirm.getBlockCrc());
            if (result) {
                confirm.setState(ATFileRespState.Success);
            }
            // A fresh buffer starts the next block at position 0, so the next CRC covers only that
            // block's bytes.
            int bufSize = fileSummary.getMaxFrames() * fileSummary.getMtu() * 2;/*allocate 2 times buffer*/
            this.fileBuffer = ByteBuffer.allocate(bufSize).order(ByteOrder.LITTLE_ENDIAN);
            // The reply offset points past the confirmed block, e.g. offset 0 with block size 3660
            // answers 3660, which is also the progress figure; the offset advances whichever state
            // was set above.
            int offset = confirm.getFileOffset();
            offset += confirm.getBlockSize();
            confirm.setFileOffset(offset);
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(confirm);
            sendSyncSetting(settings, data);
            reportProgress(offset);
        } else if (command == ATFileCmd.DevSendFileCompleted) {
            cancelTimeout();
            ATFileCompleted fileCompleted = (ATFileCompleted) message;
            // The completion carries the saved file's path, and its state is Success only if the
            // CRC of the whole file on disk matches fileCrc.
            fileCompleted.filePath = getFilePath();
            fileCompleted.setState(ATFileRespState.VerifyError);
            boolean result = validateFile(getFilePath(), fileCompleted.fileCrc);
            if (result) {
                fileCompleted.setState(ATFileRespState.Success);
            }
            ATFileSyncSetting settings = new ATFileSyncSetting();
            // message and fileCompleted are the same object, so the reply already carries the
            // verified state.
            settings.setFileData(message);
            sendSyncSetting(settings, data);
            notifyFileCompleted(fileCompleted);
        } else if (command == ATFileCmd.DevCancel) {
            cancelTimeout();
            /*return cancel message*/
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(message);
            sendSyncSetting(settings, data);
            // Besides echoing the cancel, a local Cancel completion is built so
            // notifyFileCompleted reports the end of the transfer.
            ATFileCompleted message1 = new ATFileCompleted(command);
            message1.setState(ATFileRespState.Cancel);
            message1.setFileCmd(message.getFileCmd());
            String logMessage = "#onFileCancel.State=" + message1.getState();
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
            notifyFileCompleted(message1);
        } else if (command == ATFileCmd.DevGotFile) {
            cancelTimeout();
            // Kept for syncFile, which answers this query with DevGotFile settings.
            this.fileDetails = (ATFileDetails) message;
            syncWorker.callbackDeviceData(message);
        } else {
            String logMessage = "undefined dev to app request command=" + command;
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
        }
    }

    /* a file name from the device must name a single entry of the target folder */
    private static boolean isPlainFileName(String name) {
        // A null name passes this check; otherwise ".", ".." and any name with '/', '\\' or a NUL
        // character are refused, so the file cannot leave the target folder.
        if (name == null) {
            return true;
        }
        return !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * With no incoming package the message is app-initiated: it is wrapped with the default
     * command and tag and the 15-second timeout is armed. With a package, the reply reuses its
     * command and tag and no timeout is armed.
     */
    private void sendSyncSetting(ATFileSyncSetting message, DataPackage data) {
        if (data == null) {
            scheduleTimeout();
            byte binary[] = protoDecoder.encodePackage("8000", message.encodeCmdBytes(), "AA01");
            syncWorker.writeCommandToDevice(binary, false, message.getCmd(), null);
        } else {
            String cmd = data.getCommand();
            byte binary[] = protoDecoder.encodePackage(cmd, message.encodeCmdBytes(), data.getTag());
            syncWorker.writeCommandToDevice(binary, false, message.getCmd(), null);
        }
    }

    /****
     * send block data;
     *
     * @param block
     ****/
    private void sendBlocks(FileBlock block) {
        // An end block means every byte has been sent; instead of frames, the app sends
        // AppSendFileCompleted with the parser's total size and CRC under the summary's session
        // id.
        if (block != null && block.isEnd()) {
            String logMessage = "#onFileSendCompleted." + block.toString();
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
            ATFileCompleted fileCompleted = new ATFileCompleted(ATFileCmd.AppSendFileCompleted);
            fileCompleted.fileSize = fileParser.getFileSize();
            fileCompleted.fileCrc = fileParser.getCrc();
            fileCompleted.setSessionId(fileSummary.getSessionId());
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(fileCompleted);
            sendSyncSetting(settings, null);
            return;
        }
        this.awaitingAck = false;
        // The counter is set before any frame is written, so callback increments made during
        // writing count from 1.
        this.blockIndex = 1;/*set flag first*/
        // All frames of the block are written back to back with no reply between them; the device
        // answers once per block with AppSendFileConfirm.
        for (byte frame[] : block.frames) {
            syncWorker.writeFileData(frame);
        }
    }

    /**
     * True for both command ranges this handler processes: 32–37 for device-initiated commands and
     * 64–69 for replies to app commands.
     */
    public static boolean isFileSyncCmd(int cmd) {
        if (cmd >= 32 && cmd <= 37) {
            return true;
        }
        if (cmd >= 64 && cmd <= 69) {
            return true;
        }
        return false;
    }

    /**
     * Reads the whole file back from disk and compares the low 32 bits of its CRC with the
     * expected value; a null or empty path, or an unreadable or empty file, counts as a failure
     * and is logged with CRC 0 and size 0.
     */
    private boolean validateFile(String path, int expectedCrc) {
        boolean result = false;
        int crc = 0;
        int size = 0;
        if (path != null && path.length() > 0) {
            byte binary[] = FileUtils2.readBytes(new File(path));
            if (binary != null && binary.length > 0) {
                crc = (int) ByteUtils.computeCrc(binary);
                result = (expectedCrc == crc);
                size = binary.length;
            }
        }
        if (result == false) {
            String logMessage = "#onFileValidityCheck.fails,expect=" + String.format("%X", expectedCrc) + "; actual=" + String.format("%X", crc) + "; size=" + size;
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
        }
        return result;
    }

    /**
     * Matches only the A5 file-write characteristic; null gives false.
     */
    public static boolean isFileWriteCharacteristic(UUID uuid) {
        if (uuid == null) {
            return false;
        }
        if (uuid.equals(BleUuids.PEDOMETER_A5_WRITE_FILE_CHARACTERISTIC_UUID)) {
            return true;
        }
        return false;
    }

    private void handlePushRequest(ATFileData message, DataPackage data) {
        ATFileCmd command = ATFileCmd.getFileCmd(message.getCmd());
        if (command == ATFileCmd.AppPushFile) {
            cancelTimeout();
            ATFileSummary summary = (ATFileSummary) message;
            // Caps the device's offer at 244 bytes per frame and 15 frames per block, e.g. an
            // offer of 247 and 20 becomes 244 and 15; the caps are stored on this handler's own
            // summary and parser, not on the incoming one.
            int mtu = (summary.getMtu() > 244) ? 244 : summary.getMtu();
            int frames = (summary.getMaxFrames() > 15) ? 15 : summary.getMaxFrames();
            this.fileSummary.setMtu(mtu);
            this.fileSummary.setMaxFrames(frames);
            this.fileParser.setMtu(fileSummary.getMtu());
            this.fileParser.setMaxFrames(fileSummary.getMaxFrames());
            int offset = summary.getFileOffset();
            // The block is cut from the offset the device asks for, so a transfer can resume from
            // where the device left off.
            currentBlock = this.fileParser.getBlock(offset);
            String logMessage = "#FileSummary.Mtu=" + fileSummary.getMtu() + "; maxFrames=" + fileSummary.getMaxFrames() + "; offset=" + offset + "; blockSize=" + currentBlock.getBlockSize();
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.Warning_Message, null, true));
            reportProgress(offset);
            sendBlocks(currentBlock);
        } else if (command == ATFileCmd.AppSendFileConfirm) {
            cancelTimeout();
            ATFileConfirm confirm = (ATFileConfirm) message;
            // Each confirm carries the offset the device wants next; progress is reported, then
            // the block at that offset is sent, or the completion message if no data remains.
            reportProgress(confirm.getFileOffset());
            currentBlock = this.fileParser.getBlock(confirm.getFileOffset());
            sendBlocks(currentBlock);
        } else if (command == ATFileCmd.AppSendFileCompleted) {
            cancelTimeout();
            notifyFileCompleted((ATFileCompleted) message);
        }
    }

    /**
     * Only the 64–69 range counts as an upload; in notifyFileCompleted and reportProgress this
     * decides between push-state callbacks and plain data callbacks.
     */
    public static boolean isFileUploadCmd(int cmd) {
        if (cmd >= 64 && cmd <= 69) {
            return true;
        }
        return false;
    }


    /**
     * The CRC covers buffer bytes from 0 to the current position, that is, every byte saveFileData
     * stored since the buffer was last replaced; a null buffer is a failure logged with CRC 0.
     */
    private boolean verifyBlockCrc(int expectedCrc) {
        boolean result = false;
        int blockCrc = 0;
        if (this.fileBuffer != null) {
            byte tsData[] = Arrays.copyOf(this.fileBuffer.array(), this.fileBuffer.position());
            blockCrc = (int) ByteUtils.computeCrc(tsData);
            result = (blockCrc == expectedCrc);
        }
        if (result == false) {
            String logMessage = "#onBlockValidityCheck.fails,expect=" + String.format("%X", expectedCrc) + "; actual=" + String.format("%X", blockCrc);
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
        }
        return result;
    }

    private void reportProgress(int fileOffset) {
        // Integer percent, truncated: offset 512 of 2048 gives 25. With a file size of 0 the float
        // division gives NaN for offset 0, which casts to 0, and Infinity for any larger offset,
        // which casts to Integer.MAX_VALUE.
        int progress = (int) ((fileOffset / (fileSummary.getFileSize() * 1.0f)) * 100);
        String logMessage = String.format("#onFileProgressUpdated=%d,cmd=%02X", progress, fileSummary.getCmd());
        printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
        // An upload reports through onFilePushProgressChanged under the stored msgKey; a device
        // push sends an ATFileProgress through callbackDeviceData.
        if (isFileUploadCmd(this.fileSummary.getCmd())) {/*device pull file*/
            syncWorker.onFilePushProgressChanged(deviceMac, msgKey, progress);
        } else {/*device push file*/
            ATFileProgress message1 = new ATFileProgress(ATFileCmd.Unknown);
            message1.setProgress(progress);
            syncWorker.callbackDeviceData(message1);
        }
    }

    private String getFilePath() {
        if (currentFile != null) {
            return currentFile.getAbsolutePath();
        }
        return null;
    }

    /* the current block is done once every frame of it has been counted */
    private boolean isTransferDone() {
        // Needs both a summary and a current block; with a block of 3 frames this becomes true
        // after two nextBlockIndex calls raise the counter from 1 to 3.
        boolean downloadCompleted = false;
        if (fileSummary != null && currentBlock != null) {
            if (currentBlock.getFrameList() == null) {
                return false;
            }
            downloadCompleted = (blockIndex == this.currentBlock.getFrameList().size());
        }
        return downloadCompleted;
    }

    /**
     * Removes a pending timeout task, if the worker has a handler; handlers that have a reply in
     * hand call it first.
     */
    private void cancelTimeout() {
        if (syncWorker.getWorkerHandler() != null) {
            syncWorker.getWorkerHandler().removeCallbacks(this.timeoutTask);
        }
    }

    private void scheduleTimeout() {
        // Cancelling first keeps at most one pending timeout, so every send restarts the 15-second
        // wait.
        cancelTimeout();
        if (syncWorker.getWorkerHandler() != null) {
            syncWorker.getWorkerHandler().postDelayed(this.timeoutTask, 15000);
        }
    }

    public void cancelFileSync() {
        String logMessage = "#FilSyncCancel.State=" + fileState + "; MsgKey=" + msgKey + "; SessionId=" + sessionId;
        printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.Warning_Message, null, true));
        // The flag is set even when no transfer is running; the cancel is sent only while
        // isSyncing holds.
        this.cancelled = true;
        if (isSyncing()) {
            ATFileCmd command = ATFileCmd.AppCancel;
            ATFileData message = new ATFileCancel(command);
            message.setSessionId(sessionId);
            ATFileSyncSetting settings = new ATFileSyncSetting();
            settings.setFileData(message);
            sendSyncSetting(settings, null);

            // The device is not waited on: a CancelByApp completion is reported locally right
            // after the cancel is sent.
            ATFileCompleted message1 = new ATFileCompleted(command);
            message1.setState(ATFileRespState.CancelByApp);
            message1.setFileCmd(command);
            notifyFileCompleted(message1);
        }
    }

    public void handleFileMessage(ATDeviceData message, DataPackage data) {
        if (message == null || (message instanceof ATFileData) == false) {
            String logMessage = "failed to handle file msg,undefined=" + message;
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.Warning_Message, null, true));
            return;
        }
        // Stored before dispatch so syncFile can reply to this package later.
        this.replyHandler = data;
        ATFileData fileData = (ATFileData) message;
        if (fileData.getCmd() >= 32 && fileData.getCmd() <= 37) { /*device initiated file commands*/
            // A failed device command ends the transfer at once, passing the device's state on
            // through notifyFileCompleted.
            if (fileData.getState() != ATFileRespState.Success) {
                String logMessage = "#DevFileSyncFailed.State=" + fileData.getState();
                printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.Warning_Message, null, true));
                ATFileCompleted completed = new ATFileCompleted();
                completed.setState(fileData.getState());
                completed.setFileCmd(fileData.getFileCmd());
                completed.setCmd(fileData.getCmd());
                notifyFileCompleted(completed);
                return;
            }
            fileData.setFileCmd(ATFileCmd.getFileCmd(fileData.getCmd()));
            handleDevRequest(fileData, data);
        } else if (fileData.getCmd() >= 64 && fileData.getCmd() <= 69) { /*replies to app initiated file commands*/
            // An AppCancel reply also ends the transfer, even one with a Success state, and is
            // reported as CancelByApp.
            if (fileData.getState() != ATFileRespState.Success || fileData.getCmd() == ATFileCmd.AppCancel.getValue()) {
                String logMessage = "#AppFileSyncFailed.State=" + fileData.getState();
                printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.Warning_Message, null, true));
                ATFileCompleted fileComplete = new ATFileCompleted();
                fileComplete.setState(fileData.getState());
                fileComplete.setFileCmd(ATFileCmd.getFileCmd(fileData.getCmd()));
                fileComplete.setCmd(fileData.getCmd());
                if (fileData.getCmd() == ATFileCmd.AppCancel.getValue()) {
                    fileComplete.setState(ATFileRespState.CancelByApp);
                }
                notifyFileCompleted(fileComplete);
                return;
            }
            fileData.setFileCmd(ATFileCmd.getFileCmd(fileData.getCmd()));
            handlePushRequest(fileData, data);
        } else {
            String logMessage = "#FileCommand.Undefined=" + String.format("%02x", fileData.getCmd());
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
            return;
        }
    }

    public void syncFile(ATFileSyncSetting message) {
        // A missing request is reported as a ParameterError completion, so the worker still gets
        // an outcome.
        if (message == null || message.getFileData() == null) {
            ATFileCompleted completed = new ATFileCompleted(ATFileCmd.AppCancel);
            completed.setState(ATFileRespState.ParameterError);
            completed.setFileCmd(ATFileCmd.AppCancel);
            String logMessage = "#FileSyncFailed.State=" + completed.getState();
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
            notifyFileCompleted(completed);
            return;
        }
        String logMessage = "#FileSync.Request=" + message.getFileData().toString();
        printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
        // Answers a device got-file query. When the device reports success, the app reads the
        // named file; if it is empty, the device is told NotFound. Otherwise the reply goes out
        // and a new AppPushFile summary is filled in with session, size, offset 0 and type, then
        // passed back through syncFile, where its command selects the branch that sends it.
        if (message.getCmd() == ATFileCmd.DevGotFile.getValue()) {
            this.fileDetails = (ATFileDetails) message.getFileData();
            if (fileDetails.getState() == ATFileRespState.Success) {
                this.fileState = ATFileRespState.Syncing;
                this.fileSummary = new ATFileSummary(ATFileCmd.AppPushFile, fileDetails.getFilePath());
                this.fileParser = new FirmwarePacket(fileSummary.getFilePath(), fileSummary.getFileData());
                if (this.fileParser.getFileSize() == 0) {
                    String errorMessage = "#FileSyncFailed.No Data=" + fileSummary.getFilePath();
                    printLogMessage(getGeneralLogInfo(deviceMac, errorMessage, LogType.File_Message, null, true));
                    fileDetails.setState(ATFileRespState.NotFound);
                    message.setFileData(fileDetails);
                    sendSyncSetting(message, replyHandler);
                    return;
                }
                sendSyncSetting(message, replyHandler);
                this.fileSummary.setSessionId(fileDetails.getSessionId());
                this.fileSummary.setFileSize(this.fileParser.getFileSize());
                this.fileSummary.setFileOffset(0);
                this.fileSummary.setType(fileDetails.getType());
                this.sessionId = fileSummary.getSessionId();
                ATFileSyncSetting settings = new ATFileSyncSetting();
                settings.setFileData(this.fileSummary);
                syncFile(settings);
                return;
            }
            // A non-success query is only answered, with no transfer set up.
            sendSyncSetting(message, replyHandler);
        } else if (isFileUploadCmd(message.getCmd())) {
            // Filling in size and CRC from the parser before sending lets the device size and
            // verify the coming upload.
            if (message.getCmd() == ATFileCmd.AppPushFile.getValue() && (message.getFileData() instanceof ATFileSummary)) {
                this.fileState = ATFileRespState.Syncing;
                this.fileSummary = (ATFileSummary) message.getFileData();
                this.fileParser = new FirmwarePacket(fileSummary.getFilePath(), fileSummary.getFileData());
                fileSummary.setFileSize(this.fileParser.getFileSize());
                fileSummary.setCrc(this.fileParser.getCrc());
                this.sessionId = fileSummary.getSessionId();
                String logMessage1 = "#FileSummary.Name=" + fileSummary.getFileName() + "; type=" + fileSummary.getType() + "; size=" + fileSummary.getFileSize() + "; sessionId=" + sessionId;
                printLogMessage(getGeneralLogInfo(deviceMac, logMessage1, LogType.File_Message, null, true));
                message.setFileData(this.fileSummary);
            } else if (message.getFileData() instanceof ATFileDetails) {
                this.fileState = ATFileRespState.Syncing;
                fileDetails = (ATFileDetails) message.getFileData();
                this.sessionId = fileDetails.getSessionId();
                // The folder recorded here is where handleDevRequest later creates the file the
                // device pushes.
                this.filePath = fileDetails.getFilePath();
            }
            // Stored so later progress and result callbacks, and the final removeMessage, use the
            // same key.
            msgKey = message.getMsgKey();
            sendSyncSetting(message, null);
        } else {
            String logMessage1 = "#FileSyncRequest.Undefined=" + message.getCmd();
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage1, LogType.File_Message, null, true));
            return;
        }
    }

    public void saveFileData(byte[] data) {
        // Empty or null chunks are ignored. Each chunk goes both to the block buffer for the CRC
        // check and to the end of the file on disk, and a failed append is only logged.
        if (data == null || data.length == 0) {
            return;
        }
        if (fileBuffer != null) {
            fileBuffer.put(data);
        }
        File f = FileUtils2.appendBytes(data, currentFile);
        if (f == null) {
            String logMessage = "#OnFileDataSave.Exception=" + currentFile;
            printLogMessage(getGeneralLogInfo(deviceMac, logMessage, LogType.File_Message, null, true));
        }
    }

    public boolean isSyncing() {
        // Both conditions are needed: the Syncing state alone, with session 0, does not count as a
        // running transfer.
        if (this.fileState == ATFileRespState.Syncing && sessionId > 0) {
            return true;
        }
        return false;
    }

    public String getSourceFilePath() {
        if (fileParser != null && fileParser.getFile() != null) {
            return fileParser.getFile().getAbsolutePath();
        }
        // The literal string "NULL" stands for no source file, matching the placeholder
        // notifyFileCompleted logs.
        return "NULL";
    }

    public DeviceCallback getCallback() {
        return this.callback;
    }

    /**
     * These static accessors let FileSyncGattCallback and FileSyncTimeoutTask reach private state.
     */
    static boolean isCancelled(A5FileSyncHandler handler) {
        return handler.cancelled;
    }

    static String getDeviceMac(A5FileSyncHandler handler) {
        return handler.deviceMac;
    }

    static boolean isAwaitingAck(A5FileSyncHandler handler) {
        return handler.awaitingAck;
    }

    static void setAwaitingAck(A5FileSyncHandler handler, boolean awaitingAck) {
        handler.awaitingAck = awaitingAck;
    }

    static boolean checkTransferDone(A5FileSyncHandler handler) {
        return handler.isTransferDone();
    }

    static FileBlock getCurrentBlock(A5FileSyncHandler handler) {
        return handler.currentBlock;
    }

    static ATFileSummary getFileSummary(A5FileSyncHandler handler) {
        return handler.fileSummary;
    }

    static ATFileRespState getFileState(A5FileSyncHandler handler) {
        return handler.fileState;
    }

    static void nextBlockIndex(A5FileSyncHandler handler) {
        handler.blockIndex++;
    }

    static void callSendSyncSetting(A5FileSyncHandler handler, ATFileSyncSetting setting, DataPackage data) {
        handler.sendSyncSetting(setting, data);
    }

    static void callFileCompleted(A5FileSyncHandler handler, ATFileCompleted message) {
        handler.notifyFileCompleted(message);
    }

    /**
     * This method and the next two are identical forwarders to getGeneralLogInfo.
     */
    static LogInfo logInfoFor(A5FileSyncHandler handler, String mac, String msg, LogType type, String tag, boolean show) {
        return handler.getGeneralLogInfo(mac, msg, type, tag, show);
    }

    static LogInfo logInfoOf(A5FileSyncHandler handler, String mac, String msg, LogType type, String tag, boolean show) {
        return handler.getGeneralLogInfo(mac, msg, type, tag, show);
    }

    static LogInfo logInfoWith(A5FileSyncHandler handler, String mac, String msg, LogType type, String tag, boolean show) {
        return handler.getGeneralLogInfo(mac, msg, type, tag, show);
    }

    /**
     * This method and the next two are identical forwarders to printLogMessage.
     */
    static void logViaSender(A5FileSyncHandler handler, LogInfo info) {
        handler.printLogMessage(info);
    }

    static void logViaHandler(A5FileSyncHandler handler, LogInfo info) {
        handler.printLogMessage(info);
    }

    static void logViaWorker(A5FileSyncHandler handler, LogInfo info) {
        handler.printLogMessage(info);
    }
}
