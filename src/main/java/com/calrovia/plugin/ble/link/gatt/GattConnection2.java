/*
 * Manages one BLE GATT connection to a device. It owns a dedicated handler thread, picks a
 * protocol worker from the registered handlers once the device's services are known, and turns
 * GATT state changes into listener callbacks, reconnect attempts or a final failure. Connection
 * requests go through GattManager, connectWithService builds and starts the worker, and later
 * state changes arrive at onGattStateChanged. Reconnects are counted in reconnectCount;
 * ReconnectTask and TimeoutTask run on the worker thread and use the same permission check.
 * cancelConnection marks the connection user-cancelled, which makes every later permission check
 * fail, and then quits the thread.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.BleUtils;

public final class GattConnection2 extends GattHandlerRegistry implements GattEventListener, GattCallback {

    private ConnectMode connectMode;
    private BluetoothGatt gatt;
    private BluetoothDevice bluetoothDevice;
    private GattEventListener listener;
    /**
     * Last state recorded by notifyStateChanged; it starts as Unknown and is the value the state
     * listener receives.
     */
    private ConnectStateMapper connectState;
    private GattClientConfig config;
    /**
     * Protocol handler built by the registry for the device's services. It is null until
     * connectWithService or changeConnectMode succeeds, and the task classes and WorkerHandler
     * read it directly on the worker thread.
     */
    protected IBGattHandler worker;
    private Context context;

    private Handler workerHandler;
    private HandlerThread workerThread;

    private boolean connecting;
    /**
     * Reconnect attempts so far. Zero means the next reconnect connects at once; any larger value
     * delays it by the configured reconnect time. It is set to zero only in the constructor.
     */
    private int reconnectCount;
    /**
     * Makes cancelGatt send the GATT disconnect only once. It is set on disconnect or cancel and
     * cleared only by connectWithService.
     */
    private boolean cancelled;
    private GattConnection mainService;
    protected String tag;
    private ConnectionStateListener stateListener;
    protected String deviceMac;
    protected LSUpgradeState upgradeState;
    private DeviceParams deviceParams;
    /**
     * Each task is a single instance kept in a field, so removeCallbacks can drop the pending copy
     * before a new one is posted or when the worker is cleared.
     */
    private Runnable reconnectTask = new ReconnectTask(this);
    private Runnable timeoutTask = new TimeoutTask(this);
    private BluetoothGattCallback gattCallback;
    private DisconnectReason disconnectReason;
    /**
     * Set only by cancelConnection and never cleared in this class; once it is true, every
     * shouldReconnect call refuses.
     */
    private boolean userCancelled;
    protected IDeviceSetting deviceSetting;

    @SuppressLint("DefaultLocale")
    public GattConnection2(Context context, DeviceParams mDevice, ConnectMode connectMode) {

        deviceParams = mDevice;
        // The MAC is upper-cased once here and that form is used for logging, worker creation and
        // GattManager calls.
        deviceMac = mDevice.getDeviceMac().toUpperCase();
        this.context = context;


        // Each connection gets its own looper thread, named after its MAC. The worker handler and
        // the posted reconnect and timeout tasks all run on it.
        workerThread = new HandlerThread("WorkerHandler[" + deviceMac + "]");
        workerThread.start();
        workerHandler = new WorkerHandler(this, workerThread.getLooper());
        // Raising the priority after start still takes effect, since Thread.setPriority applies to
        // a running thread.
        workerThread.setPriority(Thread.MAX_PRIORITY);
        this.connectMode = connectMode;
        reconnectCount = 0;
        config = new GattClientConfig();
        worker = null;

        connecting = false;
        gatt = null;
        disconnectReason = DisconnectReason.Unknown;
        connectState = ConnectStateMapper.Unknown;

        // The device lookup falls back in order: known device, cached device, then a remote device
        // for the MAC. If all three fail, the field stays null, which makes shouldRecreateGatt
        // return true.
        bluetoothDevice = BluetoothAdapterHelper.getInstance().getDeviceByMac(deviceMac);
        if (bluetoothDevice == null) {
            bluetoothDevice = BluetoothAdapterHelper.getInstance().getCachedDeviceByMac(deviceMac);
        }
        if (bluetoothDevice == null) {
            bluetoothDevice = BluetoothAdapterHelper.getInstance().getRemoteDeviceByMac(deviceMac);
        }
    }

    /**
     * These static accessors let the package's task classes reach private state and methods. The
     * two log-building variants do the same thing, and so do the two log-printing ones.
     */
    public static int reconnectCountOf(GattConnection2 connection) {
        return connection.reconnectCount;
    }

    public static LogInfo getSupperLogInfoOf(GattConnection2 connection, String deviceMac, String message,
            LogType logType, String extra, boolean enabled) {
        return connection.getSupperLogInfo(deviceMac, message, logType, extra, enabled);
    }

    public static void printLogOf(GattConnection2 connection, LogInfo logInfo) {
        connection.printLogMessage(logInfo);
    }

    public static boolean shouldReconnectOf(GattConnection2 connection, int count, String lastMethod) {
        return connection.shouldReconnect(count, lastMethod);
    }

    public static LogInfo buildLogInfoOf(GattConnection2 connection, String deviceMac, String message,
            LogType logType, String extra, boolean enabled) {
        return connection.getSupperLogInfo(deviceMac, message, logType, extra, enabled);
    }

    public static ConnectMode connectModeOf(GattConnection2 connection) {
        return connection.connectMode;
    }

    public static void printLogMessageOf(GattConnection2 connection, LogInfo logInfo) {
        connection.printLogMessage(logInfo);
    }


    public ConnectStateMapper getConnectState() {
        return connectState;
    }

    /**
     * Only one timeout is ever pending, because calling this again restarts the countdown. For
     * example, scheduleTimeout(60000) called again after 30 s fires 60 s after the second call.
     * When it fires, TimeoutTask cancels the worker and reports failure.
     */
    public void scheduleTimeout(int timeout) {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(timeoutTask);
            workerHandler.postDelayed(timeoutTask, timeout);
        }
    }

    public void setGattCallback(BluetoothGattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    public void setDeviceSetting(IDeviceSetting setting) {
        this.deviceSetting = setting;
    }

    public void setUpgradeState(LSUpgradeState upgradeState) {
        this.upgradeState = upgradeState;
    }

    /**
     * The listener is replaced before the state check, so it receives later file-push and setting
     * callbacks even when this push is not sent. A null message returns before anything changes.
     */
    public void pushMessage(PushMessage pushMessage, GattEventListener listener) {
        if (pushMessage == null) {
            return;
        }
        this.listener = listener;

        String logMsg;
        IBGattHandler iBGattHandler = worker;
        if (iBGattHandler != null) {
            logMsg = worker.getClass().getSimpleName();
        } else {
            logMsg = "NULL";
        }
        // The message is sent only when the state is ConnectSuccess and a worker exists; otherwise
        // it is dropped with a warning, not queued.
        if (connectState == ConnectStateMapper.ConnectSuccess && worker != null) {
            worker.postPushMessage(pushMessage);
        } else {
            LogInfo logInfo = getGeneralLogInfo(null,
                    "failed to send push msg to device=" + deviceMac + "[" + logMsg + "], not connect=" + connectState,
                    LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
        }
    }


    public void setConnectMode(ConnectMode mode) {
        this.connectMode = mode;
    }


    /**
     * Rebuilds the worker for the new mode from the same discovered services without reconnecting.
     * If no handler is registered for the mode, the whole connection is cancelled.
     */
    public void changeConnectMode(ConnectMode mode, ConnectionStateListener connectionStateListener) {
        printLogMessage(getGeneralLogInfo(deviceMac,
                "update connect mode=" + connectMode + ", to=" + mode,
                LogType.Warning_Message, null, true));

        stateListener = connectionStateListener;
        connectMode = mode;
        notifyStateChanged(deviceMac, ConnectStateMapper.Connecting);
        worker = createHandler(connectMode, deviceMac, mainService);
        if (worker == null) {
            printLogMessage(getGeneralLogInfo(deviceMac, "failed to create connection worker,undefined:" + deviceMac,
                    LogType.Warning_Message, null, true));
            cancelConnection();
            return;
        }
        // This point is reached only with a worker, and createHandler returns one only for a
        // non-null connection, so mainService is set here.
        printLogMessage(getGeneralLogInfo(deviceMac,
                "mainService=" + BleUtils.formatUuid(mainService.getMainServiceUuid()) + "; cls=" +
                        worker.getClass().getSimpleName(), LogType.Warning_Message, null, true));
        // init must come before onConnected. It gives the worker the context, this connection's
        // handler and this object as its event listener.
        worker.init(context, workerHandler, this);
        worker.onConnected(this, mainService, reconnectCount);
    }

    public void setListener(GattEventListener listener) {
        this.listener = listener;
    }

    /**
     * A Close reason always closes the GATT through GattManager, even on a connection that is
     * already cancelled. The disconnect below happens at most once until connectWithService clears
     * the flag.
     */
    public void cancelGatt(DisconnectReason disconnectReason) {
        if (DisconnectReason.Close == disconnectReason) {
            GattManager.getInstance().closeGatt(deviceMac, gatt, false);
        }
        if (cancelled) {
            return;
        }
        printLogMessage(getPrintLogInfo("cancel gatt connection with status =" + disconnectReason, 3));

        cancelled = true;
        GattManager.getInstance().disconnectGatt(gatt, deviceMac, false);
    }

    /**
     * Replaces the state listener and resets the reason. With reconnectCount 0 it connects at
     * once; otherwise it posts ReconnectTask after the reconnect time. For example, count 1 waits
     * 5000 ms, and a newer call replaces an attempt that is still pending.
     */
    public void reconnect(ConnectionStateListener connectionStateListener) {
        stateListener = connectionStateListener;
        disconnectReason = DisconnectReason.Unknown;

        if (reconnectCount == 0) {
            GattManager.getInstance().connect(deviceMac, this);
        } else {
            long delay = config.getReconnectTime();

            workerHandler.removeCallbacks(reconnectTask);
            workerHandler.postDelayed(reconnectTask, delay);
        }
    }

    public void invokeCallback(Object callbackData) {
        if (stateListener != null) {
            // The listener gets the MAC as formatted by BleUtils.formatMac, not the stored
            // upper-case form.
            String mac = BleUtils.formatMac(deviceMac);
            stateListener.onCallbackData(mac, this, callbackData);
        } else {
            printLogMessage(getGeneralLogInfo(deviceMac,
                    "failed to invoked methods of callbackData,no listener." + callbackData,
                    LogType.Warning_Message, null, true));
        }
    }

    public void setTag(String mTag) {
        tag = mTag;
    }


    /**
     * Clears the cancelled flag, keeps the service set for later mode changes, and creates and
     * starts the worker for the current mode.
     */
    public void connectWithService(String deviceMac, BluetoothGatt gatt, GattConnection connection) {

        cancelled = false;
        mainService = connection;
        worker = createHandler(connectMode, deviceMac, mainService);
        if (worker == null) {
            printLogMessage(getGeneralLogInfo(deviceMac, "failed to create connection worker,undefined:" + deviceMac,
                    LogType.Warning_Message, null, true));
            // In Pair mode a missing handler only returns and leaves the link as it is; the other
            // modes cancel the connection.
            if (connectMode == ConnectMode.Pair) {
                return;
            }
            cancelConnection();
            return;
        }
        printLogMessage(getGeneralLogInfo(deviceMac,
                "#MainService=" + BleUtils.formatUuid(mainService.getMainServiceUuid()) + "; cls=" +
                        worker.getClass().getSimpleName() + "; adv=" + deviceParams.getAdvertisementData() + "; mode=" + connectMode + "[" + deviceParams.getWorkingMode() + "]",
                LogType.Warning_Message, null, true));
        worker.init(context, workerHandler, this);

        worker.onConnected(this, mainService, reconnectCount);
    }

    /**
     * Every state change stores the GATT and goes through notifyStateChanged first; only
     * Disconnected runs the reconnect logic below.
     */
    public void onGattStateChanged(String address, BluetoothGatt gatt, ConnectStateMapper state) {
        this.gatt = gatt;
        notifyStateChanged(address, state);

        if (ConnectStateMapper.Disconnected == state) {
            // The reason is Abnormal unless the user cancelled, in which case it is Request; the
            // worker receives this value in onDisconnect.
            disconnectReason = DisconnectReason.Abnormal;
            if (isUserCancelled()) {
                disconnectReason = DisconnectReason.Request;
            }
            cancelled = true;

            // The check uses the count before it is incremented. Without a worker the limit is
            // three: counts 0, 1 and 2 pass and lead to reconnects 1, 2 and 3, while count 3
            // reports connect failure instead.
            if (worker == null) {
                if (!shouldReconnect(reconnectCount, "onStateChanged")) {
                    notifyConnectFailure();
                    return;
                }
                reconnectCount++;
                printLogMessage(getSupperLogInfo(deviceMac,
                        "send connection request again without worker=[" + deviceMac + "]; count=" + reconnectCount, LogType.Reconnect_Message, null, true));
            } else {
                // The worker hears of the disconnect before the decision, and in this branch its
                // getReconnectPermission sets the limit.
                worker.onDisconnect(disconnectReason);
                if (!shouldReconnect(reconnectCount, "onStateChanged")) {
                    notifyConnectFailure();
                    return;
                }
                reconnectCount++;
            }
            reconnect(stateListener);
        }
    }

    /**
     * Refuses when the user has cancelled or Bluetooth is off. Otherwise it allows count < 3 when
     * there is no worker, or whatever the worker's getReconnectPermission returns. A refusal is
     * logged with the caller's tag.
     */
    private boolean shouldReconnect(int count, String lastMethod) {


        boolean blntooth = BluetoothAdapterHelper.getInstance().isBluetoothEnabled();
        boolean permission = false;
        if (worker == null) {
            permission = isUserCancelled() ? false : count < 3;
        } else {
            permission = isUserCancelled() ? false : worker.getReconnectPermission(count);
        }
        permission = permission && BluetoothAdapterHelper.getInstance().isBluetoothEnabled();

        if (!permission) {
            String logMsg = "#OnReconnectFails=" + deviceMac + ", count=" + reconnectCount +
                    "[userCancel=" + isUserCancelled() + "]" + ", tag=" + lastMethod + ", BT=" + blntooth;
            printLogMessage(getSupperLogInfo(deviceMac, logMsg, LogType.Warning_Message, null, true));
        }
        return permission;
    }

    public void notifyStateChanged(String deviceMac, ConnectStateMapper state) {

        // A second Disconnected in a row is only logged, so the listener hears about a disconnect
        // once.
        if (connectState == ConnectStateMapper.Disconnected && state == ConnectStateMapper.Disconnected) {
            LogInfo logInfo = getPrintLogInfo(">> onStateChanged=" + state + ", currentState=" + connectState + ", forDevice=" + this.deviceMac, 1);
            printLogMessage(logInfo);
            return;
        } else if (state == ConnectStateMapper.Disconnected && (connectState == ConnectStateMapper.Unknown || connectState == ConnectStateMapper.Connecting)) {
            connectState = state;
            // a disconnect while still connecting is hidden from the listener if a reconnect will follow
            if (shouldReconnect(reconnectCount, "#OnStateChangedCallback")) {
                LogInfo logInfo = getGeneralLogInfo(this.deviceMac, "#OnStateChanged.Masking = " + state + ",count=" + reconnectCount,
                        LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
                return;
            }
        }
        connectState = state;
        // The listener's MAC is upper-cased with colons removed, so aa:bb:cc:dd:ee:ff becomes
        // AABBCCDDEEFF; a null MAC is passed on as null.
        String destDeviceMac = deviceMac != null ? deviceMac.toUpperCase().replace(":", "") : deviceMac;
        if (stateListener != null) {
            stateListener.onStateChanged(destDeviceMac, connectState, this);
        }
    }


    public void setConnecting(boolean blnConnecting) {
        this.connecting = blnConnecting;
    }

    public void removeTimeout() {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Both this and isDataSync report false while there is no worker.
     */
    public boolean isFirmwareUpdating() {
        if (worker != null) {
            return worker.isFirmwareUpdating();
        }
        return false;
    }

    public boolean isDataSync() {
        if (worker != null) {
            return worker.isDataSync();
        }
        return false;
    }


    /**
     * The count is raised first, so reconnect always takes the delayed path. The permission check
     * happens when ReconnectTask runs, not here.
     */
    public void onConnectionFailed() {
        reconnectCount++;
        printLogMessage(getGeneralLogInfo(deviceMac, "onConnectionFailed,device=" + deviceMac + ", count=" + reconnectCount,
                LogType.Warning_Message, null, true));
        reconnect(stateListener);
    }


    public void cancelConnection() {
        // userCancelled is set before the notify so that shouldReconnect refuses. The Disconnected
        // state then reaches the listener instead of being masked.
        userCancelled = true;
        disconnectReason = DisconnectReason.Request;
        notifyStateChanged(deviceMac, ConnectStateMapper.Disconnected);

        // The GATT is closed and disconnected first; then the worker thread and its pending tasks
        // are stopped.
        cancelGatt(DisconnectReason.Close);
        clearWorker();
    }


    /**
     * Removes the pending reconnect and timeout tasks, then quits the thread with quitSafely. That
     * still delivers messages already due but drops later ones, and afterwards posts to
     * workerHandler are not delivered.
     */
    public void clearWorker() {

        String logString = GattConnection2.class.getSimpleName();
        try {

            if (workerHandler != null) {
                workerHandler.removeCallbacks(reconnectTask);
                workerHandler.removeCallbacks(timeoutTask);
            }
            if (workerThread != null) {
                LogInfo logInfo = getSupperLogInfo(deviceMac, "clear worker:" + logString + "[" + deviceMac + "]",
                        LogType.Warning_Message, null, true);
                printLogMessage(logInfo);
                workerThread.quitSafely();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogInfo logInfo = getSupperLogInfo(deviceMac, "failed to clear handler,has exception:" + logString,
                    LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
        }

    }


    public int getReconnectCount() {
        return reconnectCount;
    }

    public void notifyConnectFailure() {
        if (stateListener != null) {
            stateListener.onConnectFailure(deviceMac, this);
        }
    }

    public GattClientConfig getConfig() {
        return config;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isUserCancelled() {
        return userCancelled;
    }

    public IBGattHandler getWorker() {
        return worker;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public void onFilePushProgressChanged(String address, String pushKey, int progress) {
        if (listener != null) {
            listener.onFilePushProgressChanged(deviceMac, pushKey, progress);
        } else {
            Log.w("LS-BLE", "#onFilePushProgressChanged.Miss,no listener,msg=" + pushKey);
        }
    }

    @Override
    public void onFilePushStateChanged(String address, String pushKey, int state, int count) {
        if (listener != null) {
            listener.onFilePushStateChanged(deviceMac, pushKey, state, count);
        } else {
            Log.w("LS-BLE", "#onFilePushStateChanged.Miss,no listener,msg=" + pushKey + "; state=" + state);
        }
        // After forwarding, the worker is asked to move on to the next file for the same push key,
        // whether or not a listener got the event.
        IBGattHandler2 gattHandler2 = null;
        if (worker != null) {
            gattHandler2 = worker;
        }
        if (gattHandler2 != null) {
            gattHandler2.syncNextFile(pushKey);
        }
    }

    @Override
    public void onSettingPushResponse(String address, String pushKey, Object callbackData) {
        if (listener != null) {
            listener.onSettingPushResponse(deviceMac, pushKey, callbackData);
        } else {
            Log.w("LS-BLE", "#PushResponse.Miss,no listener,msg=" + pushKey);
        }
    }

    @Override
    public void onSettingPushResults(String address, String pushKey, boolean isSuccess, LSErrorCode failureCode) {
        if (listener != null) {
            listener.onSettingPushResults(deviceMac, pushKey, isSuccess, failureCode);
        } else {
            Log.w("LS-BLE", "#PushResults.Miss,no listener,msg=" + pushKey);
        }
    }

    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    public ConnectMode getConnectMode() {
        return connectMode;
    }

    public boolean isRefreshGatt() {
        if (config != null) {
            return config.isRefreshGatt();
        }
        return false;
    }


    public String getAddress() {
        return deviceMac;
    }


    public BluetoothGatt getGatt() {
        return gatt;
    }


    /**
     * True when no device was found, its address is empty, or no GATT callback has been set; false
     * only for a device with an address and a callback.
     */
    public boolean shouldRecreateGatt() {
        if (bluetoothDevice != null && !TextUtils.isEmpty(bluetoothDevice.getAddress())) {
            if (gattCallback == null) {
                return true;
            }
            return false;
        }
        return true;
    }

    public DeviceParams getDeviceParams() {
        return deviceParams;
    }

    public LSUpgradeState getUpgradeState() {
        return upgradeState;
    }

    public IDeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public GattEventListener getListener() {
        return listener;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the same value as getConnectState; the info, mode and file-setting accessors below
     * likewise duplicate earlier ones.
     */
    public ConnectStateMapper getConnectionState() {
        return connectState;
    }

    public DeviceParams getDeviceInfo() {
        return deviceParams;
    }

    public ConnectMode getConnectionMode() {
        return connectMode;
    }

    public void setConnectionMode(ConnectMode mode) {
        this.connectMode = mode;
    }

    /**
     * Delegates to cancelGatt, so a Close reason also closes the GATT.
     */
    public void disconnect(DisconnectReason reason) {
        cancelGatt(reason);
    }

    public void setFileSetting(IDeviceSetting setting) {
        this.deviceSetting = setting;
    }
}
