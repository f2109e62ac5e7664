/*
 * Drives a firmware upload as a state machine that moves forward on MTU, write-complete and notify
 * callbacks, not in a loop. start reads the file and asks for an MTU. The MTU callback, or a
 * request that is not made, sends the start command with length and CRC. Each completed write
 * sends the next frame until the file is used up, then the verify command, and completion of that
 * write reports success. Notifications can only end the upload with a failure. All device I/O and
 * reporting go through five protected methods that forward to the owner and that subclasses may
 * override.
 */
package com.calrovia.plugin.ble.device.proto.upgrade;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.DeviceCallback;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.DataParseUtils;
import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

/**
 * 设备升级服务（A700）上的固件升级，所有写入都经 A702：
 * <pre>
 * 0x01 开始 | 文件大小(4) | CRC-32(4)（有应答写）
 * 文件数据按 MTU 逐帧写入（无应答写）
 * 0x04 结束校验（有应答写）；0x05 取消
 * </pre>
 * 每次写入完成后发下一步；设备在 A701 上通知 0x01/0x04 | 非 0 状态或 0xFF | 错误码 表示失败。
 * 子类把写入、MTU、进度与状态交给各自的协议处理器。
 */
public class OtaPlugin {

    public static final UUID WRITE_CHARACTERISTIC = BleUuids.APOLLO_DFU_WRITE_CHARACTERISTIC_UUID;
    private static final int CMD_START = 0x01;
    private static final int CMD_VERIFY = 0x04;
    private static final int CMD_CANCEL = 0x05;
    private static final int CMD_ERROR = 0xFF;
    /**
     * The usable frame size becomes the granted MTU minus the 3-byte ATT header.
     */
    private static final int REQUEST_MTU = 247;
    private static final int WRITE_NO_RESPONSE = 1;
    private static final int WRITE_DEFAULT = 2;

    private enum Phase { Idle, Start, Data, Verify, Done }

    private final FirmwareUpgradeDevice owner;
    protected final String deviceMac;
    protected final File file;
    private byte[] firmware;
    /**
     * 20 bytes is what one write carries at the default MTU of 23; this changes only after a
     * successful MTU change.
     */
    private int frameSize = 20;
    private int offset;
    private int lastProgress = -1;
    /**
     * Idle until sendStart, then Start, Data and Verify in that order; Done ends the upload and is
     * set on success, failure, cancel or an unreadable or empty file.
     */
    private Phase phase = Phase.Idle;

    private final DeviceCallback callback = new DeviceCallback() {
        @Override
        public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] data) {
            handleNotify(data);
        }

        @Override
        public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] data, GattPacket packet) {
            // Writes to any other characteristic do not move the upload forward.
            if (WRITE_CHARACTERISTIC.equals(characteristic)) {
                handleWriteDone();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && mtu > 3) {
                // On a failed change, or an MTU of 3 or less, the frame size stays as it was, and
                // the start command is still sent.
                frameSize = mtu - 3;
            }
            // sendStart does nothing once the phase has left Idle, so a second MTU callback has no
            // effect.
            sendStart();
        }
    };

    public OtaPlugin(FirmwareUpgradeDevice owner, String deviceMac, File file) {
        this.owner = owner;
        this.deviceMac = deviceMac;
        this.file = file;
    }

    /**
     * With a null owner, each forwarding method below must be overridden, because each one calls
     * owner directly.
     */
    protected OtaPlugin(String deviceMac, File file) {
        this(null, deviceMac, file);
    }

    //======== 交给协议处理器的操作 ========

    protected void writeControl(byte[] data) {
        // Control commands use write type 2 (acknowledged); file frames use type 1, which
        // shouldPrintData relies on to recognise them.
        owner.sendDfuResponse(data, WRITE_CHARACTERISTIC, WRITE_DEFAULT);
    }

    protected void writeData(byte[] data) {
        owner.sendDfuBytes(data, WRITE_CHARACTERISTIC, WRITE_NO_RESPONSE);
    }

    protected boolean requestMtu(int mtu) {
        return owner.requestMtuSize(mtu);
    }

    protected void notifyProgress(int progress) {
        owner.reportUpgradeProgress(progress);
    }

    protected void notifyState(LSUpgradeState state, int errorCode) {
        owner.onUpgradeStateChanged(state, errorCode);
    }

    //======== 升级过程 ========

    public DeviceCallback getCallback() {
        return callback;
    }

    public DeviceCallback getHandler() {
        return callback;
    }

    public DeviceCallback getGattHandler() {
        return callback;
    }

    /**
     * Reads the file and asks for a larger MTU; the start command follows the MTU change, or goes
     * at once when no request can be made.
     */
    public void start() {
        // The whole file is held in memory for the length of the upload.
        firmware = FileUtils2.readBytes(file);
        if (firmware == null || firmware.length == 0) {
            phase = Phase.Done;
            notifyState(LSUpgradeState.UpgradeFailure, LSErrorCode.FileNotFound.getCode());
            return;
        }
        notifyProgress(0);
        // When no MTU request is made, the start command goes out now with the 20-byte frame size.
        if (!requestMtu(REQUEST_MTU)) {
            sendStart();
        }
    }

    public void cancel() {
        // Cancelling twice, or after success or failure, sends nothing.
        if (phase == Phase.Done) {
            return;
        }
        phase = Phase.Done;
        writeControl(new byte[]{CMD_CANCEL});
    }

    /**
     * File frames are not logged, everything else is.
     */
    public boolean shouldPrintData(UUID service, int writeType, byte[] data) {
        // Only type-1 writes during the Data phase are left out of the log; the four methods below
        // give the same answer.
        return !(phase == Phase.Data && writeType == WRITE_NO_RESPONSE);
    }

    public boolean checkPermission(UUID service, int writeType, byte[] data) {
        return shouldPrintData(service, writeType, data);
    }

    public boolean verifyWritePacket(UUID service, int writeType, byte[] data) {
        return shouldPrintData(service, writeType, data);
    }

    public boolean checkFileData(UUID service, int writeType, byte[] data) {
        return shouldPrintData(service, writeType, data);
    }

    public boolean checkPrintPermission(UUID service, int writeType, byte[] data) {
        return shouldPrintData(service, writeType, data);
    }

    private void sendStart() {
        if (phase != Phase.Idle || firmware == null) {
            return;
        }
        phase = Phase.Start;
        // Nine bytes: the command byte, then the file length and the CRC as big-endian 32-bit
        // ints; for example, a 1000-byte file starts 01 00 00 03 E8, followed by the CRC.
        ByteBuffer buffer = ByteBuffer.allocate(9).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) CMD_START);
        buffer.putInt(firmware.length);
        buffer.putInt((int) ByteUtils.computeCrc(firmware));
        writeControl(buffer.array());
    }

    private void handleWriteDone() {
        // Completion of the start command's write, not a device notification, opens the data
        // phase.
        if (phase == Phase.Start) {
            phase = Phase.Data;
            offset = 0;
            sendNextFrame();
        } else if (phase == Phase.Data) {
            sendNextFrame();
        } else if (phase == Phase.Verify) {
            phase = Phase.Done;
            // Success rests on the verify write completing; a non-zero verify status arrives
            // instead as a notification and is handled in handleNotify.
            notifyProgress(100);
            notifyState(LSUpgradeState.UpgradeSuccess, LSErrorCode.Success.getCode());
        }
    }

    private void sendNextFrame() {
        // Reached on the completion after the last frame, and that is when verify is sent.
        if (offset >= firmware.length) {
            phase = Phase.Verify;
            writeControl(new byte[]{CMD_VERIFY});
            return;
        }
        // For example, a 100-byte file with 20-byte frames is sent as 0–20, 20–40 and so on; after
        // the fifth frame offset is 100, and the next completion sends verify.
        int end = Math.min(firmware.length, offset + frameSize);
        byte[] frame = Arrays.copyOfRange(firmware, offset, end);
        offset = end;
        int progress = DataParseUtils.getProcessValue(firmware.length, offset);
        // Values below 100 are reported only when they change; 100 is reported only on the success
        // path.
        if (progress != lastProgress && progress < 100) {
            lastProgress = progress;
            notifyProgress(progress);
        }
        writeData(frame);
    }

    private void handleNotify(byte[] data) {
        if (data == null || data.length == 0 || phase == Phase.Done || phase == Phase.Idle) {
            return;
        }
        int command = data[0] & 0xFF;
        // A one-byte notification counts as status 0.
        int status = data.length > 1 ? data[1] & 0xFF : 0;
        // Failure is a 0xFF command, or a non-zero status on a start or verify reply; any other
        // notification is ignored.
        boolean failed = command == CMD_ERROR || ((command == CMD_START || command == CMD_VERIFY) && status != 0);
        if (failed) {
            phase = Phase.Done;
            // A verify failure maps to FileVerificationFailed, and every other failure maps to
            // DeviceUnsupported.
            int errorCode = command == CMD_VERIFY ? LSErrorCode.FileVerificationFailed.getCode() : LSErrorCode.DeviceUnsupported.getCode();
            notifyState(LSUpgradeState.UpgradeFailure, errorCode);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{mac=" + deviceMac + ", file=" + file + ", phase=" + phase + ", offset=" + offset + '}';
    }
}
