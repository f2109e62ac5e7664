/*
 * Singleton hub that turns log events into ReportMessages and delivers them to per-device
 * LogWorker instances kept in a map. init must run first: it builds the map, starts a
 * HandlerThread and resolves the log directory. postAction, under the centre's lock, creates
 * missing workers and posts a ReportTask to that thread. The task asks isGlobal whether to
 * broadcast the message to many workers or dispatch it to one. Worker keys are device keys
 * normalized by IBGattUtils.formatMapKey with colons removed, and most entry points return early
 * while logConfig is not enabled.
 */
package com.calrovia.plugin.ble.link.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.calrovia.plugin.ble.link.gatt.GattManager;
import com.calrovia.plugin.ble.link.gatt.IBGattUtils;
import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/*
 *  用于记录设备处理事件，如运行日志、通知消息等
 */
public class ReportCentre {
    /**
     * Set by init and passed to new workers and to directory lookups; null until init runs.
     */
    private Context context;

    /**
     * Its enabled flag gates worker creation, lookup, removal and log cleanup, and its debug flag
     * also gates postAction.
     */
    private LogConfig logConfig;

    /**
     * Keys have colons removed, so a device given with or without colons maps to one worker. The
     * map is null until init. Its iterators never throw ConcurrentModificationException, so
     * broadcast can iterate while postAction adds workers from another thread.
     */
    private Map<String, LogWorker> workers;//存放每个设备到设备工作线程及它的设备MAC地址
    private HandlerThread reportThread;
    /**
     * Bound to reportThread's looper by init; while it is null, postAction drops events.
     */
    private Handler handler;

    /**
     * Used as the debug flag of workers created by postAction and restoreDebugWorkers.
     */
    private boolean debug;//如果debug为true时表示调试模式

    private ReportCentre() {
        logConfig = new LogConfig(false);
        // No path is set until cleanOldLogs resolves one.
        logConfig.setLogPath(null);
    }

    private static ReportCentre sInstance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance; init must still be
     * called separately.
     */
    public static synchronized ReportCentre getInstance() {
        if (sInstance == null) {
            sInstance = new ReportCentre();
        }
        return sInstance;
    }

    /**
     * These static entry points let ReportTask reach the private routing methods. They run on the
     * report thread and do not take the centre's lock.
     */
    public static boolean isGlobalAction(ReportCentre centre, LogType action) {
        return centre.isGlobal(action);
    }

    public static void routeBroadcast(ReportCentre centre, String deviceKey, ReportMessage msg) {
        centre.broadcast(deviceKey, msg);
    }

    public static void routeToDevice(ReportCentre centre, String deviceKey, ReportMessage msg) {
        centre.dispatchToDevice(deviceKey, msg);
    }

    /**
     * 发送给指定设备的日志工作者；设备已连接时忽略扫描缓存与协议重置消息
     */
    private void dispatchToDevice(String deviceKey, ReportMessage msg) {
        try {
            // Events are dropped when no worker exists or the message is null.
            if (workers == null || workers.size() == 0 || msg == null)
                return;

            LogType action = msg.getAction();
            String key = IBGattUtils.formatMapKey(deviceKey).replace(":", "");
            if (key != null && workers.get(key) != null) {
                LogWorker worker = workers.get(key);
                // Scan_Caching and Reset_Protocol reach a device only while it is not connected;
                // other device actions go to the worker whenever one exists for the key.
                if ((LogType.Scan_Caching != action && LogType.Reset_Protocol != action)
                        || !GattManager.getInstance().isDeviceConnected(key)) {
                    worker.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全局事件：指定了设备时只发给该设备，否则发给所有设备（已连接的设备不接收扫描相关消息）
     */
    private void broadcast(String deviceKey, ReportMessage msg) {
        if (msg == null)
            return;

        try {
            String key = null;
            // A null deviceKey leaves key null, so the event goes to every worker.
            if (deviceKey != null) {
                key = IBGattUtils.formatMapKey(deviceKey).replace(":", "");
            }
            // A key with its own worker receives the event alone; an unknown key falls through to
            // every worker.
            if (key != null && workers.get(key) != null) {
                workers.get(key).sendMessage(msg);
            } else {
                for (Map.Entry<String, LogWorker> entry : workers.entrySet()) {
                    LogWorker worker = entry.getValue();
                    if (worker == null)
                        continue;

                    LogType action = msg.getAction();
                    // Connected devices skip the five scan-related actions. Every other global
                    // action reaches all workers, including the shared FFFFFFFFFFFF one.
                    if (GattManager.getInstance().isDeviceConnected(entry.getKey())
                            && (LogType.Stop_Scan == action || LogType.Start_Scan == action
                            || LogType.Scan_Message == action || LogType.Scan_Results == action
                            || LogType.Scan_Timeout == action)) {
                        continue;
                    }
                    worker.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Actions listed here go through broadcast; any other action, such as Scan_Caching or
     * Reset_Protocol, goes only to that device's worker.
     */
    private boolean isGlobal(LogType action) {
        return LogType.Start_Service == action || LogType.Stop_Service == action
                || LogType.Stop_Scan == action || LogType.Start_Scan == action
                || LogType.Close_Bluetooth == action || LogType.Enable_Bluetooth == action
                || LogType.Call_State_Changed == action || LogType.App_Message == action
                || LogType.Stop_SDK == action || LogType.Start_SDK == action
                || LogType.Warning_Message == action || LogType.Upgrade_Message == action
                || LogType.Broadcast_Message == action || LogType.Scan_Results == action
                || LogType.Restart_Service == action || LogType.Bluetooth_Status == action
                || LogType.Scan_Message == action || LogType.Restart_Bluetooth == action
                || LogType.Ble_Event_Change == action || LogType.Update_Event == action
                || LogType.Set_Measure_Device == action || LogType.Add_Device == action
                || LogType.Program_Exception == action || LogType.Add_Action == action
                || LogType.Connect_Failure == action || LogType.Message_Remind == action
                || LogType.Check_Permission == action || LogType.Scan_Timeout == action
                || LogType.Release_Resources == action || LogType.Update_Gps_Status == action
                || LogType.Notification_Service == action || LogType.Access_Service == action
                || LogType.Device_Filter == action || LogType.Operating_Msg == action
                || LogType.Close_Gatt == action || LogType.Close_Gatt_Request == action
                || LogType.Cancel_Connection == action || LogType.Callback_Msg == action
                || LogType.Check_Connected == action || LogType.Player_Service == action
                || LogType.Measure_Devices == action;
    }

    @SuppressLint("NewApi")
    public synchronized void init(final Context context, boolean debug) {
        workers = new ConcurrentSkipListMap<String, LogWorker>();
        this.context = context;
        reportThread = new HandlerThread("ReportCentreThread");
        reportThread.start();
        handler = new Handler(reportThread.getLooper());
        logConfig.setDebug(debug);
        String ver = IBGattUtils.getAppVersionCode(context);
        logConfig.setAppVersion(ver);
        cleanOldLogs("calrovia/log", null, ver);
    }

    public synchronized void removeDeviceWorker(String deviceMac) {
        if (logConfig == null || !logConfig.isEnabled())
            return;

        // Releases the worker before dropping it from the map, so the map no longer holds a
        // released worker afterwards.
        String key = IBGattUtils.formatMapKey(deviceMac);
        key = key.replace(":", "");
        if (key != null && workers.containsKey(key)) {
            LogWorker worker = workers.get(key);
            worker.release();
            workers.remove(key);
        }
    }

    /**
     * 日志处理入口
     *
     * @param deviceKey 当前消息执行的设备标识
     * @param action    定义日志的处理行为
     * @param showView  true则表示需要显示在主日志界面,否则为false, 因为有些操作、信息只需要显示在某个设备界面
     * @param baseMsg   为了方便通知主界面显示到消息
     * @param liteMsg   一般用于在Notification上通知的消息体
     */
    public synchronized void postAction(String deviceKey, LogType action, boolean showView, String baseMsg, String liteMsg) {

        // Events are recorded only when the config is both enabled and in debug mode.
        if (logConfig == null || !logConfig.isEnabled() || !logConfig.isDebug())
            return;

        if (handler == null)
            return;

        // A device seen for the first time gets a worker that uses the centre's debug field. The
        // shared FFFFFFFFFFFF worker is created with debug false if it is absent.
        if (!TextUtils.isEmpty(deviceKey) && getWorker(deviceKey) == null) {
            boolean _showView = getDebug();
            createDebugWorker(deviceKey, _showView);
        }

        if (null == getWorker("FFFFFFFFFFFF")) {
            createDebugWorker("FFFFFFFFFFFF", false);
        }
        // The message is built on the caller's thread but routed on the report thread. Because
        // this method is synchronized and the handler runs posts in order, tasks are routed in
        // call order.
        ReportMessage msg = new ReportMessage(action, showView, baseMsg, liteMsg);
        msg.setDeviceKey(deviceKey);
        handler.post(new ReportTask(this, action, deviceKey, msg));
    }

    /**
     * 删除超过7天的日志文件
     *
     * @param logPath   目录路径
     */
    public synchronized void cleanOldLogs(String logPath, String deviceMac, String version) {

        // Does nothing when logging is disabled. An empty deviceMac or version leaves the config's
        // existing value unchanged.
        try {
            if (!logConfig.isEnabled())
                return;

            if (deviceMac != null && deviceMac.length() > 0)
                logConfig.setDeviceMac(deviceMac);
            if (null != version && version.length() > 0)
                logConfig.setAppVersion(version);

            Log.e("LS-BLE", "#LogPath=" + logPath + "; AppVersion=" + version);
            // The resolved directory becomes the config's log path before any deletion.
            String reportPath = FileUtils2.getDirectory(logPath, "calrovia/log", context);
            logConfig.setLogPath(reportPath);
            // delete 7 days ago logs
            File logDir = new File(reportPath);
            // The cutoff is now minus 604800000 ms, compared by day stamp, so files dated on or
            // before that day are deleted.
            List<File> delFiles = LogFileInfo.findExpiredFiles(logDir, 7);
            if (delFiles != null && delFiles.size() > 0) {
                for (File f : delFiles) {
                    Log.e("LS-BLE", "delete log file >> " + f.getAbsolutePath());
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LS-BLE", "faield to delete file,has exception >>" + e.toString());
        }
    }

    /**
     * 创建一个测量设备的调试日志工作者。当设备连接成功后,会为他创建一个单独的日志文件,并且记录设备通讯过程的日志信息
     */
    public void createDebugWorker(String deviceMac, boolean debug) {
        // Returns early when a worker already exists for the normalized key or logging is
        // disabled. The method is not synchronized itself; postAction calls it while holding the
        // centre's lock.
        if (getWorker(deviceMac) != null)
            return;

        if (logConfig == null || !logConfig.isEnabled())
            return;

        String key = IBGattUtils.formatMapKey(deviceMac).replace(":", "");

        if (key != null) {
            if (!workers.containsKey(key)) {
                Log.e("LS-BLE", "create debug log worker  >> " + key);
                // The worker gets the stripped key, the shared logConfig and the given debug flag,
                // and is started with the same key after it is put in the map.
                LogWorker worker = new LogWorker(context, key, logConfig, debug);
                workers.put(key, worker);
                worker.start(key);
            }
        }
    }

    /**
     * 新的测量设备日志工作线程
     */
    public void restoreDebugWorkers(Set<String> devices) {

        // Adds a worker for each device not yet in the map, using the centre's debug flag, and
        // queues a Measure_Devices message carrying the original deviceMac text.
        if (logConfig == null || !logConfig.isEnabled())
            return;

        if (devices == null || devices.size() == 0)
            return;

        Iterator<String> iter = devices.iterator();
        while (iter.hasNext()) {
            String deviceMac = iter.next();
            String key = IBGattUtils.formatMapKey(deviceMac).replace(":", "");

            // A null key ends the whole loop, so later devices in the set are not processed.
            if (key == null)
                return;

            // Devices that already have a worker are left as they are and get no message.
            if (null != workers && !workers.containsKey(key)) {
                boolean debug = getDebug();
                LogWorker worker = new LogWorker(context, key, logConfig, debug);
                Log.e("LS-BLE", "save debug log worker:" + key + "; obj=" + worker);
                workers.put(key, worker);
                //通知设备工作线程写入测量的日志文件
                ReportMessage msg = new ReportMessage(LogType.Measure_Devices, true, deviceMac,null);
                worker.sendMessage(msg);
            }
        }

    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null when logging is disabled, when the map is null (before init) or empty, or when
     * the normalized key has no worker.
     */
    public LogWorker getWorker(String deviceMac) {
        if (logConfig == null || !logConfig.isEnabled())
            return null;

        if (workers == null || workers.size() == 0)
            return null;

        String key = IBGattUtils.formatMapKey(deviceMac).replace(":", "");
        if (null != key && workers.containsKey(key)) {
            return workers.get(key);
        }
        return null;
    }

    /**
     * 设置是否记录日志文件
     */
    public void setLogDebug(boolean enabled) {
        // Creates a config if none exists. The flag set here is the one postAction checks,
        // separate from the centre's own debug field.
        if (logConfig == null) {
            logConfig = new LogConfig(false);
        }
        logConfig.setDebug(enabled);
    }

    /**
     * 要求已经存在的触发线程要根据最新的ReportCentre工作状态作出相应的变化
     */
    public void refreshWorkers() {
        // Re-applies each worker's own current debug flag through setDebug; the centre's debug
        // field is not consulted.
        if (logConfig == null || !logConfig.isEnabled())
            return;

        if (workers == null || workers.size() == 0)
            return;

        Iterator<Map.Entry<String, LogWorker>> iter = workers.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, LogWorker> val = iter.next();
            LogWorker worker = val.getValue();
            worker.setDebug(worker.isDebug());
        }
    }

    public String getLogPath() {
        // The calrovia/msg fallback is used only when logConfig is null. Otherwise the config's
        // path is returned, which is still null until cleanOldLogs resolves it.
        return logConfig != null ? logConfig.getLogPath() : FileUtils2.getDirectory(null, "calrovia/msg", context);
    }


}
