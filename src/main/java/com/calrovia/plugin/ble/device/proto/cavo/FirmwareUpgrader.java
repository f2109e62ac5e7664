/*
 * Runs a firmware upgrade over the DFU GATT service as a queue of fixed steps. The constructor
 * splits the package into a 12-byte parameter header, sent AES-encrypted during init, and firmware
 * data sent in device-sized blocks, each encrypted in 16-byte units and cut into 240-byte packets
 * by ByteUtils.splitBlocks. start runs the first step; after that, notifications (handleOtaPacket)
 * and write acknowledgements (handleWriteComplete), delivered by DfuGattCallback, advance the
 * queue through nextAction and run each step through runStep. The fields offset, currentBlock and
 * confirmSent carry the block loop: each block confirm from the device sets the next offset, which
 * rebuilds the block. Progress and the final success or failure are reported back to the handler.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import android.annotation.SuppressLint;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.A5.parser.FileBlock;
import com.calrovia.plugin.ble.device.proto.BaseProtoDeviceHandler;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceCallback;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.device.proto.hwscale.AesCipher;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.BleLogger;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteArrayUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint("InlinedApi")
public class FirmwareUpgrader
        extends BleLinkBase {
    private File firmwareFile;                         			// file
    private CavoOtaHeader header;
    private FileBlock currentBlock;                             // current block data to download
    /**
     * Set by cancel and read only through isCancelled by DfuGattCallback; runStep does not check
     * it.
     */
    private boolean cancelled;                                	// cancel downloading flag
    private boolean confirmSent;                                // block confirm already sent
    /**
     * Packet size for splitting a block; zero until the buffer-size reply sets it to 240.
     */
    private int chunkSize;                                      // size of each packet in a file block
    /**
     * Plain bytes per block, taken from the device's buffer-size reply; every block except the
     * last has this length.
     */
    private int bufferSize;                                     // device configuration for buffer size
    private int dfuCommandCode = 9;

    /**
     * 升级包去掉前 512 字节后的数据
     */
    private byte[] firmwareData;
    private int firmwareSize;
    /**
     * Last reported percentage; notifyProgress only lets it rise.
     */
    private int progress;
    private String mac;
    /**
     * When true, a reply with state 5 is processed as if it succeeded instead of failing the
     * upgrade.
     */
    private boolean updateResponse;
    private boolean downloadCompleted;
    /**
     * Length of the parameter header after the MP header, and also the index in firmwareData where
     * block data starts.
     */
    public static final int OTA_HEADER = 12;
    /**
     * AES block length: the header is zero-padded to it, and encryptData works in units of it.
     */
    public static final int LEN_OF_ENCRYPT = 16;
    public static final int MP_HEADER = 512;
    private BaseProtoDeviceHandler device;
    private LSUpgradeState upgradeState;
    /**
     * Index in firmwareData of the current block; set to OTA_HEADER at init, then taken from the
     * device's next-offset replies.
     */
    private int offset;
    /**
     * Built with this instance, so events given to the callback from getCallback come back into
     * this upgrader.
     */
    private DeviceCallback callback = new DfuGattCallback(this);

    /**
     * 升级包文件前 512 字节为 MP 头，随后 12 字节用于升级参数;
     *
     * @param i_firmwareFile 升级包
     */
    public FirmwareUpgrader(BaseProtoDeviceHandler handler, String macAddress, File i_firmwareFile, List<byte[]> datas) {
        // Only the first array is used, and it is removed from the caller's list; it needs at
        // least 524 bytes (512 + 12) or the copy below throws.
        byte[] totalData = datas.remove(0);
        // The 12 header bytes land in a 16-byte array whose last 4 bytes stay zero, so the array
        // is exactly one block for the NoPadding cipher.
        byte[] data = new byte[LEN_OF_ENCRYPT];
        System.arraycopy(totalData, MP_HEADER, data, 0, OTA_HEADER);
        this.header = new CavoOtaHeader(data);
        byte[] payload = AesCipher.encryptEcb(data, "AES/ECB/NoPadding");
        this.header.setPayload(payload);

        // firmwareData still begins with the 12 header bytes; for example a 100,524-byte package
        // gives firmwareSize 100,012, and blocks are read from index 12.
        this.firmwareData = new byte[totalData.length - MP_HEADER];
        System.arraycopy(totalData, MP_HEADER, this.firmwareData, 0, this.firmwareData.length);
        this.firmwareSize = this.firmwareData.length;

        this.mac = macAddress;
        this.firmwareFile = i_firmwareFile;
        this.downloadCompleted = false;

        String statusPrompt = "#Firmware.Updating=" + firmwareFile.getName() + "; fileSize=" + firmwareSize + "; Header=" + header.toString() + "; Mac=" + mac;
        printLogMessage(getGeneralLogInfo(mac, statusPrompt, LogType.Upgrade_Message, null, true));
        confirmSent = false;
        device = handler;
        upgradeState = LSUpgradeState.Unknown;
        // The first step is taken off the queue here, so currentStep is no longer queued; the
        // first nextAction's remove then finds nothing, and peek yields the second step.
        pendingSteps = buildSteps();
        currentStep = pendingSteps.remove();
        currentAction = currentStep.getAction();
    }

    /**
     * Cuts up to bufferSize bytes from firmwareData at offset, encrypts them and splits the result
     * into mtu-sized packets, returning null once offset reaches firmwareSize. Example: with
     * firmwareSize 100,012, bufferSize 4,096 and offset 98,328, 1,684 bytes remain, giving 105
     * encrypted 16-byte blocks plus 4 plain bytes, and the block is marked padded.
     */
    private FileBlock buildBlock(int offset, int mtu, int bufferSize) {
        if (offset >= firmwareSize) {
            return null;
        }
        byte[] data = null;
        if (offset + bufferSize > firmwareSize) {
            data = new byte[firmwareSize - offset];
        } else {
            data = new byte[bufferSize];
        }
        System.arraycopy(firmwareData, offset, data, 0, data.length);
        byte[] result = encryptData(data, data.length);
        ArrayList<byte[]> blocks = ByteUtils.splitBlocks(result, mtu);
        // The checksum covers the encrypted bytes, which are what gets written.
        short checksum = ByteArrayUtils.checksum(result, result.length);
        FileBlock fileBlock = new FileBlock(blocks, result.length);
        fileBlock.setChecksum(checksum);
        // A block shorter than bufferSize can only be the final one, because encryptData keeps the
        // length unchanged.
        boolean isPadded = (result.length == bufferSize) ? false : true;
        fileBlock.setPadded(isPadded);
        return fileBlock;
    }

    /**
     * 分包发送升级文件
     */
    private void sendFileBlock(int mtu) {
        currentBlock = buildBlock(offset, chunkSize, bufferSize);
        if (currentBlock != null && !currentBlock.isEnd()) {
            if (currentAction == DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE) {
                runStep(currentAction);
            } else {
                String promptMessage = "failed to send file block,state error=" + currentAction + "; mtu=" + mtu;
                printLogMessage(getGeneralLogInfo(mac, promptMessage, LogType.Warning_Message, null, true));
            }
        } else {
            String promptMessage = "no file block to send,is over=" + currentAction + "; mtu=" + mtu;
            printLogMessage(getGeneralLogInfo(mac, promptMessage, LogType.Warning_Message, null, true));
            // If the queue is empty, nextAction returns null and runStep reports failure.
            runStep(nextAction());
        }
    }

    // report upgrade status
    private void notifyUpgradeState(LSUpgradeState state, int code) {
        // Failure is final: after one failure report, later states, success included, are no
        // longer passed on.
        if (LSUpgradeState.UpgradeFailure == upgradeState) {
            return;
        }
        if (LSUpgradeState.UpgradeFailure == state) {
            String logMessage = "failed to upgrade device,progress =" + progress + ",offset=" + offset;
            printLogMessage(getGeneralLogInfo(mac, logMessage, LogType.Upgrade_Message, null, false));
        }
        upgradeState = state;
        // device must be a CavoProtocol2 or a FileUpgradeHandler; any other handler makes the cast
        // below throw ClassCastException.
        if (device instanceof CavoProtocol2) {
            CavoProtocol2 protocol2 = (CavoProtocol2) device;
            protocol2.reportUpgradeState(state, code);
        } else {
            FileUpgradeHandler otaDevice = (FileUpgradeHandler) device;
            otaDevice.onUpgradeStateChanged(state, code);
        }
    }

    // working flow
    private DeviceProtocolState currentAction;
    private Queue<WorkflowMessage> pendingSteps;
    private WorkflowMessage currentStep;

    /**
     * Performs the write for one step. Control commands go to the control characteristic with
     * write type 2, and file packets go to the file characteristic with type 1; both are queued on
     * the handler, which is then told to process its next GATT event. A null action, which
     * nextAction returns when the queue is exhausted, reports a failure with the unknown error
     * code.
     */
    private void runStep(DeviceProtocolState action) {
        if (action == null) {
            printLogMessage(getGeneralLogInfo(mac, "failed to handle working flow,program exception....", LogType.Upgrade_Message, null, false));
            notifyUpgradeState(LSUpgradeState.UpgradeFailure, LSErrorCode.Unknown.getCode());
            return;
        }
        switch (action) {
            case WRITE_START_DFU_COMMAND:
                byte[] startDFUData = new byte[]{9};
                writeControl(startDFUData, BleUuids.CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE, 2);
                break;
            case WRITE_IMAGE_SIZE_COMMAND:
                // Three bytes: a command byte, then the header version as a little-endian 16-bit
                // value, cut to its low 16 bits by the cast.
                ByteBuffer imageSizeBuffer = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN);
                imageSizeBuffer.put((byte) 6);
                imageSizeBuffer.putShort((short) this.header.getVersion());
                writeControl(imageSizeBuffer.array(), BleUuids.CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE, 2);
                break;
            case WRITE_INIT_DFU_COMMAND:
                // Blocks must skip the 12 header bytes at the front of firmwareData, so offset is
                // reset before any block is built.
                offset = OTA_HEADER;
                byte[] payload = this.header.getPayload();
                // The command byte followed by the 16-byte encrypted header, 17 bytes in all.
                ByteBuffer headerBuffer = ByteBuffer.allocate(payload.length + 1).order(ByteOrder.LITTLE_ENDIAN);
                headerBuffer.put((byte) 1);
                headerBuffer.put(payload);
                writeControl(headerBuffer.array(), BleUuids.CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE, 2);
                break;
            case WRITE_START_UPGRADING_NOTIFY_COMMAND:
                // The first block is prepared here so it is ready once the write completion moves
                // the queue to the file-data step; chunkSize and bufferSize must already hold the
                // buffer-size reply's values.
                currentBlock = buildBlock(offset, chunkSize, bufferSize);
                // Seven bytes, all little-endian: the command byte, the 16-bit version, then the
                // 32-bit start offset OTA_HEADER.
                ByteBuffer offsetBuffer = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN);
                offsetBuffer.put((byte) 2);
                offsetBuffer.putShort((short) this.header.getVersion());
                offsetBuffer.putInt(OTA_HEADER);
                writeControl(offsetBuffer.array(), BleUuids.CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE, 2);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                // Sends what currentBlock.getBytes returns; handleWriteComplete runs this step
                // again after each acknowledged write until the block reports isEnd.
                writeFile(currentBlock.getBytes(), BleUuids.CHARACTERISTIC_UUID_M6_OTA_FILE_WRITE, 1);
                break;
            case WRITE_FILE_BLOCK_CONFIRM_COMMAND:
                BleLogger.logCheckpoint();
                // Lets only one confirm go out per block; handleOffsetDownloaded clears the flag
                // when the device reports the next offset.
                if (confirmSent) {
                    String confirmPrompt = "no permission send block confirm again.";
                    printLogMessage(getGeneralLogInfo(mac, confirmPrompt, LogType.Warning_Message, null, true));
                    return;
                }
                confirmSent = true;
                // Only the 5 bytes written (command byte, 16-bit block index, 16-bit block length)
                // are copied out of the 20-byte buffer, using position().
                ByteBuffer confirmBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
                confirmBuffer.put((byte) 10);
                confirmBuffer.putShort((short) currentBlock.index);
                confirmBuffer.putShort((short) currentBlock.getLength());
                byte[] confirmByte = Arrays.copyOf(confirmBuffer.array(), confirmBuffer.position());
                writeControl(confirmByte, BleUuids.CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE, 2);
                break;
            case WRITE_START_VERIFY_COMMAND:
                BleLogger.logCheckpoint();
                ByteBuffer verifyBuffer = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN);

                verifyBuffer.put((byte) 3);
                verifyBuffer.putShort((short) this.header.getVersion());
                writeControl(verifyBuffer.array(), BleUuids.CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE, 2);
                break;
            case WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND:
                // end
                byte[] endData = new byte[]{4};
                writeControl(endData, BleUuids.CHARACTERISTIC_UUID_M6_OTA_CONTROL_WRITE, 2);
                // The flag lets handleWriteComplete report success once this write is
                // acknowledged; progress is set to 100 whatever the last block reply gave.
                this.downloadCompleted = true;
                notifyProgress(100);
                break;
            case WAITING_TO_RECEIVE_DATA:
                //waiting...
                BleLogger.log(this, "waiting for data.", 2);
                break;
            default:
                String promptMessage = "failed to handle this action,undefined." + action;
                printLogMessage(getGeneralLogInfo(mac, promptMessage, LogType.Warning_Message, null, true));
                break;
        }
    }

    /**
     * Only logs and sets the flag; it writes nothing to the device and leaves upgradeState as it
     * is, so DfuGattCallback drops later events.
     */
    public void cancel() {
        String cancelMsg = "cancel file downloading.";
        printLogMessage(getGeneralLogInfo(mac, cancelMsg, LogType.Warning_Message, null, true));
        this.cancelled = true;
    }

    /**
     * Runs only from the Unknown state, starting with the step the constructor prepared,
     * WRITE_START_DFU_COMMAND; any later call, even after success or failure, is only logged.
     */
    public void start(boolean isUpdateResponse) {
        this.updateResponse = isUpdateResponse;
        if (upgradeState == LSUpgradeState.Unknown) {
            this.cancelled = false;
            upgradeState = LSUpgradeState.Upgrading;
            runStep(currentAction);
        } else {
            String statusError = "failed to start downloading,status error=" + upgradeState;
            printLogMessage(getGeneralLogInfo(mac, statusError, LogType.Warning_Message, null, true));
        }
    }

    /**
     * Any write type other than 1 becomes 2; the packet is queued for the DFU service and the
     * handler is asked straight away to process its next GATT event.
     */
    public void sendResponse(byte[] data, UUID characteristicId, int writeType) {
        int charac = writeType != 1 ? 2 : 1;
        device.addRsponsePacket(data, BleUuids.SERVICE_UUID_M6_DFU, characteristicId, charac, 0, null);
        device.handleNextBluetoothGattEvent();
    }

    /**
     * Works like sendResponse but queues through addResponseBytes; runStep uses it for file
     * packets.
     */
    public void sendBytes(byte[] data, UUID characteristicId, int writeType) {
        int charac = writeType != 1 ? 2 : 1;
        device.addResponseBytes(data, BleUuids.SERVICE_UUID_M6_DFU, characteristicId, charac, 0, null);
        device.handleNextBluetoothGattEvent();
    }

    /**
     * Handles a DFU notification. A state other than 1 fails the upgrade with
     * FileVerificationFailed, except state 5 when start was called with true, which is then
     * treated normally. Buffer-size, target-image and start replies advance the queue one step and
     * run it; block confirms and validity replies take their own paths; unknown commands are
     * ignored.
     */
    private void handleOtaPacket(UUID serviceId, UUID characteristicId, byte[] data) {
        CavoOtaPacket otaPacket = new CavoOtaPacket(data);
        if (otaPacket.getState() != 1) {
            String msg = "#OtaPacket.State=" + otaPacket.getState() + ",isUpdateRes=" + updateResponse;
            printLogMessage(getGeneralLogInfo(mac, msg, LogType.Warning_Message, null, true));

            if (otaPacket.getState() != 5 || !updateResponse) {
                notifyUpgradeState(LSUpgradeState.UpgradeFailure, LSErrorCode.FileVerificationFailed.getCode());
                return;
            }
        }

        DeviceProtocolState state = null;
        if (otaPacket.getDfuCmd() == DfuCommand.CheckBufferSize.getCode()) {
            // Packets are always 240 bytes; only the block size comes from the device.
            chunkSize = 240;
            bufferSize = otaPacket.getBufferSize();
            state = nextAction();
        } else if (otaPacket.getDfuCmd() == DfuCommand.SetTargetImage.getCode()) {
            state = nextAction();
        } else if (otaPacket.getDfuCmd() == DfuCommand.StartDfu.getCode()) {
            // A start reply outside the init step is ignored, so a repeated reply cannot skip a
            // step.
            if (currentAction != DeviceProtocolState.WRITE_INIT_DFU_COMMAND) return;
            state = nextAction();
        } else if (otaPacket.getDfuCmd() == DfuCommand.SetBlockConfirm.getCode()) {
            // The device sets where the next block starts; if it reports the same offset again,
            // the same block is rebuilt and sent again.
            offset = otaPacket.getNextOffset();

            int ratio = offset / firmwareSize;
            notifyProgress(DataParseUtils.getProcessValue(firmwareSize, offset));

            // offset downloaded
            handleOffsetDownloaded(otaPacket.getNextOffset());
            return;
        } else if (otaPacket.getDfuCmd() == DfuCommand.SetValid.getCode()) {
            String msg = "#FileValid.State=" + currentAction + "; Progress=" + progress;
            printLogMessage(getGeneralLogInfo(mac, msg, LogType.Warning_Message, null, true));
            // Only the verify step advances on this reply, and the download-complete command runs
            // only when the queue is now on that step.
            if (currentAction == DeviceProtocolState.WRITE_START_VERIFY_COMMAND) {
                currentAction = nextAction();
            }
            state = currentAction;
            if (state != DeviceProtocolState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND) return;
            // end...
        } else {
            // noop
            return;
        }
        runStep(state);
    }

    /**
     * Handles an acknowledged DFU write. After the start-upgrading command it triggers the next
     * GATT event, moves to file data and sends the first packet. During file data it sends the
     * next packet, or the block confirm once the block is used up. After download-complete it
     * advances and reports success. Other steps ignore acknowledgements and advance on
     * notifications instead.
     */
    private void handleWriteComplete(byte[] data, UUID charcUuid) {
        DeviceProtocolState nextAction = null;
        if (currentAction == DeviceProtocolState.WRITE_START_UPGRADING_NOTIFY_COMMAND) {
            this.notifyNextTask();
            currentAction = nextAction();
            if (currentAction != DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE) return;
            if (currentBlock == null || currentBlock.isEnd()) return;
            nextAction = currentAction;
        } else if (currentAction == DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE) {
            if (currentBlock != null && !currentBlock.isEnd()) {
                nextAction = currentAction;
            } else {
                nextAction = DeviceProtocolState.WRITE_FILE_BLOCK_CONFIRM_COMMAND;
            }
        } else if (currentAction == DeviceProtocolState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND) {
            String msg = "#WriteCmd.End=" + currentAction + "; Tag=" + this.downloadCompleted;
            printLogMessage(getGeneralLogInfo(mac, msg, LogType.Warning_Message, null, true));
            // An acknowledgement that arrives before the download-complete command was written
            // cannot report success.
            if (!this.downloadCompleted) return;
            this.currentAction = nextAction();
            notifyUpgradeState(LSUpgradeState.UpgradeSuccess, LSErrorCode.Unknown.getCode());
            return;
        } else {
            return;
        }
        runStep(nextAction);
    }

    /**
     * Fixed order: start DFU, image size, init DFU, start upgrading, file data, verify, download
     * complete, waiting. Steps are only reached in this order through nextAction.
     */
    private Queue<WorkflowMessage> buildSteps() {
        Queue<WorkflowMessage> queue = new LinkedList<WorkflowMessage>();
        WorkflowMessage startDFUMessage = new WorkflowMessage(DeviceProtocolState.WRITE_START_DFU_COMMAND);
        WorkflowMessage imageSizeMessage = new WorkflowMessage(DeviceProtocolState.WRITE_IMAGE_SIZE_COMMAND);
        WorkflowMessage initDFUMessage = new WorkflowMessage(DeviceProtocolState.WRITE_INIT_DFU_COMMAND);
        WorkflowMessage startUpgradingNotifyMessage = new WorkflowMessage(DeviceProtocolState.WRITE_START_UPGRADING_NOTIFY_COMMAND);
        WorkflowMessage writeFilleToDeviceMessage = new WorkflowMessage(DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE);
        WorkflowMessage startVerifyMessage = new WorkflowMessage(DeviceProtocolState.WRITE_START_VERIFY_COMMAND);
        WorkflowMessage fileDownloadCompleteMessage = new WorkflowMessage(DeviceProtocolState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND);
        WorkflowMessage waitingToReceiveDataMessage = new WorkflowMessage(DeviceProtocolState.WAITING_TO_RECEIVE_DATA);

        queue.add(startDFUMessage);
        queue.add(imageSizeMessage);
        queue.add(initDFUMessage);
        queue.add(startUpgradingNotifyMessage);
        queue.add(writeFilleToDeviceMessage);
        queue.add(startVerifyMessage);
        queue.add(fileDownloadCompleteMessage);
        queue.add(waitingToReceiveDataMessage);

        return queue;
    }

    /**
     * Drops the current step and makes the next queued step current, returning its action; for
     * example from WRITE_FILE_DATA_TO_DEVICE it yields WRITE_START_VERIFY_COMMAND. When the queue
     * runs out it returns null but leaves currentAction on the last step.
     */
    public synchronized DeviceProtocolState nextAction() {
        if (pendingSteps == null) {
            currentStep = null;
            currentAction = null;
            return null;
        }
        pendingSteps.remove(currentStep);
        currentStep = pendingSteps.peek();
        if (currentStep == null || currentStep.getAction() == null) {
            return null;
        }
        currentAction = currentStep.getAction();
        BleLogger.log(this, "next step is :" + currentAction, 3);
        return currentAction;
    }

    @SuppressLint("InlinedApi")
    private synchronized void writeControl(byte[] data, UUID characteristicID, int writeType) {
        sendResponse(data, characteristicID, writeType);
    }

    @SuppressLint("InlinedApi")
    private synchronized void writeFile(byte[] data, UUID characteristicID, int writeType) {
        sendBytes(data, characteristicID, writeType);
    }

    /**
     * Starts the block at the offset the device reports: it clears confirmSent and rebuilds
     * currentBlock. In the file-data step it then sends the new block's first packet, or moves on
     * to verification when no data is left. In any other step it only logs.
     */
    private void handleOffsetDownloaded(int offset) {
        this.offset = offset;
        confirmSent = false;
        currentBlock = buildBlock(offset, chunkSize, bufferSize);
        String nextOffset = "";
        if (currentBlock != null) {
            nextOffset = currentBlock.getOffset() + "; isEnd=" + currentBlock.isEnd();
        } else {
            nextOffset = "#";
        }
        String msg = "#Download.Offset=" + this.offset + "; State=" + currentAction + "; Next=" + nextOffset;
        printLogMessage(getGeneralLogInfo(mac, msg, LogType.Warning_Message, null, true));
        if (currentAction == DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE) {
            DeviceProtocolState action = currentAction;
            if (currentBlock == null || currentBlock.isEnd()) {
                action = nextAction();
                String promptMessage = "#Download.Done=" + this.offset + "; Next=" + action;
                printLogMessage(getGeneralLogInfo(mac, promptMessage, LogType.Upgrade_Message, null, true));
            }
            runStep(action);
        }
    }

    /**
     * Reports only increases: with progress at 40, a value of 35 or 40 is dropped, while 41 is
     * stored and passed on. The handler must be one of the same two types as in
     * notifyUpgradeState.
     */
    private void notifyProgress(int value) {
        if (progress != value && progress < value) {
            progress = value;
            if (device instanceof CavoProtocol2) {
                CavoProtocol2 protocol2 = (CavoProtocol2) device;
                protocol2.reportFileProgress(value);
            } else {
                FileUpgradeHandler otaDevice = (FileUpgradeHandler) device;
                otaDevice.reportProgress(value);
            }
        }
    }

    /**
     * Asks the handler to process its next queued GATT event without queuing a write.
     */
    public void notifyNextTask() {
        String msg = "notify next task from plugin.";
        printLogMessage(getGeneralLogInfo(mac, msg, LogType.Warning_Message, null, true));
        device.handleNextBluetoothGattEvent();
    }

    /**
     * Accepts every characteristic, status and payload.
     */
    public boolean canHandle(UUID characteristic, int status, byte[] data) {
        return true;
    }

    public DeviceCallback getCallback() {
        return callback;
    }

    // accessors used by DfuGattCallback
    public static LogInfo newLogInfo(FirmwareUpgrader upgrader, String macAddress, String message, LogType logType, String detail, boolean flag) {
        return upgrader.getGeneralLogInfo(macAddress, message, logType, detail, flag);
    }

    public static LogInfo newLogInfoAltMethod(FirmwareUpgrader upgrader, String macAddress, String message, LogType logType, String detail, boolean flag) {
        return upgrader.getGeneralLogInfo(macAddress, message, logType, detail, flag);
    }

    public static LogInfo newLogInfoCopy(FirmwareUpgrader upgrader, String macAddress, String message, LogType logType, String detail, boolean flag) {
        return upgrader.getGeneralLogInfo(macAddress, message, logType, detail, flag);
    }

    public static LogInfo newLogInfoEntry(FirmwareUpgrader upgrader, String macAddress, String message, LogType logType, String detail, boolean flag) {
        return upgrader.getGeneralLogInfo(macAddress, message, logType, detail, flag);
    }

    public static LogInfo newLogInfoRecord(FirmwareUpgrader upgrader, String macAddress, String message, LogType logType, String detail, boolean flag) {
        return upgrader.getGeneralLogInfo(macAddress, message, logType, detail, flag);
    }

    public static void printLog(FirmwareUpgrader upgrader, LogInfo logInfo) {
        upgrader.printLogMessage(logInfo);
    }

    public static void printLogAlt(FirmwareUpgrader upgrader, LogInfo logInfo) {
        upgrader.printLogMessage(logInfo);
    }

    public static void printLogCopy(FirmwareUpgrader upgrader, LogInfo logInfo) {
        upgrader.printLogMessage(logInfo);
    }

    public static void printLogEntry(FirmwareUpgrader upgrader, LogInfo logInfo) {
        upgrader.printLogMessage(logInfo);
    }

    public static void printLogRecord(FirmwareUpgrader upgrader, LogInfo logInfo) {
        upgrader.printLogMessage(logInfo);
    }

    public static void sendBlockFor(FirmwareUpgrader upgrader, int mtu) {
        upgrader.sendFileBlock(mtu);
    }

    public static void runStepFor(FirmwareUpgrader upgrader, DeviceProtocolState action) {
        upgrader.runStep(action);
    }

    public static void handleCharacteristic(FirmwareUpgrader upgrader, UUID serviceId, UUID characteristicId, byte[] data) {
        upgrader.handleOtaPacket(serviceId, characteristicId, data);
    }

    public static void handleWriteResponse(FirmwareUpgrader upgrader, byte[] data, UUID charcUuid) {
        upgrader.handleWriteComplete(data, charcUuid);
    }

    public static boolean isCancelled(FirmwareUpgrader upgrader) {
        return upgrader.cancelled;
    }

    public static String getMac(FirmwareUpgrader upgrader) {
        return upgrader.mac;
    }

    public static DeviceProtocolState getCurrentAction(FirmwareUpgrader upgrader) {
        return upgrader.currentAction;
    }

    /**
     * Encrypts each full 16-byte block with AES/ECB/NoPadding and appends any trailing bytes
     * unencrypted, and returns data shorter than 16 bytes unchanged. Example: 40 bytes give two
     * encrypted blocks followed by the last 8 bytes as they were. length sizes the output, so it
     * must be at least data.length.
     */
    private byte[] encryptData(byte[] data, int length) {
        if (data.length < LEN_OF_ENCRYPT) {
            return data;
        }
        ByteBuffer encryptBuffer = ByteBuffer.allocate(length);
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        do {
            if (byteBuffer.position() + LEN_OF_ENCRYPT <= data.length) {
                byte[] block = new byte[LEN_OF_ENCRYPT];
                byteBuffer.get(block, 0, block.length);
                byte[] encrypted = AesCipher.encryptEcb(block, "AES/ECB/NoPadding");
                encryptBuffer.put(encrypted);
            } else {
                int len = data.length - byteBuffer.position();
                byte[] block = new byte[len];
                byteBuffer.get(block, 0, block.length);
                encryptBuffer.put(block);
            }
        } while (byteBuffer.position() < data.length);

        return encryptBuffer.array();
    }
}
