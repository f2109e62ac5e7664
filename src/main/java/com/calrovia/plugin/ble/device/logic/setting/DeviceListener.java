/*
 * Keeps a queue of setting commands for one device and sends them through DeviceLogicManager one
 * at a time. pushSetting adds a command and calls runNext. Under the object lock, runNext makes
 * the queue head the current command while leaving it in the queue, and restarts a 30-second
 * timeout on the handler. It then sends outside the lock. A data or config query moves on only
 * when it fails; other settings get a SettingListenerWrapper. clearCmd and onDisconnected end the
 * current command, and the handler is shared state: the timeout runs on it and pushMessage posts
 * to it.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import android.os.Handler;

import com.calrovia.plugin.ble.OnSettingListener;
import com.calrovia.plugin.ble.OnSyncingListener;
import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.tracker.ATUploadDoneNotify;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCategory;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQuerySetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQuerySetting;
import com.calrovia.plugin.ble.device.logic.DeviceLogicManager;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 单台设备的设置队列：设置一条一条地推送，上一条有结果（或超时）后才推送下一条。
 * 数据查询与配置查询在设备上传完数据后才算结束，由 getCallback 收到的设备数据推进。
 */
public class DeviceListener extends BleLinkBase {

    /**
     * In milliseconds (30,000); timeoutTask is posted this long after each command is sent.
     */
    public static final int SETTING_TIMEOUT = 30 * 1000;

    private String deviceMac;
    private Handler handler;
    /**
     * Concurrent because pushSetting adds to it without the lock while runNext and clearCmd read
     * and remove under it. The command in flight stays at the head until clearCmd, so size()
     * counts it.
     */
    private final Queue<PushSettingCmd> settingQueue = new ConcurrentLinkedQueue<>();
    /**
     * The command sent and awaiting its result; while non-null, runNext sends nothing. Set only in
     * runNext, cleared by clearCmd or onDisconnected.
     */
    private PushSettingCmd currentCmd;
    private boolean syncing;
    private long syncStartTime;
    private final OnSyncingListener callback = new DeviceSyncListener(this);
    private final Runnable timeoutTask = new SettingTimeoutTask(this);

    public DeviceListener(String deviceMac, Handler handler) {
        this.deviceMac = deviceMac;
        this.handler = handler;
    }

    void setHandler(Handler handler) {
        // Cancels a pending timeout on the old handler so it cannot fire there after the move;
        // passing the same handler again leaves it pending. Nothing is re-posted on the new
        // handler here.
        if (this.handler != null && this.handler != handler) {
            this.handler.removeCallbacks(timeoutTask);
        }
        this.handler = handler;
    }

    public void setAddress(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    /**
     * Receives the device's data, which ends data and config queries.
     */
    public OnSyncingListener getCallback() {
        return callback;
    }

    public Queue<PushSettingCmd> getSettingQueue() {
        return settingQueue;
    }

    public PushSettingCmd getCurrentCmd() {
        return currentCmd;
    }

    /**
     * Returns currentCmd exactly as getCurrentCmd does; the field stays set.
     */
    public PushSettingCmd takeCurrentCmd() {
        return currentCmd;
    }

    public OnSettingListener getPendingListener() {
        PushSettingCmd cmd = currentCmd;
        return cmd != null ? cmd.getListener() : null;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
        if (syncing) {
            // Only starting a sync stamps the time; setSyncing(false) keeps the last stamp.
            syncStartTime = System.currentTimeMillis();
        }
    }

    public String getSyncInfo() {
        // Whole seconds since the last sync start, or 0 if none ever started; a start 65,400 ms
        // ago gives 65.
        long duration = syncStartTime > 0 ? (System.currentTimeMillis() - syncStartTime) / 1000 : 0;
        return "syncing=" + syncing + ", duration=" + duration + "s, queue=" + settingQueue.size();
    }

    private static boolean isQuery(IDeviceSetting setting) {
        // Queries are not ended by their own success result, so runNext handles them apart from
        // other settings.
        return setting instanceof ATDataQuerySetting || setting instanceof ATConfigQuerySetting;
    }

    public void pushSetting(IDeviceSetting setting, OnSettingListener listener) {
        PushSettingCmd cmd = new PushSettingCmd();
        cmd.setDeviceMac(deviceMac);
        cmd.setSetting(setting);
        cmd.setListener(listener);
        // Added to the tail first, so while another command is pending this one waits; with none
        // pending, runNext sends it at once on the caller's thread.
        settingQueue.add(cmd);
        runNext();
    }

    /**
     * Sends a message as a file through the setting queue.
     */
    public void pushMessage(LSDeviceMessage message, OnSettingListener listener, ATFileCategory category, boolean saveToFile) {
        // The work runs later on the handler's thread, so handler must be non-null here.
        handler.post(new PushSettingTask(this, message, listener, category, saveToFile));
    }

    /**
     * Sends the head of the queue unless a command is still waiting for its result.
     */
    public void runNext() {
        final PushSettingCmd cmd;
        synchronized (this) {
            // peek, not poll: the head stays queued until clearCmd removes it, which is how a late
            // push cannot overtake it.
            if (currentCmd != null || settingQueue.peek() == null) {
                return;
            }
            cmd = settingQueue.peek();
            currentCmd = cmd;
            // Removing before posting keeps at most one timeout pending and restarts the full 30
            // seconds for this command.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, SETTING_TIMEOUT);
        }
        // The lock is already released; because currentCmd is set, a concurrent runNext stops at
        // the guard instead of sending twice.
        OnSettingListener listener;
        if (isQuery(cmd.getSetting())) {
            if (cmd.getSetting() instanceof ATDataQuerySetting) {
                // Only a data query marks the device as syncing; a config query does not.
                setSyncing(true);
            }
            listener = new OnSettingListener() {
                @Override
                public void onSuccess(String mac) {
                    if (cmd.getListener() != null) {
                        cmd.getListener().onSuccess(mac);
                    }
                }

                @Override
                public void onFailure(int code) {
                    if (cmd.getListener() != null) {
                        cmd.getListener().onFailure(code);
                    }
                    if (cmd.getSetting() instanceof ATDataQuerySetting) {
                        setSyncing(false);
                    }
                    // Clearing before runNext is needed, since runNext returns at once while
                    // currentCmd is still set.
                    clearCmd(cmd);
                    runNext();
                }
            };
        } else {
            // Results of every other setting go to SettingListenerWrapper, which is given this
            // queue.
            listener = new SettingListenerWrapper(this, cmd.getListener());
        }
        DeviceLogicManager.getInstance().pushSetting(deviceMac, cmd.getSetting(), listener);
    }

    public void processNext() {
        runNext();
    }

    /**
     * Takes the command out of the queue; a late result for it is no longer delivered.
     */
    public synchronized void clearCmd(PushSettingCmd cmd) {
        // A null command is ignored.
        if (cmd == null) {
            return;
        }
        settingQueue.remove(cmd);
        // A command still waiting in the queue is just dropped; only the current one also cancels
        // the timeout and has its message key removed from DeviceLogicManager.
        if (cmd == currentCmd) {
            currentCmd = null;
            handler.removeCallbacks(timeoutTask);
            if (cmd.getSetting() != null) {
                DeviceLogicManager.getInstance().removeMessage(cmd.getSetting().getMsgKey());
            }
        }
    }

    /**
     * The listener of a data query that the upload-done notice ends.
     */
    public OnSettingListener takeListener(PushSettingCmd cmd, ATUploadDoneNotify notify) {
        // Null for null input or any setting but a data query; the command is not cleared here.
        if (cmd == null || notify == null || !(cmd.getSetting() instanceof ATDataQuerySetting)) {
            return null;
        }
        return cmd.getListener();
    }

    /**
     * Every command still queued fails with DeviceNotConnected.
     */
    public void onDisconnected(String mac) {
        List<PushSettingCmd> failed;
        synchronized (this) {
            // Snapshot taken under the lock so listeners are called outside it; it includes the
            // in-flight command, which is still in the queue.
            failed = new ArrayList<>(settingQueue);
            settingQueue.clear();
            // Unlike clearCmd, this does not remove the message key from DeviceLogicManager.
            currentCmd = null;
            handler.removeCallbacks(timeoutTask);
            // syncStartTime is kept, so getSyncInfo still reports time since the last start.
            syncing = false;
        }
        for (PushSettingCmd cmd : failed) {
            if (cmd.getListener() != null) {
                cmd.getListener().onFailure(LSErrorCode.DeviceNotConnected.getCode());
            }
        }
    }

    /**
     * A new link to the device: what was queued for the old one is failed.
     */
    public void reset(String mac) {
        // Old commands are failed before the address changes.
        onDisconnected(mac);
        setAddress(mac);
    }

    public void notifyConnected(String mac) {
        // Same as reset.
        reset(mac);
    }

    public void release(String mac) {
        // Fails everything but keeps the current address.
        onDisconnected(mac);
    }

    public void printLog(LogInfo info) {
        // printLog and postLog both log at once through printLogMessage.
        printLogMessage(info);
    }

    public void postLog(LogInfo info) {
        printLogMessage(info);
    }

    public LogInfo buildLog(String mac, String msg, LogType type, String tag, boolean showView) {
        // buildLog and createLog give the same result.
        return getGeneralLogInfo(mac, msg, type, tag, showView);
    }

    public LogInfo createLog(String mac, String msg, LogType type, String tag, boolean showView) {
        return getGeneralLogInfo(mac, msg, type, tag, showView);
    }
}
