/*
 * Base for device protocol handlers: it owns one device's GATT operation queue and turns reads,
 * chunked writes, notification switches and MTU requests into queued GattOperations. The read,
 * notification and MTU methods call handleNextBluetoothGattEvent after queuing, and the write
 * methods leave that to the caller. handleNextBluetoothGattEvent starts the head operation against
 * the connection's BluetoothGatt, or reports done markers and failures. GATT results come in
 * through the onGatt methods and are moved onto the worker Handler. There they take the matching
 * running operation off the queue and go to the post hooks, and then the next operation is
 * started. Nothing is queued until init has created the queue, and onConnected supplies the link
 * that getGatt reads.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.BleUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * 协议处理器基类：持有连接与 GATT 操作队列，执行读、写、通知开关与 MTU 请求，
 * 并把 GATT 事件转到处理器的工作线程上
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
public abstract class IBGattHandler extends IBGattHandler2 {

    /**
     * Standard client characteristic configuration descriptor (0x2902); writing it turns
     * notifications or indications on or off on the device.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Default ATT payload per write: the 23-byte minimum MTU minus the 3-byte ATT header.
     */
    private static final int DEFAULT_FRAME_SIZE = 20;

    protected Context mContext;
    public Handler mWorkerHandler;
    public String mDeviceAddress;
    public GattConnection2 gattClient;
    public GattConnection mDeviceGattService;
    public GattOperationQueue mGattEventProcessor;
    protected GattCallback mGattCallback;
    protected boolean isFirmwareUpdating;
    protected String debugKey;
    // Bytes per write once an MTU is negotiated; 20 until then.
    protected int mtuPayload = DEFAULT_FRAME_SIZE;

    public IBGattHandler(String deviceMac) {
        this.mDeviceAddress = deviceMac;
    }

    @Override
    public void init(Context context, Handler handler, GattCallback callback) {
        this.mContext = context;
        this.mWorkerHandler = handler;
        this.mGattCallback = callback;
        // The queue reports results and timeouts through a HandlerGattEventCallback bound to this
        // handler, and its timeout is posted on the same worker handler as the GATT events.
        this.mGattEventProcessor = new GattOperationQueue(mDeviceAddress, handler, new HandlerGattEventCallback(this));
    }

    @Override
    public void onConnected(GattConnection2 connection, GattConnection gattConnection, int connectStatus) {
        this.gattClient = connection;
        this.mDeviceGattService = gattConnection;
        // A new link starts at the default MTU, so frames go back to 20 bytes until
        // onGattMtuChanged reports a new MTU; clearing the queue keeps operations meant for the
        // previous link from running on this one.
        this.mtuPayload = DEFAULT_FRAME_SIZE;
        this.isFirmwareUpdating = false;
        if (mGattEventProcessor != null) {
            mGattEventProcessor.clear();
        }
    }

    /**
     * Queued operations are kept so that subclasses can still report the unsent ones.
     */
    @Override
    public void onDisconnect(DisconnectReason closeReason) {
        if (mGattEventProcessor != null) {
            // Only the running operation is dropped, so isBusy turns false and its timeout cannot
            // fire after the link is gone.
            mGattEventProcessor.cancelCurrent();
        }
    }

    @Override
    public void onCancel(int connectionId) {
        if (mGattEventProcessor != null) {
            // Unlike onDisconnect, a cancel empties the whole queue as well.
            mGattEventProcessor.clear();
        }
    }

    /**
     * Handlers that sync data say so; others never hold a sync.
     */
    @Override
    public boolean isDataSync() {
        return false;
    }

    public boolean isFirmwareUpdating() {
        return isFirmwareUpdating;
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getWorkerHandler() {
        return mWorkerHandler;
    }

    public Queue<GattOperation> getBluetoothGattEventQueue() {
        // Null before init; callers get the queue object itself, not a copy, so changes they make
        // affect what runs next.
        return mGattEventProcessor != null ? mGattEventProcessor.getQueue() : null;
    }

    public void clearBluetoothGattEventQueue() {
        if (mGattEventProcessor != null) {
            mGattEventProcessor.clear();
        }
    }

    /**
     * Stops the connection timeout of the link.
     */
    public void cancelTaskTimeout() {
        if (gattClient != null) {
            gattClient.removeTimeout();
        }
    }

    //======== 回调给连接 ========

    public void callbackDeviceData(Object data) {
        if (mGattCallback != null) {
            mGattCallback.invokeCallback(data);
        }
    }

    public void callbackConnectState(ConnectStateMapper state) {
        // A successful connection stops the link's connection timeout before listeners hear of it.
        if (state == ConnectStateMapper.ConnectSuccess) {
            cancelTaskTimeout();
        }
        if (mGattCallback != null) {
            mGattCallback.notifyStateChanged(mDeviceAddress, state);
        }
    }

    public void callbackCharacteristicStatusChange(CharacteristicAction action, UUID characteristic, UUID service) {
        // Passes the arguments on in service-then-characteristic order, the reverse of this
        // method's own signature.
        postCharacteristicActionStateChange(action, service, characteristic);
    }

    /**
     * Drops the link; reconnecting is left to the handler's reconnect permission.
     */
    public void cancelDeviceConnected(DisconnectReason reason) {
        if (gattClient != null) {
            gattClient.cancelGatt(reason);
        }
    }

    public void onSettingPushResults(String address, String pushKey, boolean isSuccess, LSErrorCode errorCode) {
        if (gattClient != null) {
            gattClient.onSettingPushResults(address, pushKey, isSuccess, errorCode);
        }
    }

    public void onSettingPushResponse(String address, String pushKey, Object callbackData) {
        if (gattClient != null) {
            gattClient.onSettingPushResponse(address, pushKey, callbackData);
        }
    }

    public void onFilePushStateChanged(String address, String pushKey, int state, int errorCode) {
        if (gattClient != null) {
            gattClient.onFilePushStateChanged(address, pushKey, state, errorCode);
        }
    }

    public void onFilePushProgressChanged(String address, String pushKey, int progress) {
        if (gattClient != null) {
            gattClient.onFilePushProgressChanged(address, pushKey, progress);
        }
    }

    //======== 入队操作 ========

    /**
     * Queues the data in frames of 20 bytes. The caller starts the queue.
     */
    public void writePacket(byte[] data, UUID service, UUID characteristic, int writeType, int cmd, String msgKey) {
        queueWrite(data, service, characteristic, writeType, cmd, msgKey, DEFAULT_FRAME_SIZE);
    }

    /**
     * Queues the data in frames of the negotiated payload size. The caller starts the queue.
     */
    public void writeBytes(byte[] data, UUID service, UUID characteristic, int writeType, int cmd, String msgKey) {
        queueWrite(data, service, characteristic, writeType, cmd, msgKey, mtuPayload);
    }

    private void queueWrite(byte[] data, UUID service, UUID characteristic, int writeType, int cmd, String msgKey, int frameSize) {
        if (data == null || mGattEventProcessor == null) {
            return;
        }
        // Ceiling division: 45 bytes at 20 per frame gives (45 + 19) / 20 = 3 frames of 20, 20 and
        // 5 bytes. Empty data still yields one empty frame through the max. frameSize stays at
        // least 1 because mtuPayload only takes mtu - 3 for an mtu above 3.
        int count = Math.max(1, (data.length + frameSize - 1) / frameSize);
        for (int i = 0; i < count; i++) {
            GattPacket packet = new GattPacket();
            packet.setMsgKey(msgKey);
            packet.setData(Arrays.copyOfRange(data, i * frameSize, Math.min(data.length, (i + 1) * frameSize)));
            packet.setService(service);
            packet.setCharacteristic(characteristic);
            packet.setCmd(cmd);
            // Each frame carries the total length, its 1-based index and the frame count, so the
            // last frame is the one whose index equals the count.
            packet.setLength(data.length);
            packet.setWriteMode(writeType);
            packet.setFrameIndex(i + 1);
            packet.setFrameCount(count);
            // Each frame becomes its own queued write, so frames go out in order, one per
            // completed GATT write.
            GattOperation operation = new GattOperation(CharacteristicAction.WriteCharacteristic, service, characteristic);
            operation.setPacket(packet);
            mGattEventProcessor.addOperation(operation);
        }
    }

    /**
     * Reads the readable characteristics whose tags are listed (all when null), in list order,
     * then reports ReadDone. Returns false when none could be queued.
     */
    public boolean readCharacteristic(List<String> tags) {
        BluetoothGatt gatt = getGatt();
        if (gatt == null || mGattEventProcessor == null) {
            return false;
        }
        // With tags, the list follows tag order, and a characteristic matched by two tags is added
        // twice and so read twice.
        List<BluetoothGattCharacteristic> found = new ArrayList<>();
        if (tags == null) {
            for (BluetoothGattService service : gatt.getServices()) {
                found.addAll(service.getCharacteristics());
            }
        } else {
            for (String tag : tags) {
                for (BluetoothGattService service : gatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        if (matches(tag, characteristic.getUuid())) {
                            found.add(characteristic);
                        }
                    }
                }
            }
        }
        BluetoothGattCharacteristic last = null;
        for (BluetoothGattCharacteristic characteristic : found) {
            // Characteristics without the read property are skipped, so a tag naming only a notify
            // characteristic queues nothing.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
                continue;
            }
            last = characteristic;
            mGattEventProcessor.addOperation(new GattOperation(CharacteristicAction.ReadCharacteristic,
                    characteristic.getService().getUuid(), characteristic.getUuid()));
        }
        // Nothing readable means no ReadDone either, so the caller learns of it only through the
        // false result.
        if (last == null) {
            return false;
        }
        // The ReadDone marker carries the last read's service and characteristic and is reported
        // once the reads before it have left the queue.
        mGattEventProcessor.addOperation(new GattOperation(CharacteristicAction.ReadDone, last.getService().getUuid(), last.getUuid()));
        handleNextBluetoothGattEvent();
        return true;
    }

    public boolean enableCharacteristic(List<String> tags, Object scope) {
        return switchCharacteristics(tags, scope, true);
    }

    public boolean disableCharacteristic(List<String> tags, Object scope) {
        return switchCharacteristics(tags, scope, false);
    }

    /**
     * Queues a notification switch for every notifying characteristic in the scope whose tag is
     * listed (all when null), followed by EnableDone or DisableDone, which is reported even when
     * nothing was queued.
     */
    private boolean switchCharacteristics(List<String> tags, Object scope, boolean enable) {
        if (mGattEventProcessor == null) {
            return false;
        }
        boolean added = false;
        // With nothing matched, the done marker names the connection's main service and a null
        // characteristic.
        UUID lastService = mDeviceGattService != null ? mDeviceGattService.getMainServiceUuid() : null;
        UUID lastCharacteristic = null;
        for (BluetoothGattCharacteristic characteristic : characteristicsOf(scope)) {
            int props = characteristic.getProperties();
            if ((props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                continue;
            }
            if (tags != null && !containsTag(tags, characteristic.getUuid())) {
                continue;
            }
            lastService = characteristic.getService().getUuid();
            lastCharacteristic = characteristic.getUuid();
            // Switches are queued in the order the scope lists the characteristics.
            mGattEventProcessor.addOperation(new GattOperation(enable ? CharacteristicAction.EnableCharacteristic
                    : CharacteristicAction.DisableCharacteristic, lastService, lastCharacteristic));
            added = true;
        }
        // Queued behind the switches above, so the done result waits until each of them has
        // finished.
        mGattEventProcessor.addOperation(new GattOperation(enable ? CharacteristicAction.EnableDone
                : CharacteristicAction.DisableDone, lastService, lastCharacteristic));
        handleNextBluetoothGattEvent();
        return added;
    }

    private List<BluetoothGattCharacteristic> characteristicsOf(Object scope) {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        BluetoothGatt gatt = getGatt();
        // A Map counts by its values, which are then handled as a Collection below.
        if (scope instanceof Map) {
            scope = ((Map<?, ?>) scope).values();
        }
        // A UUID scope is taken as a service UUID and adds all its characteristics; an unknown
        // service or no link adds nothing.
        if (scope instanceof UUID) {
            BluetoothGattService service = gatt != null ? gatt.getService((UUID) scope) : null;
            if (service != null) {
                list.addAll(service.getCharacteristics());
            }
        } else if (scope instanceof Collection) {
            for (Object item : (Collection<?>) scope) {
                if (item instanceof BluetoothGattCharacteristic) {
                    list.add((BluetoothGattCharacteristic) item);
                } else if (item instanceof UUID && gatt != null) {
                    BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, null, (UUID) item);
                    if (characteristic != null) {
                        list.add(characteristic);
                    }
                }
            }
        }
        // Characteristics of whatever services IBGattUtils.servicesOf finds in the scope are
        // appended after those gathered above.
        for (BluetoothGattService service : IBGattUtils.servicesOf(scope)) {
            list.addAll(service.getCharacteristics());
        }
        return list;
    }

    /**
     * Returns false when no link is up. The result arrives through postMtuChanged.
     */
    public boolean requestMtu(int mtu) {
        if (getGatt() == null || mGattEventProcessor == null) {
            return false;
        }
        // No service or characteristic: execute sends the MTU straight to
        // BluetoothGatt.requestMtu.
        GattOperation operation = new GattOperation(CharacteristicAction.RequestMtu, null, null);
        operation.setMtu(mtu);
        mGattEventProcessor.addOperation(operation);
        handleNextBluetoothGattEvent();
        return true;
    }

    //======== 执行队列 ========

    /**
     * Starts the next queued operation unless one is running. Done markers are reported as soon as
     * they reach the head of the queue.
     */
    public synchronized void handleNextBluetoothGattEvent() {
        // A running operation keeps the next one waiting; the write, read, descriptor and MTU
        // callbacks call this again once they have taken the running one off.
        if (mGattEventProcessor == null || mGattEventProcessor.isBusy()) {
            return;
        }
        GattOperation operation = mGattEventProcessor.peek();
        if (operation == null) {
            return;
        }
        CharacteristicAction action = operation.getAction();
        // Done markers are returned from here before start, so they never reach BluetoothGatt and
        // no timeout is armed for them.
        if (action == CharacteristicAction.ReadDone || action == CharacteristicAction.EnableDone || action == CharacteristicAction.DisableDone) {
            mGattEventProcessor.getEventCallback().onResult(operation, true);
            return;
        }
        BluetoothGatt gatt = getGatt();
        // start comes before the GATT call so the timeout covers it; on failure removeOperation
        // clears the running slot and the timeout again.
        mGattEventProcessor.start(operation);
        // No link counts as a failed start, and execute is not called.
        boolean started = gatt != null && execute(gatt, operation);
        if (!started) {
            printLogMessage(getGeneralLogInfo(mDeviceAddress, "failed to start gatt operation=" + operation, LogType.Warning_Message, null, true));
            mGattEventProcessor.removeOperation(operation);
            if (action == CharacteristicAction.RequestMtu) {
                // The handler still hears about the MTU so its workflow can go on.
                postMtuChanged(gatt, mtuPayload + 3, BluetoothGatt.GATT_FAILURE);
            }
            // Reported after removal, so the failed operation is no longer at the head of the
            // queue when the callback runs.
            mGattEventProcessor.getEventCallback().onResult(operation, false);
        }
    }

    private boolean execute(BluetoothGatt gatt, GattOperation operation) {
        if (operation.getAction() == CharacteristicAction.RequestMtu) {
            // The MTU request needs no characteristic, so it skips the lookup below.
            return gatt.requestMtu(operation.getMtu());
        }
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, operation.getService(), operation.getCharacteristic());
        // An operation whose characteristic is not on the device fails to start and is reported as
        // a failure.
        if (characteristic == null) {
            return false;
        }
        switch (operation.getAction()) {
            case WriteCharacteristic:
                GattPacket packet = operation.getPacket();
                // Any write mode other than no-response, such as the signed type, goes out as a
                // default write that waits for a response.
                characteristic.setWriteType(packet.getWriteMode() == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                characteristic.setValue(packet.getData());
                // checkFileDataPrintPermission decides whether the bytes are logged; writeMode 1
                // is WRITE_TYPE_NO_RESPONSE.
                if (checkFileDataPrintPermission(operation.getService(), packet.getWriteMode(), packet.getData())) {
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Write=" + ByteUtils.toHexString(packet.getData()),
                            packet.getWriteMode() == 1 ? LogType.Write_No_Response : LogType.Write_Response, BleUtils.getUuidTag(operation.getCharacteristic()), false));
                }
                return gatt.writeCharacteristic(characteristic);
            case ReadCharacteristic:
                return gatt.readCharacteristic(characteristic);
            case EnableCharacteristic:
            case DisableCharacteristic:
                boolean enable = operation.getAction() == CharacteristicAction.EnableCharacteristic;
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // Local notification is set up first; a missing configuration descriptor still
                // fails the start after that.
                if (!gatt.setCharacteristicNotification(characteristic, enable) || descriptor == null) {
                    return false;
                }
                if (!enable) {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                // The switch finishes when onGattDescriptorWrite reports this descriptor write.
                return gatt.writeDescriptor(descriptor);
            default:
                return false;
        }
    }

    private BluetoothGatt getGatt() {
        return gattClient != null ? gattClient.getGatt() : null;
    }

    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID service, UUID characteristic) {
        if (characteristic == null) {
            return null;
        }
        for (BluetoothGattService item : gatt.getServices()) {
            // With a null service every service is searched in getServices order, and the first
            // characteristic with that UUID is returned.
            if (service != null && !service.equals(item.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic found = item.getCharacteristic(characteristic);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean containsTag(List<String> tags, UUID uuid) {
        for (String tag : tags) {
            if (matches(tag, uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tag is a 16-bit short form such as "2A19" or a full UUID string.
     */
    private static boolean matches(String tag, UUID uuid) {
        // Compared case-insensitively, so "2a19" matches too; a null tag or UUID never matches.
        return tag != null && uuid != null && (tag.equalsIgnoreCase(BleUtils.getUuidTag(uuid)) || tag.equalsIgnoreCase(uuid.toString()));
    }

    //======== GATT 事件（由 GattManager 在蓝牙回调线程调用，转到工作线程处理） ========

    private void runOnWorker(Runnable task) {
        // Without a worker handler, as before init, the event is dropped rather than run on the
        // calling thread.
        if (mWorkerHandler != null) {
            mWorkerHandler.post(task);
        }
    }

    /**
     * The operation is taken off the queue before the handler hears of the write.
     */
    public void onGattCharacteristicWrite(final UUID service, final UUID characteristic, final byte[] value, final int status) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                GattOperation operation = mGattEventProcessor.getCurrentOperation();
                GattPacket packet = null;
                // Only a running write to the same characteristic UUID is completed here; the
                // service is not compared, and otherwise the hook gets a null packet.
                if (operation != null && operation.getAction() == CharacteristicAction.WriteCharacteristic
                        && characteristic.equals(operation.getCharacteristic())) {
                    packet = operation.getPacket();
                    // A failed status still completes the frame; only the packet's success flag
                    // records the failure.
                    packet.setSuccess(status == BluetoothGatt.GATT_SUCCESS);
                    // Because the queue is idle by then, writes the hook queues start on the
                    // handleNextBluetoothGattEvent call that follows.
                    mGattEventProcessor.removeOperation(operation);
                }
                postCharacteristicWrite(service, characteristic, value, packet);
                handleNextBluetoothGattEvent();
            }
        });
    }

    /**
     * A failed read is handed on as a timeout of that read.
     */
    public void onGattCharacteristicRead(final UUID service, final UUID characteristic, final byte[] value, final int status) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                GattOperation operation = mGattEventProcessor.getCurrentOperation();
                if (operation != null && operation.getAction() == CharacteristicAction.ReadCharacteristic
                        && characteristic.equals(operation.getCharacteristic())) {
                    // The read is completed before its status is checked, so a failed read still
                    // frees the queue for the next operation.
                    mGattEventProcessor.removeOperation(operation);
                }
                printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Read=" + ByteUtils.toHexString(value) + "; status=" + status,
                        LogType.Read_Character, BleUtils.getUuidTag(characteristic), false));
                // On failure the value is not passed on; with no running operation the failure is
                // only logged.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    postCharacteristicRead(service, characteristic, value);
                } else if (operation != null) {
                    postGattOperationTimeout(CharacteristicAction.ReadCharacteristic, operation);
                }
                handleNextBluetoothGattEvent();
            }
        });
    }

    public void onGattCharacteristicChanged(final UUID service, final UUID characteristic, final byte[] value) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (checkFileDataPrintPermission(service, 0, value)) {
                    printLogMessage(getGeneralLogInfo(mDeviceAddress, "#Notify=" + ByteUtils.toHexString(value),
                            LogType.Data_Parse, BleUtils.getUuidTag(characteristic), false));
                }
                // Notifications belong to no queued operation, so the queue is neither changed nor
                // advanced here.
                postCharacteristicChange(service, characteristic, value);
            }
        });
    }

    public void onGattDescriptorWrite(final UUID service, final UUID characteristic, final int status) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                GattOperation operation = mGattEventProcessor.getCurrentOperation();
                if (operation != null && characteristic.equals(operation.getCharacteristic())
                        && (operation.getAction() == CharacteristicAction.EnableCharacteristic
                        || operation.getAction() == CharacteristicAction.DisableCharacteristic)) {
                    mGattEventProcessor.removeOperation(operation);
                    // Only a successful enable is announced; a disable or a failed write just
                    // frees the queue.
                    if (status == BluetoothGatt.GATT_SUCCESS && operation.getAction() == CharacteristicAction.EnableCharacteristic) {
                        postCharacteristicActionStateChange(CharacteristicAction.EnableCharacteristic, service, characteristic);
                    }
                }
                handleNextBluetoothGattEvent();
            }
        });
    }

    public void onGattMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                GattOperation operation = mGattEventProcessor.getCurrentOperation();
                // Any running MTU request is completed by this result, whatever MTU it asked for.
                if (operation != null && operation.getAction() == CharacteristicAction.RequestMtu) {
                    mGattEventProcessor.removeOperation(operation);
                }
                // A failed or too small result keeps the current payload; an MTU of 185 gives 182
                // bytes per frame for writeBytes.
                if (status == BluetoothGatt.GATT_SUCCESS && mtu > 3) {
                    mtuPayload = mtu - 3;
                }
                // The hook hears of every MTU result, success or not, after the payload is
                // updated.
                postMtuChanged(gatt, mtu, status);
                handleNextBluetoothGattEvent();
            }
        });
    }
}
