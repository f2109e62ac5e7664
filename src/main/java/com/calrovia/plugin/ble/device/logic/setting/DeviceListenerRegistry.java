/*
 * Holds one lazily created DeviceListener per device in a process-wide singleton, keyed by the MAC
 * with colons removed and upper-cased, so "aa:bb:cc:dd:ee:ff" and "AABBCCDDEEFF" share a queue.
 * register creates a queue or rebinds the existing one, and remove drops it and fails what it
 * held.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各设备设置队列（DeviceListener）的登记表，以去掉冒号的大写 MAC 为键。
 * 协议处理器在连接成功时以自己的工作 Handler 登记。
 */
public class DeviceListenerRegistry {

    private static DeviceListenerRegistry instance;

    private final Map<String, DeviceListener> listeners = new ConcurrentHashMap<>();

    private DeviceListenerRegistry() {
    }

    public static synchronized DeviceListenerRegistry getInstance() {
        if (instance == null) {
            instance = new DeviceListenerRegistry();
        }
        return instance;
    }

    private static String keyOf(String mac) {
        // register and remove turn a null MAC into the empty-string key; getListener returns null
        // for null instead.
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    /**
     * Creates the device's queue, or moves an existing one onto the new handler.
     */
    public synchronized DeviceListener register(String mac, Handler handler) {
        // The lock makes the lookup and put one step, so two registers for one MAC cannot make two
        // queues.
        DeviceListener listener = listeners.get(keyOf(mac));
        if (listener == null) {
            listener = new DeviceListener(mac, handler);
            listeners.put(keyOf(mac), listener);
        } else {
            // The existing queue keeps its pending commands and takes this call's spelling of the
            // MAC.
            listener.setHandler(handler);
            listener.setAddress(mac);
        }
        return listener;
    }

    public DeviceListener getListener(String mac) {
        return mac == null ? null : listeners.get(keyOf(mac));
    }

    public DeviceListener findListener(String mac) {
        return getListener(mac);
    }

    public synchronized DeviceListener remove(String mac) {
        DeviceListener listener = listeners.remove(keyOf(mac));
        if (listener != null) {
            // release fails every queued command with DeviceNotConnected.
            listener.release(mac);
        }
        return listener;
    }
}
