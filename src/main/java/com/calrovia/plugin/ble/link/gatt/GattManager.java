/*
 * A singleton that owns every connectGatt call and routes system GATT callbacks back to
 * GattConnection2 objects. Connection requests go one at a time: while one device's attempt runs,
 * another request is parked in pendingConnection. finishConnecting, called whenever an attempt
 * ends, schedules the parked request after connectInterval. Queued connects and disconnects,
 * delayed service discovery and the service handoff are posted to a private HandlerThread. Sets
 * keyed by the colon-free, upper-case MAC record which devices are connected and which gatts were
 * closed and must be created again.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 负责 BluetoothDevice.connectGatt：同一时间只发起一个连接请求，其余请求排队；
 * 把系统的 GATT 回调转给连接（GattConnection2）与其处理器
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
public class GattManager extends BleLinkBase {

    /**
     * The default gap, in milliseconds, between the end of one attempt and the sending of a
     * waiting request.
     */
    private static final int CONNECT_INTERVAL = 1000;

    private static GattManager instance;

    private Context context;
    private final Handler handler;
    /**
     * Every map and set here is keyed through keyOf, so a MAC with or without colons, in either
     * case, maps to one key.
     */
    private final Map<String, GattConnection2> connections = new ConcurrentHashMap<>();
    private final Set<String> connectedDevices = new ConcurrentSkipListSet<>();
    /**
     * Devices whose gatt was closed; the next connect to one of them creates a new gatt instead of
     * reusing the old one.
     */
    private final Set<String> closedDevices = new ConcurrentSkipListSet<>();
    /** The gatt of a connectGatt still waiting for its first callback, so that a close ends it too. */
    private final Map<String, BluetoothGatt> openingGatts = new ConcurrentHashMap<>();
    /**
     * The connection whose attempt is in progress, or null when none is.
     */
    private GattConnection2 connectingClient;
    /**
     * At most one waiting request is kept.
     */
    private GattConnection2 pendingConnection;
    private int connectInterval = CONNECT_INTERVAL;
    /**
     * One shared task object, so removeCallbacks can cancel a scheduled send before it is posted
     * again.
     */
    private final Runnable connectRequestTask = new ConnectRequestTask(this);
    private final ConnectRetryListener retryListener = new ConnectRetryListener(this);

    private GattManager() {
        // GATT work posted here runs in order on one background thread.
        HandlerThread thread = new HandlerThread("GattManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized GattManager getInstance() {
        if (instance == null) {
            instance = new GattManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Each init call adds the same listener object, and addRetryCallback ignores it after the
        // first time.
        BluetoothAdapterHelper.getInstance().addRetryCallback(retryListener);
    }

    /**
     * Milliseconds between two connection requests; 0 or less keeps the default.
     */
    public void setConnectInterval(int interval) {
        connectInterval = interval > 0 ? interval : CONNECT_INTERVAL;
    }

    //======== 供本包任务类使用的访问方法 ========

    static void connectOf(GattManager owner, String deviceMac, BluetoothGatt gatt) {
        owner.printLogMessage(owner.getGeneralLogInfo(deviceMac, "#Gatt.Reconnect", LogType.Operating_Msg, null, true));
        // When connect() refuses at once, the attempt is ended here, so a waiting request is not
        // held up and the connection is told of the failure.
        if (!gatt.connect()) {
            GattConnection2 connection = owner.connections.get(keyOf(deviceMac));
            if (connection != null) {
                owner.finishConnecting(connection);
                connection.onConnectionFailed();
            }
        }
    }

    static void disconnectOf(GattManager owner, String deviceMac, BluetoothGatt gatt) {
        owner.printLogMessage(owner.getGeneralLogInfo(deviceMac, "#Gatt.Disconnect", LogType.Close_Gatt_Request, null, true));
        gatt.disconnect();
    }

    /**
     * Bluetooth is back on: a waiting connection request is sent now.
     */
    static void onRetryOf(GattManager owner, int count) {
        GattConnection2 pending = owner.pendingConnection;
        // Sent only when no attempt is running; otherwise the waiting request goes out when that
        // attempt ends.
        if (pending != null && owner.connectingClient == null) {
            owner.sendConnectRequest(pending);
        }
    }

    static GattConnection2 pendingConnectionOf(GattManager owner) {
        return owner.pendingConnection;
    }

    static int connectIntervalOf(GattManager owner) {
        return owner.connectInterval;
    }

    static void sendConnectRequestOf(GattManager owner, GattConnection2 connection) {
        owner.sendConnectRequest(connection);
    }

    static void printLogOf(GattManager owner, String deviceMac, LogType logType, String msg, int level) {
        // Levels 2 and below pass true as the last log flag; higher levels pass false.
        owner.printLogMessage(owner.getGeneralLogInfo(deviceMac, msg, logType, null, level <= 2));
    }

    private static String keyOf(String mac) {
        // For example, "a1:b2" becomes "A1B2", and null becomes the empty string.
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    //======== 连接 ========

    /**
     * While another device is still connecting, the request waits and is sent one interval after
     * that attempt ends; a newer request replaces a waiting one.
     */
    public synchronized void connect(String deviceMac, GattConnection2 connection) {
        if (connection == null) {
            return;
        }
        // The connection is registered before any wait, so closeGatt and connectOf can find it by
        // MAC while it waits.
        connections.put(keyOf(deviceMac), connection);
        // A request for the connection already in progress, or one that arrives after the other
        // attempt has stopped connecting, is sent at once.
        if (connectingClient != null && connectingClient != connection && connectingClient.isConnecting()) {
            pendingConnection = connection;
            printLogMessage(getGeneralLogInfo(deviceMac, "#Connect.Waiting=" + connectingClient.getDeviceMac(), LogType.Operating_Msg, null, true));
            return;
        }
        sendConnectRequest(connection);
    }

    private synchronized void sendConnectRequest(GattConnection2 connection) {
        // Clearing the waiting slot when its request is taken keeps that request from being sent a
        // second time.
        if (pendingConnection == connection) {
            pendingConnection = null;
        }
        String mac = connection.getDeviceMac();
        // The attempt is marked in progress before the checks below, so every failure path must
        // call finishConnecting to free the slot.
        connectingClient = connection;
        connection.setConnecting(true);
        connection.notifyStateChanged(mac, ConnectStateMapper.Connecting);
        connection.scheduleTimeout(connection.getConfig().getConnectionTimeout());
        BluetoothDevice device = connection.getBluetoothDevice();
        if (device == null || context == null) {
            printLogMessage(getGeneralLogInfo(mac, "failed to connect device,no bluetooth device.", LogType.Connect_Failure, null, true));
            finishConnecting(connection);
            connection.onConnectionFailed();
            return;
        }
        BluetoothGatt gatt = connection.getGatt();
        // An existing gatt is reused on the handler thread unless the connection asks for a new
        // one or the device's gatt has been closed since.
        if (gatt != null && !connection.shouldRecreateGatt() && !closedDevices.contains(keyOf(mac))) {
            handler.post(new ConnectTask(this, mac, gatt));
            return;
        }
        // Cleared because a new gatt is about to be created for this device.
        closedDevices.remove(keyOf(mac));
        // A new callback for each gatt ties every event of that gatt to this connection.
        BluetoothGattCallback callback = new DeviceGattCallback(connection);
        connection.setGattCallback(callback);
        printLogMessage(getGeneralLogInfo(mac, "#Gatt.Connect=" + mac + "; mode=" + connection.getConnectMode(), LogType.Operating_Msg, null, true));
        BluetoothGatt newGatt = null;
        try {
            // autoConnect is false, so the stack makes one direct LE connection attempt rather
            // than waiting in the background.
            newGatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            printLogMessage(getGeneralLogInfo(mac, "failed to connect device,no permission.", LogType.Check_Permission, null, true));
        }
        if (newGatt != null) {
            // Kept until the first state callback, so a close that comes in between can still
            // close this gatt.
            openingGatts.put(keyOf(mac), newGatt);
        } else {
            finishConnecting(connection);
            connection.onConnectionFailed();
        }
    }

    private synchronized void finishConnecting(GattConnection2 connection) {
        // Called for any connection, but only the one in progress frees the slot and schedules the
        // waiting request.
        connection.setConnecting(false);
        if (connectingClient == connection) {
            connectingClient = null;
            if (pendingConnection != null) {
                // Removing before posting keeps at most one send scheduled.
                handler.removeCallbacks(connectRequestTask);
                handler.postDelayed(connectRequestTask, connectInterval);
            }
        }
    }

    public void disconnectGatt(BluetoothGatt gatt, String deviceMac, boolean now) {
        if (gatt == null) {
            return;
        }
        // With now set, the disconnect runs on the caller's thread; otherwise a DisconnectTask is
        // queued behind earlier handler work.
        if (now) {
            disconnectOf(this, deviceMac, gatt);
        } else {
            handler.post(new DisconnectTask(this, deviceMac, gatt));
        }
    }

    /**
     * Closes the link for good; no callback follows a close.
     */
    public synchronized void closeGatt(String deviceMac, BluetoothGatt gatt, boolean keepClient) {
        String key = keyOf(deviceMac);
        connectedDevices.remove(key);
        // Marked closed so that the next connect creates a new gatt rather than reusing this one.
        closedDevices.add(key);
        GattConnection2 connection = connections.get(key);
        // Any waiting request for this device is withdrawn.
        if (pendingConnection == connection) {
            pendingConnection = null;
        }
        if (connection != null) {
            finishConnecting(connection);
            // keepClient leaves the connection registered, so a later connect or reconnect can
            // still find it by MAC.
            if (!keepClient) {
                connections.remove(key);
            }
        }
        BluetoothGatt opening = openingGatts.remove(key);
        // A gatt that is still opening is closed here unless it is the same gatt closed just
        // below, so it is not closed twice.
        if (opening != null && opening != gatt) {
            opening.close();
        }
        if (gatt != null) {
            printLogMessage(getGeneralLogInfo(deviceMac, "#Gatt.Close", LogType.Close_Gatt, null, true));
            gatt.disconnect();
            gatt.close();
        }
    }

    public boolean isDeviceConnected(String deviceKey) {
        // True from a successful connection callback until the next disconnect, close or release.
        return connectedDevices.contains(keyOf(deviceKey));
    }

    public synchronized void release() {
        // Each gatt is closed directly, and closedDevices is left as it is, so later connects to
        // those devices still create new gatts.
        for (GattConnection2 connection : connections.values()) {
            if (connection.getGatt() != null) {
                connection.getGatt().close();
            }
        }
        for (BluetoothGatt opening : openingGatts.values()) {
            opening.close();
        }
        openingGatts.clear();
        connections.clear();
        connectedDevices.clear();
        connectingClient = null;
        pendingConnection = null;
        // A scheduled send of the waiting request is cancelled before ManagerStopTask is posted.
        handler.removeCallbacks(connectRequestTask);
        handler.post(new ManagerStopTask(this));
    }

    /**
     * 单个连接的系统 GATT 回调
     */
    private class DeviceGattCallback extends BluetoothGattCallback {

        private final GattConnection2 connection;

        DeviceGattCallback(GattConnection2 connection) {
            this.connection = connection;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            final String mac = connection.getDeviceMac();
            printLogMessage(getGeneralLogInfo(mac, "#onConnectionStateChange=" + newState + "; status=" + status, LogType.Ble_Event_Change, null, true));
            // Any state callback ends the opening phase, so closeGatt no longer has to close this
            // gatt through openingGatts.
            openingGatts.remove(keyOf(mac));
            // Whether it connected or failed, the attempt is over, and this frees the slot for a
            // waiting request.
            finishConnecting(connection);
            // Any other combination, such as CONNECTED with a failure status, matches neither
            // branch and is only logged.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                connectedDevices.add(keyOf(mac));
                connection.onGattStateChanged(mac, gatt, ConnectStateMapper.GattConnected);
                // Service discovery waits for the configured delay, and a discoverServices call
                // that is refused is answered with a disconnect.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!gatt.discoverServices()) {
                            gatt.disconnect();
                        }
                    }
                }, connection.getConfig().getServiceDiscoveryDelayTime());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectedDevices.remove(keyOf(mac));
                // Marked closed because the gatt is closed on the next line and cannot be reused.
                closedDevices.add(keyOf(mac));
                // Closed before listeners are told, so the gatt they receive is already closed.
                gatt.close();
                connection.onGattStateChanged(mac, gatt, ConnectStateMapper.Disconnected);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            final String mac = connection.getDeviceMac();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                printLogMessage(getGeneralLogInfo(mac, "failed to discover services,status=" + status, LogType.Warning_Message, null, true));
                gatt.disconnect();
                return;
            }
            // The GattConnection is built and handed over on the handler thread, not on the
            // callback thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connection.connectWithService(mac, gatt, new GattConnection(gatt));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            IBGattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattCharacteristicWrite(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The older callback form forwards to the one that passes the value, so both forms
            // follow one path.
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            IBGattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattCharacteristicRead(characteristic.getService().getUuid(), characteristic.getUuid(), value, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            IBGattHandler worker = connection.getWorker();
            // Null values are dropped here, while reads pass them on.
            if (worker != null && value != null) {
                // The clone gives the handler its own array, separate from the one the
                // characteristic holds.
                worker.onGattCharacteristicChanged(characteristic.getService().getUuid(), characteristic.getUuid(), value.clone());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            IBGattHandler worker = connection.getWorker();
            if (worker != null) {
                BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                // The handler receives the owning characteristic's service and UUID, not the
                // descriptor's UUID.
                worker.onGattDescriptorWrite(characteristic.getService().getUuid(), characteristic.getUuid(), status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            IBGattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattMtuChanged(gatt, mtu, status);
            }
        }
    }
}
