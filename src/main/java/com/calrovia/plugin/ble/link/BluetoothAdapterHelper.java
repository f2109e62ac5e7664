/*
 * A process-wide singleton around the system Bluetooth adapter. init stores the application
 * context and the BluetoothManager. Later calls use the manager's adapter when there is one and
 * the default adapter otherwise. It finds devices among system GATT connections and bonded
 * devices, keeps its own address-keyed cache of scanned devices, and passes adapter state
 * broadcasts on to the registered RetryCallback listeners, counting each return to STATE_ON.
 */
package com.calrovia.plugin.ble.link;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calrovia.plugin.ble.utils.BleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统蓝牙适配器的封装：开关状态、按 MAC 查找设备、扫描到的设备缓存、蓝牙状态广播
 */
@SuppressLint("MissingPermission")
public class BluetoothAdapterHelper {

    private static BluetoothAdapterHelper instance;

    private Context context;
    private BluetoothManager bluetoothManager;
    /**
     * Keys are device addresses in upper case; getCachedDeviceByMac upper-cases its formatted MAC
     * the same way, so both sides must use one address format to match.
     */
    private final Map<String, BluetoothDevice> scanCache = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the broadcast loop can iterate while listeners are added from other
     * threads.
     */
    private final List<RetryCallback> callbacks = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;
    /**
     * Counts STATE_ON broadcasts since the receiver was registered; nothing resets it, so onRetry
     * gets a running total.
     */
    private int retryCount;

    private BluetoothAdapterHelper() {
    }

    public static synchronized BluetoothAdapterHelper getInstance() {
        if (instance == null) {
            instance = new BluetoothAdapterHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context rather than the one passed in stops this long-lived
        // singleton from holding on to a shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public BluetoothAdapter getAdapter() {
        if (bluetoothManager != null && bluetoothManager.getAdapter() != null) {
            return bluetoothManager.getAdapter();
        }
        // Used when init has not run or when the manager has no adapter.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isBluetoothEnabled() {
        return isEnabled();
    }

    public void addRetryCallback(RetryCallback callback) {
        // The same listener object is kept only once, so it is called once per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Listens to the system Bluetooth state: every change goes to onStatusChanged, and each return
     * to STATE_ON also to onRetry.
     */
    public synchronized void registerReceiver(Context ctx) {
        // Registration happens at most once; later calls return here.
        if (receiver != null) {
            return;
        }
        if (context == null) {
            // init runs when it has not yet been called, so registration uses the application
            // context.
            init(ctx);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Every listener sees every state, including the turning-on and off states; ERROR
                // is used when the extra is missing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                for (RetryCallback callback : callbacks) {
                    callback.onStatusChanged(state);
                }
                if (state == BluetoothAdapter.STATE_ON) {
                    // The count goes up before listeners are told, so the first return to STATE_ON
                    // gives onRetry(1).
                    retryCount++;
                    for (RetryCallback callback : callbacks) {
                        callback.onRetry(retryCount);
                    }
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * A device the system knows: connected over GATT or bonded.
     */
    public BluetoothDevice getDeviceByMac(String mac) {
        // Devices connected over GATT are searched before bonded ones, and addresses are compared
        // without regard to case.
        String address = BleUtils.formatMac(mac);
        if (address == null) {
            return null;
        }
        for (BluetoothDevice device : getSystemConnectedDevices()) {
            if (address.equalsIgnoreCase(device.getAddress())) {
                return device;
            }
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    return device;
                }
            }
        }
        return null;
    }

    public BluetoothDevice getCachedDeviceByMac(String mac) {
        String address = BleUtils.formatMac(mac);
        // Null when the MAC cannot be formatted or when no scan has cached that address.
        return address != null ? scanCache.get(address.toUpperCase()) : null;
    }

    public BluetoothDevice getRemoteDeviceByMac(String mac) {
        String address = BleUtils.formatMac(mac);
        BluetoothAdapter adapter = getAdapter();
        // checkBluetoothAddress accepts only upper-case hex, so the formatted MAC is upper-cased;
        // this check also keeps getRemoteDevice from throwing on an invalid address.
        if (address == null || adapter == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            return null;
        }
        return adapter.getRemoteDevice(address.toUpperCase());
    }

    public void cacheDevice(BluetoothDevice device) {
        if (device != null && device.getAddress() != null) {
            // A later scan of the same address replaces the cached object.
            scanCache.put(device.getAddress().toUpperCase(), device);
        }
    }

    /**
     * Devices connected over GATT at system level, by this or any other app.
     */
    public List<BluetoothDevice> getSystemConnectedDevices() {
        List<BluetoothDevice> list = new ArrayList<>();
        try {
            // The manager is not asked while the adapter is off, and a thrown exception such as a
            // SecurityException leaves the list empty.
            if (bluetoothManager != null && isEnabled()) {
                list.addAll(bluetoothManager.getConnectedDevices(BluetoothProfile.GATT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Forgets the devices seen in scans.
     */
    public void stop() {
        // Only the scan cache is cleared; the receiver and the listeners stay registered.
        scanCache.clear();
    }

    public Context getContext() {
        return context;
    }
}
