/*
 * Runs a multi-image firmware upgrade over BLE as a queue-driven step machine. The constructor
 * parses the file into packets, queues one run of steps per packet plus a final activate and wait
 * step, and makes the first packet current; startDownload then sends the first step. Steps advance
 * only from DfuGattCallback events: write completions arrive in onWriteComplete and device
 * notifications in onNotification. Several steps wait for both, using a flag set by whichever
 * event comes first. Every payload goes out through ScaleProtocol2.handleDfuResponse, which also
 * receives progress and state.
 */
package com.calrovia.plugin.ble.device.proto.scale;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.A5.parser.FirmwarePacket;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceCallback;
import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.device.proto.WorkflowMessage;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.BleLogger;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * <p>
 * - data transfer steps, repeated for each firmware packet:
 * 1.SEND START DFU
 * 2.SEND IMAGE SIZES
 * 3.SEND INIT DFU
 * 4.SEND RECEIVE FIRMWARE IMAGE
 * 5.SEND FILE DATA
 * 6.SEND VALIDATE FIRMWARE
 * - finally: SEND ACTIVATE AND RESET
 */
public class DfuUpgradeTask extends BleLinkBase {
    // upload state
    private LSUpgradeState upgradeState;

    /**
     * Receives outgoing payloads, progress and state, and supplies the model number used to parse
     * the file, so it must be non-null at construction.
     */
    private ScaleProtocol2 listener;

    /**
     * Only used for the constructor's first removal; onNotification always takes later packets
     * from index 0.
     */
    private int packetIndex;

    /**
     * Packets still to be sent; the current packet has already been removed, and a 0x10/0x04
     * notification takes the next one.
     */
    private List<FirmwarePacket> packets;

    private FirmwarePacket currentPacket;

    /**
     * 20-byte frames of the current packet's data; each data step removes and sends the first
     * frame.
     */
    private List<byte[]> pendingChunks;

    /**
     * The step being run; both event handlers compare it to decide which command an event answers.
     */
    private DeviceProtocolState currentAction;

    private WorkflowMessage currentStep;

    /**
     * Steps still to come; apart from the first, which the constructor removes, the running step
     * stays at the head until nextAction drops it.
     */
    private Queue<WorkflowMessage> stepQueue;

    private int currentImageSize;

    /**
     * Frames of all packets, counted before the first packet is removed, so progress spans the
     * whole upgrade.
     */
    private int totalFrames;

    private boolean cancelled;

    private int progress;

    /**
     * validateAcked, imageSizeAcked and receiveAcked each pair a write completion with its
     * matching notification: the first of the two events sets the flag and returns, and the second
     * advances the step.
     */
    private boolean validateAcked;

    private boolean imageSizeAcked = false;

    private boolean receiveAcked;

    /**
     * Completions of data frames since the last 0x11 notification; every sixth one pauses sending
     * unless dataReady is set.
     */
    private int frameCounter;

    /**
     * Set by a 0x11 notification and cleared each time a data frame is sent.
     */
    private boolean dataReady;

    private String modelNumber;

    private String logTag;

    /**
     * Created along with the task, so getGattCallback returns the same instance for the task's
     * whole life.
     */
    private DeviceCallback gattCallback = new DfuGattCallback(this);

    private File firmwareFile;

    /**
     * Count of frames sent, starting at 1 for the first frame, and measured against totalFrames
     * for progress.
     */
    private int frameIndex;

    public DfuUpgradeTask(ScaleProtocol2 listener, String logTag, File fwFile) {
        this.logTag = logTag;
        modelNumber = listener.getCurrentDevice().getModelNumber();
        this.listener = listener;

        // loadFirmware must run first because buildStepQueue sizes the queue from the parsed
        // packets; on failure the constructor stops with currentAction null, so startDownload only
        // logs.
        if (loadFirmware(fwFile, modelNumber) == false)
            return;

        String logString = "";
        logString = "#ScaleUpdate.File=" + this.firmwareFile.getName() + "; Model=" + modelNumber;
        printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Upgrade_Message, null, true));

        upgradeState = LSUpgradeState.Upgrading;
        // step queue
        stepQueue = buildStepQueue();
        this.packetIndex = 0;

        // For example, packets of 1004 and 510 bytes give 51 + 26 = 77 frames.
        for (int i = 0; i < packets.size(); i++) {
            List<byte[]> child = ByteUtils.splitBytes(packets.get(i).getData(), 20);
            totalFrames = totalFrames + child.size();
        }
        // The first packet becomes current and leaves the list, so the list holds only packets
        // still to come.
        currentPacket = packets.remove(packetIndex);
        pendingChunks = ByteUtils.splitBytes(currentPacket.getData(), 20);
        currentImageSize = currentPacket.getFileSize();
        // The first start step is taken off the queue here, leaving that packet's image-size step
        // at the head.
        currentStep = stepQueue.remove();
        currentAction = currentStep.getState();
    }

    /**
     * The three build variants share one body, as do the three print variants; they and the
     * accessors below let DfuGattCallback reach this task's private members.
     */
    public static LogInfo buildLogInfo(DfuUpgradeTask task, String tag, String message, LogType type,
                                       String detail, boolean visible) {
        return task.getGeneralLogInfo(tag, message, type, detail, visible);
    }

    public static LogInfo buildLogInfoForTask(DfuUpgradeTask task, String tag, String message, LogType type,
                                              String detail, boolean visible) {
        return task.getGeneralLogInfo(tag, message, type, detail, visible);
    }

    public static LogInfo buildLogInfoFromTask(DfuUpgradeTask task, String tag, String message, LogType type,
                                               String detail, boolean visible) {
        return task.getGeneralLogInfo(tag, message, type, detail, visible);
    }

    public static void printLogInfo(DfuUpgradeTask task, LogInfo info) {
        task.printLogMessage(info);
    }

    public static void printLogInfoForTask(DfuUpgradeTask task, LogInfo info) {
        task.printLogMessage(info);
    }

    public static void printLogInfoFromTask(DfuUpgradeTask task, LogInfo info) {
        task.printLogMessage(info);
    }

    public static void handleCharacteristicChanged(DfuUpgradeTask task, UUID service, UUID characteristic, byte[] data) {
        task.onNotification(service, characteristic, data);
    }

    public static void handleCharacteristicWritten(DfuUpgradeTask task, byte[] data, UUID characteristic) {
        task.onWriteComplete(data, characteristic);
    }

    public static boolean isCancelled(DfuUpgradeTask task) {
        return task.cancelled;
    }

    public static String getLogTag(DfuUpgradeTask task) {
        return task.logTag;
    }

    /**
     * Runs only while still at the first step, that is, after a successful constructor and before
     * any step has advanced; it clears the cancel flag and sends the start command.
     */
    public void startDownload() {
        if (currentAction == DeviceProtocolState.WRITE_START_DFU_COMMAND) {
            cancelled = false;
            executeStep(currentAction);
        } else {
            String logString = "failed to start downloading,status error=" + currentAction;
            printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Warning_Message, null, true));
        }
    }

    /**
     * Only sets the flag: the callback then drops every later event, so no further step is sent
     * and no state is reported.
     */
    public void cancelDownload() {
        String logString = "cancel file downloading.";
        printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Warning_Message, null, true));

        cancelled = true;
    }

    /**
     * For example, two packets give start, image size, init, receive, data and validate twice,
     * then activate and wait: 14 steps. With no packets only the last two are queued.
     */
    private Queue<WorkflowMessage> buildStepQueue() {
        Queue<WorkflowMessage> queue = new LinkedList<WorkflowMessage>();
        WorkflowMessage actionStepAvity = new WorkflowMessage(DeviceProtocolState.WRITE_ACTIVATE_AND_RESET_COMMAND);
        // This single data step instance is queued once per packet; it stays at the head while
        // frames remain, because data completions re-run currentAction without calling nextAction.
        WorkflowMessage actionStepData = new WorkflowMessage(DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE);
        WorkflowMessage actionStepWaitData = new WorkflowMessage(DeviceProtocolState.WAITING_TO_RECEIVE_DATA);
        if (packets != null && packets.size() > 0) {
            for (int i = 0; i < packets.size(); i++) {

                WorkflowMessage actionStepStart = new WorkflowMessage(DeviceProtocolState.WRITE_START_DFU_COMMAND);
                WorkflowMessage actionStepImg = new WorkflowMessage(DeviceProtocolState.WRITE_IMAGE_SIZE_COMMAND);
                WorkflowMessage actionStepInit = new WorkflowMessage(DeviceProtocolState.WRITE_INIT_DFU_COMMAND);
                WorkflowMessage actionStepReceive = new WorkflowMessage(
                        DeviceProtocolState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND);
                WorkflowMessage actionStepVailed = new WorkflowMessage(
                        DeviceProtocolState.WRITE_VALIDATE_FIRMWARE_COMMAND);

                queue.add(actionStepStart);
                queue.add(actionStepImg);
                queue.add(actionStepInit);
                queue.add(actionStepReceive);
                queue.add(actionStepData);
                queue.add(actionStepVailed);

            }
        }

        queue.add(actionStepAvity);
        queue.add(actionStepWaitData);
        return queue;
    }

    public DeviceCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * Builds the image-size payload that is written to the packet characteristic; its layout
     * depends on whether the packet carries a BT version.
     */
    private byte[] buildPacketHeader() {
        String mLog = ("#ScaleUpdate.BTVersion=" + ByteUtils.formatBytes(currentPacket.getBtVersion()) + ";Model" + currentPacket.getModel());
        printLogMessage(getGeneralLogInfo(this.logTag, mLog, LogType.Warning_Message, null, true));

        // Without a BT version: the little-endian image size followed by up to 8 model bytes, so
        // size 1000 and a 10-byte model give 12 bytes.
        if (currentPacket == null || currentPacket.getBtVersion() == null || currentPacket.getBtVersion().length <= 0) {
            byte[] name = currentPacket.getModel().getBytes();
            if (name.length > 8) {
                byte[] channel = new byte[8];
                System.arraycopy(name, 0, channel, 0, 8);
                name = channel;
            }

            // The byte order is set before asIntBuffer is called, so the view writes the size
            // little-endian.
            ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.asIntBuffer().put(currentImageSize);
            byte[] sizes = buffer.array();
            byte[] data = new byte[sizes.length + name.length];

            System.arraycopy(sizes, 0, data, 0, sizes.length);
            System.arraycopy(name, 0, data, sizes.length, name.length);

            return data;
        }
        else
        {
            // With a BT version: size, 4 model bytes zero-padded, the version, then a 2-byte
            // checksum, all little-endian; with the 4-byte version from FirmwareParser this gives
            // 14 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(currentPacket.getFileSize());
            byte[] names = currentPacket.getModel().getBytes();
            byte[] channel = new byte[4];
            System.arraycopy(names, 0, channel, 0, names.length>4? 4:names.length);
            buffer.put(channel);
            buffer.put(currentPacket.getBtVersion());
            buffer.putShort((short) currentPacket.getChecksum());
            int length = buffer.position();
            byte[] newArray = Arrays.copyOf(buffer.array(), length);
            return newArray;
        }
    }

    /**
     * Drops the finished step from the head and makes the next one current. It returns null when
     * the queue is missing or empty, which executeStep reports as an upgrade failure.
     */
    public synchronized DeviceProtocolState nextAction() {

    	Collection<WorkflowMessage> queue = stepQueue;
    	// Reached when the constructor stopped early; both fields are cleared so no stale step is
    	// acted on.
    	if(queue == null)
    	{
    		currentStep = null;
        	currentAction = null;
    		return null;
    	}
    	
        queue.remove(currentStep);
        currentStep = stepQueue.peek();
        if (currentStep == null || currentStep.getState() == null)
            return null;

        currentAction = currentStep.getState();
        BleLogger.log(this, "next step is :" + currentAction, 3);
        return currentAction;
    }

    /**
     * Sends the payload for one step. It never advances the queue; only the event handlers do
     * that.
     */
    private void executeStep(DeviceProtocolState action) {
        if (action == null) {
            String logString = "failed to handle working flow,program exception....";
            printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Upgrade_Message, null, false));
            notifyState(LSUpgradeState.UpgradeFailure, LSErrorCode.Unknown.getCode());
            return;
        }
        switch (action) {
            case WRITE_START_DFU_COMMAND:
                // Cleared at each packet's start, so that packet's validate step waits for both
                // its write completion and its 0x10/0x04 notification.
                validateAcked = false;
                sendPayload(new byte[]{0x01, (byte) currentPacket.getUpdateType().getValue()}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_IMAGE_SIZE_COMMAND:
                sendPayload(buildPacketHeader(), BleUuids.DEVICE_DFU_PACKET_UUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_INIT_DFU_COMMAND:
                // The payload is 0x08 followed by the two low bytes of little-endian 6, giving
                // {0x08, 0x06, 0x00}.
                byte[] data = new byte[3];
                data[0] = 0x08;
                ByteBuffer b = ByteBuffer.allocate(4);
                b.order(ByteOrder.LITTLE_ENDIAN);
                b.asIntBuffer().put(6);
                System.arraycopy(b.array(), 0, data, 1, 2);
                sendPayload(data, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
                // execute "receive file"
                sendPayload(new byte[]{0x03}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
                // Reset here, before the next packet's image-size step, so that step again waits
                // for both events.
                imageSizeAcked = false;
                sendPayload(new byte[]{0x04}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_ACTIVATE_AND_RESET_COMMAND:
                frameIndex = 0;
                sendPayload(new byte[]{0x05}, BleUuids.DEVICE_DFU_CONTROL_POINT_UUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                // Cleared for each frame, so a pause after a sixth completion lifts only on a 0x11
                // notification that arrives after this send.
                dataReady = false;
                frameIndex ++;
                BleLogger.log(this, "hex file frame count:" + totalFrames + "; current frame number:" + frameIndex, 3);
                updateProgress(FirmwareParser.toPercent(totalFrames, frameIndex));
                // Removes the first pending frame, so pendingChunks must be non-empty when this
                // step runs.
                sendPayload(pendingChunks.remove(0), BleUuids.DEVICE_DFU_PACKET_UUID,
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                break;
            // Last step: nothing is sent, and neither handler advances past it.
            case WAITING_TO_RECEIVE_DATA:
                BleLogger.log(this, "waiting for data.", 2);
                break;
            default:
                String logString = "failed to handle this action,undefined." + action;
                printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Warning_Message, null, true));
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private synchronized void sendPayload(byte[] pay, UUID charater,
                                          int writeType) {
        // Every step's write goes through here, and it is dropped when there is no listener.
        if (listener != null)
            listener.handleDfuResponse(pay, charater, writeType);
    }

    /**
     * Called when a write on the DFU service finishes. It uses currentAction to decide whether to
     * wait, repeat the step or advance, and passes the result to executeStep.
     */
    private void onWriteComplete(byte[] resp, UUID char_uuid) {
    	
        DeviceProtocolState nextAction = null;
        if (currentAction == DeviceProtocolState.WRITE_START_DFU_COMMAND) {
            // The start command advances as soon as its write completes, without waiting for a
            // notification.
            currentAction = nextAction();
            if (currentAction != DeviceProtocolState.WRITE_IMAGE_SIZE_COMMAND) {
                String logString = "#Exception.Step=" + currentAction;
                printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Warning_Message, null, true));
                return;
            }
            // The image-size step is sent only when the current packet has frames and a positive
            // size; otherwise the flow waits here.
            if (this.pendingChunks == null
                    || this.pendingChunks.size() <= 0
                    || this.currentImageSize <= 0) {
                String logString = "#Waiting.Resp=" + currentAction;
                printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Warning_Message, null, true));
                return;
            }

            nextAction = this.currentAction;
        } else if (currentAction == DeviceProtocolState.WRITE_IMAGE_SIZE_COMMAND) {
            // The completion and the 0x10/0x01 notification can arrive in either order; only the
            // second one advances to init.
            if (imageSizeAcked == false) {
                imageSizeAcked = true;
                return;
            }
            nextAction = nextAction();

        } else if (currentAction == DeviceProtocolState.WRITE_INIT_DFU_COMMAND) {
            // receive notification
            receiveAcked = false;
            // Advances to receive-image after re-arming receiveAcked, so the end of the data phase
            // again needs both the last frame's completion and the 0x10/0x03 notification.
            nextAction = nextAction();
        } else if (currentAction == DeviceProtocolState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND) {
            // Reports Upgrading with value 0 before the data starts; notifyState drops this if a
            // failure was already reported.
            notifyState(LSUpgradeState.Upgrading, 0);
            nextAction = nextAction();
        } else if (currentAction == DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE) {

            if (pendingChunks.size() > 0) {
                // For example, after the sixth and twelfth completions since the last 0x11,
                // sending stops unless dataReady was set after the frame went out; onNotification
                // resumes it.
                frameCounter++;
                // every 6th frame waits for the device to report it is ready
                if (frameCounter > 0 && (frameCounter % 6) == 0
                        && dataReady == false)
                    return;
                nextAction = currentAction;
            } else {

                // All frames of this packet have been sent, so the counter restarts for the next
                // packet.
                frameCounter = 0;
                BleLogger.flush();
                if (receiveAcked == false) {
                    receiveAcked = true;
                    return;
                }

                nextAction = nextAction();
            }
        } else if (currentAction == DeviceProtocolState.WRITE_VALIDATE_FIRMWARE_COMMAND) {
            if (validateAcked == false) {
                validateAcked = true;
                return;
            }

            nextAction = nextAction();

        } else if (currentAction == DeviceProtocolState.WRITE_ACTIVATE_AND_RESET_COMMAND) {

            // A null response, or a first byte of 5, counts as the activate command being
            // accepted: the task moves to the wait step and reports success. Any other first byte
            // resends the command.
            if (resp == null || 5 == resp[0]) {
                currentAction = nextAction();
                upgradeState = LSUpgradeState.UpgradeSuccess;
                notifyState(LSUpgradeState.UpgradeSuccess, 0);
                return;
            }

            String logString = "resend activate and reset command...";
            printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Program_Exception, null, true));
            nextAction = currentAction;

        } else {
            // Writes that complete during the wait step, or with no current step, are ignored.
            return;
        }

        executeStep(nextAction);
    }

    /**
     * A 0x11 notification resumes paused frames. A 0x10 notification names in its second byte the
     * command it answers, which is matched against currentAction before the step advances. The
     * payload needs at least two bytes for 0x10.
     */
    private void onNotification(UUID profile, UUID characteristic, byte[] resp) {
        byte op_code = resp[0];
        if (op_code == 0x11) {
            // device is ready to receive data
            dataReady = true;
            frameCounter = 0;
            // Resumes only while frames remain; the last frame's completion handles the end of the
            // data phase.
            if (currentAction == DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE) {
                if (pendingChunks.size() <= 0)
                    return;
                executeStep(currentAction);
            }
            return;
        }

        if (op_code != 0x10)
            return;

        int reqValue = resp[1];

        // Each branch that does not return falls through to executeStep(nextAction()) at the end.
        if (reqValue == 0x01) {
            if (currentAction != DeviceProtocolState.WRITE_IMAGE_SIZE_COMMAND)
                return;
            // next step
            if (imageSizeAcked == false) {
                imageSizeAcked = true;
                return;
            }

        } else if (reqValue == 0x03) {

            if (currentAction != DeviceProtocolState.WRITE_FILE_DATA_TO_DEVICE)
                return;

            if (receiveAcked == false) {
                receiveAcked = true;
                return;
            }

        } else if (reqValue == 0x04) {

            // The next packet is loaded on every 0x10/0x04, before the step check, so its frames
            // and size are ready when its start step runs.
            if (packets.size() > 0) {
                currentPacket = packets.remove(0);
                if (currentPacket != null && currentPacket.getFileSize() > 0) {
                    pendingChunks = ByteUtils.splitBytes(currentPacket.getData(), 20);
                    currentImageSize = currentPacket.getFileSize();
                    String logString = "#onNextFirmwareUpdate=" + currentPacket.getUpdateType() + "; size=" + currentPacket.getFileSize();
                    printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Warning_Message, null, true));
                }
            }

            if (currentAction != DeviceProtocolState.WRITE_VALIDATE_FIRMWARE_COMMAND)
                return;

            if (validateAcked == false) {
                validateAcked = true;
                return;
            }
        } else
            return;

        // execute next step
        executeStep(nextAction());
    }

    /**
     * Reports only increases, so repeated or lower values from toPercent are ignored: 40, 40, 41
     * reports 40 and then 41.
     */
    private void updateProgress(int value) {
        if (progress ==value||
                progress >value){
            return;
        }
        progress = value;
        listener.onFilePushProgress(value);

    }

    private void notifyState(LSUpgradeState state, int value) {
        // Once UpgradeFailure has been stored, every later state, success included, is dropped, so
        // the listener hears at most one failure.
        if(LSUpgradeState.UpgradeFailure==upgradeState)
        {
            return;
        }
        if (LSUpgradeState.UpgradeFailure==state){
            String logString = "failed to upgrade device,progress ="+progress;
            printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Upgrade_Message, null, false));
        }

        upgradeState = state;
        listener.onFilePushState(state, value);
    }

    /**
     * Stores the file and the parsed packets and logs each packet; a null or empty result reports
     * FileFormatError, which reaches the listener while the constructor is still running, and
     * returns false.
     */
    private boolean loadFirmware(File mFimware, String modelNumber) {
        firmwareFile = mFimware;
        packets = FirmwareParser.parseFirmware(mFimware, modelNumber);
        if (packets != null && packets.size() > 0) {

            for (FirmwarePacket mPacket : packets) {

                String logString = "#Firmware.UpdateType=" + mPacket.getUpdateType() + "; size=" + mPacket.getFileSize();
                printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Upgrade_Message, null, true));
            }
            return true;
        } else {
            String logString = "failed to upgrade device,file error...";
            printLogMessage(getGeneralLogInfo(this.logTag, logString, LogType.Upgrade_Message, null, true));

            notifyState(LSUpgradeState.UpgradeFailure, LSErrorCode.FileFormatError.getCode());
        }

        return false;
    }
}
