/*
 * Routes pushes to a device's connection and delivers what comes back to the caller's listener.
 * Each push that has a message key is queued under that key in first-in, first-out order. The
 * connection reports back through the GattEventListener methods, which find the waiting push by
 * key or, failing that, by device. Progress and intermediate states only peek at it; results,
 * responses and final states remove it. A key whose queue empties goes into a small set of
 * finished keys, so late duplicate reports are dropped. The pending map and the finished set are
 * guarded by the instance lock.
 */
package com.calrovia.plugin.ble.device.logic;

import com.calrovia.plugin.ble.OnSettingListener;
import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattEventListener;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设置与消息的路由：把推送交给设备的连接，并按结果键把结果、应答、文件进度与状态交回调用者的监听。
 * 同一个键上的多次推送按先后顺序得到结果。
 */
public class DeviceLogicManager extends BleLinkBase implements GattEventListener {

    private static DeviceLogicManager instance;

    /**
     * One waiting push: the device it went to and who hears the result.
     */
    private static class PendingPush {
        final String deviceKey;
        final OnSettingListener listener;
        /**
         * Marks file pushes, which release leaves in the queue.
         */
        final boolean filePush;

        PendingPush(String deviceKey, OnSettingListener listener, boolean filePush) {
            this.deviceKey = deviceKey;
            this.listener = listener;
            this.filePush = filePush;
        }
    }

    /**
     * Insertion-ordered, so the device fallback in find scans keys in the order they were first
     * pushed; each queue holds its pushes in send order.
     */
    private final Map<String, LinkedList<PendingPush>> pending = new LinkedHashMap<>();
    // Keys that already had their result, so that a second report for one is not taken for
    // another push.
    private final Set<String> finishedKeys = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            // Keeps at most 64 keys: adding a 65th evicts the earliest-added key, after which a
            // late report under it can again be routed by device.
            return size() > 64;
        }
    });

    private DeviceLogicManager() {
    }

    public static synchronized DeviceLogicManager getInstance() {
        if (instance == null) {
            instance = new DeviceLogicManager();
        }
        return instance;
    }

    private static String deviceKeyOf(String mac) {
        // Same normalization as the connection manager's keys: "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF". find and release compare against this form.
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    /**
     * Encodes the setting for the device and sends it; without a connected link the listener
     * gets DeviceNotConnected at once.
     */
    public void pushSetting(String mac, IDeviceSetting setting, OnSettingListener listener) {
        if (setting == null) {
            if (listener != null) {
                listener.onFailure(LSErrorCode.ParameterError.getCode());
            }
            return;
        }
        // The address is set before the model is looked up, and the model number is copied only
        // when the connection's device params are an LSDeviceInfo.
        setting.setDeviceMac(mac);
        GattConnection2 client = BleConnectionManager.getInstance().findClient(mac);
        if (client != null && client.getDeviceParams() instanceof LSDeviceInfo) {
            setting.setDeviceModel(((LSDeviceInfo) client.getDeviceParams()).getModelNumber());
        }
        push(mac, client, PushMessage.fromSetting(mac, setting), listener);
    }

    public void pushPairSetting(String mac, LSDevicePairSetting setting) {
        push(mac, BleConnectionManager.getInstance().findClient(mac), PushMessage.fromPairSetting(mac, setting), null);
    }

    public void pushMessage(String mac, PushMessage message, OnSettingListener listener) {
        push(mac, BleConnectionManager.getInstance().findClient(mac), message, listener);
    }

    private void push(String mac, GattConnection2 client, PushMessage message, OnSettingListener listener) {
        // A missing link, or any state other than ConnectSuccess, fails at once, before anything
        // is queued.
        if (client == null || client.getConnectState() != ConnectStateMapper.ConnectSuccess) {
            String msg = "failed to push message,device not connected=" + mac + "; " + message;
            printLogMessage(getGeneralLogInfo(mac, msg, LogType.Push_Message, null, true));
            if (listener != null) {
                listener.onFailure(LSErrorCode.DeviceNotConnected.getCode());
            }
            return;
        }
        String key = message.getMsgKey();
        // A message without a key is sent but never queued, so none of the callbacks can reach its
        // listener.
        if (key != null) {
            // Pushes with a file, or with command code 0xFFFF or 249, are marked as file pushes
            // and so survive release.
            boolean filePush = message.getFile() != null || message.getCmd() == 0xFFFF || message.getCmd() == 249;
            synchronized (this) {
                // The key is taken out of the finished set so it reads as waiting again. The queue
                // entry is added before pushMessage, so a result that arrives at once still finds
                // it.
                finishedKeys.remove(key);
                LinkedList<PendingPush> queue = pending.get(key);
                if (queue == null) {
                    queue = new LinkedList<>();
                    pending.put(key, queue);
                }
                queue.add(new PendingPush(deviceKeyOf(mac), listener, filePush));
            }
        }
        printLogMessage(getGeneralLogInfo(mac, "#Push=" + message, LogType.Push_Message, null, true));
        client.pushMessage(message, this);
    }

    /**
     * Peeks when remove is false. Otherwise it polls the head and, once the queue is empty, drops
     * the key and marks it finished. Example: with two pushes under "k", the first result goes to
     * the first listener and "k" stays; the second result empties the queue and "k" joins
     * finishedKeys. Callers hold the instance lock.
     */
    private PendingPush take(String key, boolean remove) {
        LinkedList<PendingPush> queue = pending.get(key);
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        if (!remove) {
            return queue.peek();
        }
        PendingPush push = queue.poll();
        if (queue.isEmpty()) {
            pending.remove(key);
            finishedKeys.add(key);
        }
        return push;
    }

    /**
     * The listener for a key. A key nobody waits for still reaches the only push waiting on the
     * same device, since some handlers answer under the device address or a frame key; a key
     * that already had its result reaches nobody.
     */
    private synchronized PendingPush find(String address, String pushKey, boolean remove) {
        if (pushKey != null && pending.containsKey(pushKey)) {
            return take(pushKey, remove);
        }
        if (pushKey != null && finishedKeys.contains(pushKey)) {
            return null;
        }
        // Fallback by device: the scan counts waiting pushes for the address across all keys and
        // gives up as soon as a second one turns up, even under the same key. The result then goes
        // to the head of that one key's queue. A null pushKey skips both key checks and comes
        // straight here.
        String deviceKey = deviceKeyOf(address);
        String onlyKey = null;
        for (Map.Entry<String, LinkedList<PendingPush>> entry : pending.entrySet()) {
            for (PendingPush push : entry.getValue()) {
                if (push.deviceKey.equals(deviceKey)) {
                    if (onlyKey != null) {
                        return null;
                    }
                    onlyKey = entry.getKey();
                }
            }
        }
        return onlyKey != null ? take(onlyKey, remove) : null;
    }

    @Override
    public void onSettingPushResults(String address, String pushKey, boolean isSuccess, LSErrorCode failureCode) {
        PendingPush push = find(address, pushKey, true);
        if (push == null) {
            // No push matched, so the report is only logged.
            printLogMessage(getGeneralLogInfo(address, "#PushResults.Miss=" + pushKey + "; success=" + isSuccess, LogType.Callback_Msg, null, true));
            return;
        }
        // A push queued without a listener, such as a pair setting, is still consumed, so it does
        // not catch the next report.
        if (push.listener == null) {
            return;
        }
        if (isSuccess) {
            push.listener.onSuccess(address);
        } else {
            // A failure without a code is reported as LSErrorCode.Unknown.
            push.listener.onFailure(failureCode != null ? failureCode.getCode() : LSErrorCode.Unknown.getCode());
        }
    }

    /**
     * A response answers a read, so it ends the push as well.
     */
    @Override
    public void onSettingPushResponse(String address, String pushKey, Object callbackData) {
        // Responses without a key are ignored rather than matched by device.
        if (pushKey == null) {
            return;
        }
        PendingPush push = find(address, pushKey, true);
        if (push != null && push.listener != null) {
            push.listener.onDataUpdate(callbackData);
        }
    }

    @Override
    public void onFilePushProgressChanged(String address, String pushKey, int progress) {
        // Progress only peeks, so the push stays queued for its final state.
        PendingPush push = find(address, pushKey, false);
        if (push != null && push.listener != null) {
            push.listener.onProgressUpdate(address, progress);
        }
    }

    /**
     * Success and failure end the push; other states are passed on and keep it.
     */
    @Override
    public void onFilePushStateChanged(String address, String pushKey, int state, int errorCode) {
        // Example: an intermediate state leaves the push queued, while UpgradeSuccess or
        // UpgradeFailure removes it; the listener hears the state in every case.
        boolean done = state == LSUpgradeState.UpgradeSuccess.getValue() || state == LSUpgradeState.UpgradeFailure.getValue();
        PendingPush push = find(address, pushKey, done);
        if (push != null && push.listener != null) {
            push.listener.onStateChanged(address, state, errorCode);
        }
    }

    /**
     * The link is gone: every setting still waiting on the device fails with DeviceNotConnected.
     * File pushes are left for the handler, which reports their end as an upgrade state.
     */
    public void release(String mac) {
        String deviceKey = deviceKeyOf(mac);
        List<PendingPush> failed = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Map.Entry<String, LinkedList<PendingPush>>> entries = pending.entrySet().iterator(); entries.hasNext(); ) {
                Map.Entry<String, LinkedList<PendingPush>> entry = entries.next();
                LinkedList<PendingPush> queue = entry.getValue();
                for (Iterator<PendingPush> it = queue.iterator(); it.hasNext(); ) {
                    PendingPush push = it.next();
                    // Only this device's non-file pushes are taken; pushes from other devices
                    // under the same key keep their order.
                    if (push.deviceKey.equals(deviceKey) && !push.filePush) {
                        it.remove();
                        failed.add(push);
                    }
                }
                // Emptied keys are dropped and marked finished, so a late report under them is not
                // routed by device. Keys that still hold file pushes or other devices' pushes
                // remain.
                if (queue.isEmpty()) {
                    entries.remove();
                    finishedKeys.add(entry.getKey());
                }
            }
        }
        // Listeners run after the lock is released, so one that pushes again or blocks does not
        // run inside the locked section.
        for (PendingPush push : failed) {
            if (push.listener != null) {
                push.listener.onFailure(LSErrorCode.DeviceNotConnected.getCode());
            }
        }
    }

    public void removeDevice(String mac) {
        release(mac);
    }

    /**
     * Forgets the pushes under the key without telling their listeners.
     */
    public synchronized void removeMessage(String msgKey) {
        if (msgKey != null) {
            // Marked finished so a late report under this key is dropped instead of falling back
            // to another push on the device.
            pending.remove(msgKey);
            finishedKeys.add(msgKey);
        }
    }
}
