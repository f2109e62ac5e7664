/*
 * Keeps one GattConnection2 per device in a sorted concurrent map, keyed by the MAC address with
 * colons removed and upper-cased. It also owns a handler thread that the private constructor
 * starts once and that other components use. init must run before connect, because connect refuses
 * to start any link while the context is null. connect, removeClient and clearAll are synchronized
 * on the single instance, so deciding whether to reuse, reconnect or create a link happens in one
 * step with the map update; findClient reads the map without the lock.
 */
package com.calrovia.plugin.ble.device.logic;

import android.content.Context;
import android.os.HandlerThread;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.ConnectionStateListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 管理各设备的连接（GattConnection2），以去掉冒号的大写 MAC 为键；并提供同步用的工作线程
 */
public class BleConnectionManager extends BleLinkBase {

    private static BleConnectionManager instance;

    private Context context;
    private final HandlerThread workThread;
    private final ConcurrentSkipListMap<String, GattConnection2> clientMap = new ConcurrentSkipListMap<>();

    private BleConnectionManager() {
        workThread = new HandlerThread("BleConnectionManager");
        workThread.start();
    }

    public static synchronized BleConnectionManager getInstance() {
        if (instance == null) {
            instance = new BleConnectionManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept when there is one, so a passed-in Activity is not the
        // object held for the singleton's lifetime.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public HandlerThread getWorkThread() {
        return workThread;
    }

    public ConcurrentSkipListMap<String, GattConnection2> getClientMap() {
        return clientMap;
    }

    private static String keyOf(String macOrBroadcastId) {
        // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; null maps to an empty key instead
        // of throwing.
        return macOrBroadcastId == null ? "" : macOrBroadcastId.replace(":", "").toUpperCase();
    }

    public GattConnection2 findClient(String mac) {
        // A null address returns null without looking up the empty key.
        return mac == null ? null : clientMap.get(keyOf(mac));
    }

    /**
     * A device that already has a link, up or being set up, may not be connected again.
     */
    public boolean isBlocked(String broadcastId) {
        GattConnection2 client = findClient(broadcastId);
        return client != null && !client.isUserCancelled();
    }

    public boolean isBluetoothAvailable() {
        return BluetoothAdapterHelper.getInstance().isEnabled();
    }

    /**
     * Starts a link in the given mode. A link the device already has is kept: one that is up
     * switches to the new mode, one that is down connects again, one being set up is left alone.
     * An upgrade link from before is reused when it belongs to the device.
     */
    public synchronized void connect(LSDeviceInfo info, ConnectMode mode, ConnectionStateListener listener, GattConnection2 otaClient) {
        if (info == null || info.getMacAddress() == null || context == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to connect device,no device or context.", LogType.Connect_Failure, null, true));
            return;
        }
        String key = keyOf(info.getMacAddress());
        GattConnection2 client = clientMap.get(key);
        // A link the user cancelled counts as absent: it falls through and is replaced by a new or
        // reused client under the same key.
        if (client != null && !client.isUserCancelled()) {
            // When the link is already connected in the same mode nothing is done, and the new
            // listener is not attached.
            if (client.getConnectState() == ConnectStateMapper.ConnectSuccess) {
                if (client.getConnectMode() != mode) {
                    client.changeConnectMode(mode, listener);
                }
            } else if (!client.isConnecting() && client.getConnectState() != ConnectStateMapper.GattConnected
                    && client.getConnectState() != ConnectStateMapper.Connecting) {
                client.setConnectMode(mode);
                client.reconnect(listener);
            }
            return;
        }
        // An upgrade link is reused only when its address normalizes to the same key and the user
        // has not cancelled it; otherwise a fresh connection is built from the device info.
        if (otaClient != null && key.equals(keyOf(otaClient.getDeviceMac())) && !otaClient.isUserCancelled()) {
            client = otaClient;
            client.setConnectMode(mode);
        } else {
            client = new GattConnection2(context, info, mode);
        }
        // The client is stored before reconnect is called, so findClient and isBlocked already see
        // it while it is being set up.
        clientMap.put(key, client);
        printLogMessage(getGeneralLogInfo(info.getMacAddress(), "#Connect=" + key + "; mode=" + mode, LogType.Operating_Msg, null, true));
        client.reconnect(listener);
    }

    /**
     * Closes and forgets the device's link.
     */
    public synchronized void removeClient(String macOrBroadcastId) {
        GattConnection2 client = clientMap.remove(keyOf(macOrBroadcastId));
        if (client != null) {
            // The client leaves the map before it is cancelled; an unknown address does nothing.
            client.cancelConnection();
        }
    }

    public synchronized void clearAll() {
        for (GattConnection2 client : clientMap.values()) {
            client.cancelConnection();
        }
        // Every client is cancelled before the map is emptied, and connect cannot run in between
        // because both methods hold the instance lock.
        clientMap.clear();
    }
}
