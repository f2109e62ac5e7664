/*
 * Runs a background BLE sync session and sends device data to one OnSyncingListener. addDevice
 * keys target devices into a sorted concurrent map and records their scan types.
 * startDataSyncService then sets the status to Syncing and calls startupDataSync, which either
 * switches pair-mode connections to sync, connects devices the system already holds, or starts a
 * scan. Scan results, scan failures, connection changes and decoded data arrive as Messages whose
 * arg1 picks a branch in postHandlerMessage; each branch connects a device, falls back to a direct
 * connection, restarts the sync, or forwards data to the listener. The singleton's device map, the
 * synchronized status, the stop flag and the held OTA client are shared by all these paths, and
 * stopDataSyncService must return the status to Free before a new start succeeds.
 */
package com.calrovia.plugin.ble.device.logic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calrovia.plugin.ble.OnSyncingListener;
import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.LSTemperature;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.bgm.BGDataSummary;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.other.BroadcastType;
import com.calrovia.plugin.ble.data.other.HandlerMessage;
import com.calrovia.plugin.ble.data.other.ScanMode;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.spo2.LSBloodOxygen;
import com.calrovia.plugin.ble.data.spo2.LSPulseWave;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.device.ancs.AncsManager;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListener;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListenerRegistry;
import com.calrovia.plugin.ble.device.proto.OtaFileValidator;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.ScanResultsListener;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectionStateListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattManager;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.log.ReportCentre;
import com.calrovia.plugin.ble.utils.BleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 蓝牙数据同步控制类
 */
@SuppressLint("DefaultLocale")
public final class LSSyncController extends BleLinkBase {

    /**
     * Lazily created by the synchronized getInstance; the private constructor leaves that as the
     * only way to obtain an instance.
     */
    private static LSSyncController mSyncController;

    /**
     * Set by stopDataSyncService and cleared by startDataSyncService; restartDataSync checks it
     * with the status so a stopped session is never rescanned.
     */
    private boolean isStopDataReceived;
    /**
     * These values are compared against Message.arg1 in postHandlerMessage, not Message.what, and
     * each one selects a single branch there.
     */
    private static final int MSG_SCAN_RESULTS = 0x01;
    private static final int MSG_MEASURE_DATA = 0x02;
    private static final int MSG_SCAN_FAILURE = 0x03;
    private static final int MSG_CONNECTION_STATUS = 0x05;
    private static final int MSG_CALL_BACK_DEVICE_INFO = 0x07;
    private static final int MSG_MEASURE_DATA_DEVICE = 0x08;

    /**
     * Set by startDataSyncService, connectDevice and registerDataSyncListener; while it is null,
     * data callbacks are logged as warnings and dropped.
     */
    private OnSyncingListener mOnSyncingListener;
    /**
     * Snapshot of pedometer devices taken from the map in startDataSyncService; handleScanFailure
     * tries these first, and later addDevice or removeDevice calls do not refresh it.
     */
    private List<LSDeviceInfo> mPedometerDevices;


    /**
     * The same listener is passed to every scan started by startupDataSync, and its results come
     * back as MSG_SCAN_RESULTS messages.
     */
    private ScanResultsListener scanResultsListener = new SyncScanResultsListener(this);

    /**
     * Read and written only through the synchronized getManagerStatus and setManagerStatus; Free
     * allows a start, and Syncing is required before scan results and restarts are acted on.
     */
    private LSManagerStatus mSyncStatus = LSManagerStatus.Free;
    /**
     * Only ever assigned ALL, in startupDataSync, right before it is handed to the scan filter.
     */
    private BroadcastType mBroadcastType;
    /**
     * Distinct scan types collected by addDevice; clearDevices replaces it with a new empty list.
     */
    private List<LSDeviceType> mDeviceTypes = new ArrayList<>();
    // 连接状态监听
    private ConnectionStateListener mGattHandlerListener = new SyncConnectionStateListener(this);
    // 同步工作Handler，运行在连接管理的工作线程上
    Handler mSyncHandler = new SyncMessageHandler(this, BleConnectionManager.getInstance().getWorkThread().getLooper());

    /**
     * Only incremented and logged by restartDataSyncService; it never limits anything.
     */
    private int restartServiceCount = 0;
    /**
     * Held only while the client's state is EnterUpgradeMode (see updateOtaSetting); it is matched
     * against OTA-mode advertisements and passed to connect for scan results.
     */
    private GattConnection2 mOtaClient;
    /**
     * addDevice chooses each key: either the upper-case MAC without colons, or the device type
     * joined to the broadcast ID; the skip-list map keeps keys sorted and allows iteration while
     * other threads modify it.
     */
    private ConcurrentSkipListMap<String, LSDeviceInfo> mDeviceMap = new ConcurrentSkipListMap<>();

    private LSSyncController() {
    }

    /**
     * 添加扫描设备类型
     */
    private boolean addScanDeviceType(LSDeviceType type) {
        // Returning false here makes addDevice report failure, even though the device is already
        // stored in the map.
        if (type == null || type == LSDeviceType.Unknown) return false;
        if (mDeviceTypes == null) return false;
        // The contains check keeps each type once, so adding two scales leaves a single scale
        // entry for the scan filter.
        if (!mDeviceTypes.contains(type)) {
            mDeviceTypes.add(type);
        }
        return true;
    }

    /**
     * 数据同步回调
     */
    private void callbackData(String mac, Object obj) {
        // Null listener or null data is logged and the call returns without dispatching anything.
        if (mOnSyncingListener == null) {
            LogInfo logInfo = getGeneralLogInfo(null, "failed to callback device data,no listener...", LogType.Warning_Message, null, false);
            printLogMessage(logInfo);
            return;
        }
        if (obj == null) {
            LogInfo logInfo = getGeneralLogInfo(null, "failed to callback device data,no data...", LogType.Warning_Message, null, false);
            printLogMessage(logInfo);
            return;
        }
        try {
            String info = "#" + obj.toString();
            LogInfo logInfo = getSupperLogInfo(mac, info, LogType.Callback_Msg, null, true);
            printLogMessage(logInfo);

            // The final IDeviceData branch catches any other data type, and an object matching no
            // branch is only logged; if a specific type also implements IDeviceData, its earlier
            // branch wins.
            if (obj instanceof LSBloodPressure) {
                mOnSyncingListener.onBloodPressureDataUpdate(mac, (LSBloodPressure) obj);
            } else if (obj instanceof LSScaleWeight) {
                mOnSyncingListener.onScaleWeightDataUpdate(mac, (LSScaleWeight) obj);
            } else if (obj instanceof BGDataSummary) {
                mOnSyncingListener.onBloodGlucoseDataUpdate(mac, (BGDataSummary) obj);
            } else if (obj instanceof LSBloodOxygen || obj instanceof LSPulseWave) {
                // Oxygen and pulse-wave objects are cast to IDeviceData; a failed cast throws
                // ClassCastException, which the catch below logs.
                mOnSyncingListener.onPulseOximeterDataUpdate(mac, (IDeviceData) obj);
            } else if (obj instanceof LSTemperature) {
                mOnSyncingListener.onThermometerDataUpdate(mac, (IDeviceData) obj);
            } else if (obj instanceof IDeviceData) {
                mOnSyncingListener.onNotificationDataUpdate(mac, (IDeviceData) obj);
            }

        } catch (Exception err) {
            // Exceptions thrown by the listener or by toString are logged with the data and
            // swallowed, so the handler thread keeps running.
            LogInfo logInfo = getGeneralLogInfo(null, "failed to parse measure data,has exception..." + "data obj >> {" + obj.toString() + "}; exception obj >> { " + err.toString() + " }", LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            err.printStackTrace();
        }

    }

    /**
     * 设置连接状态回调
     */
    final void callbackDeviceConnectState(String mac, LSConnectState status) {
        // An address rejected by BleUtils.validateMac ends the call silently; with no listener
        // registered, state changes are not even logged.
        if (BleUtils.validateMac(mac) == null) return;
        if (mOnSyncingListener != null) {
            LogInfo logInfo = getGeneralLogInfo(mac, "onStateChanged=" + status + "; mac=" + mac, LogType.Callback_Msg, null, true);
            printLogMessage(logInfo);
            mOnSyncingListener.onStateChanged(mac, status);
        }
    }

    /**
     * 回调设备数据
     */
    private void callbackDeviceData(String mac, ATDeviceData data) {
        if (mOnSyncingListener == null) {
            LogInfo logInfo = getGeneralLogInfo(null, "failed to callback device data,no listener...", LogType.Warning_Message, null, false);
            printLogMessage(logInfo);
            return;
        }
        if (data == null) {
            LogInfo logInfo = getGeneralLogInfo(null, "failed to callback device data,no data...", LogType.Warning_Message, null, false);
            printLogMessage(logInfo);
            return;
        }
        try {
            String info = "#" + data.toString();
            LogInfo logInfo = getGeneralLogInfo(mac, info, LogType.Callback_Msg, null, true);
            printLogMessage(logInfo);
            // A per-MAC listener from DeviceListenerRegistry receives the same data first; both
            // calls share one try, so an exception in that listener skips the main listener.
            DeviceListener debug = DeviceListenerRegistry.getInstance().getListener(mac);
            if (debug != null) {
                debug.getCallback().onActivityTrackerDataUpdate(mac, data.getCmd(), data);
            }
            mOnSyncingListener.onActivityTrackerDataUpdate(mac, data.getCmd(), data);
        } catch (Exception err) {
            LogInfo logInfo = getGeneralLogInfo(null, "failed to parse measure data,has exception..." + "data obj >> {" + data.toString() + "}; exception obj >> { " + err.toString() + " }", LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            err.printStackTrace();
        }

    }

    /**
     * 检查OTA客户端是否处于升级模式且与设备匹配
     */
    private GattConnection2 checkClient(String broadcastId, String mac, GattConnection2 client) {
        // Returns the client only if it has a MAC and a setting, is in EnterUpgradeMode, and its
        // MAC equals the broadcast ID ignoring colons and case, e.g. "AA:BB:CC:DD:EE:FF" matches
        // "aabbccddeeff".
        if (client == null || client.getDeviceMac() == null || client.getDeviceSetting() == null)
            return null;
        if (client.getUpgradeState() != LSUpgradeState.EnterUpgradeMode) return null;
        String temp1 = broadcastId.replace(":", "");
        String temp2 = client.getDeviceMac().replace(":", "");
        if (temp1.equalsIgnoreCase(temp2)) {
            return client;
        }
        return null;
    }

    /**
     * 查找设备Key
     *
     * @return 返回设备Key
     */
    final String findGattClientKey(String macAddr) {

        // Compares the colon-stripped input with each stored device's colon-stripped MAC and
        // returns that device's broadcast ID; empty input, an empty map or no match all return
        // null.
        if (TextUtils.isEmpty(macAddr)) return null;

        if (mDeviceMap == null || mDeviceMap.size() == 0) return null;

        LSDeviceInfo info;
        String newMac = macAddr.replace(":", "");
        // Keys iterate in sorted order, so when several entries share a MAC the one with the
        // smallest key wins.
        for (String key : mDeviceMap.keySet()) {

            info = mDeviceMap.get(key);

            // Entries without a MAC cannot match and are skipped.
            if (info.getMacAddress() == null) continue;

            if (newMac.equalsIgnoreCase(info.getMacAddress().replace(":", ""))) {
                return info.getBroadcastID();
            }

        }
        return null;
    }

    /**
     * 查找对应的设备
     *
     * @return 返回符合条件的设备实例
     */
    final LSDeviceInfo findTargetDevice(String macAddr) {

        // Matches on map keys, not stored MACs: input "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"
        // and matches any key containing it; because contains is case-sensitive, lower-case input
        // matches only a key equal to it ignoring case.
        if (TextUtils.isEmpty(macAddr)) return null;

        if (mDeviceMap == null || mDeviceMap.size() == 0) return null;

        LSDeviceInfo targetDevice = null;
        for (String key : mDeviceMap.keySet()) {

            String newMac = macAddr.replace(":", "");

            if (key == null) continue;
            if (!key.contains(newMac) && !key.equalsIgnoreCase(newMac)) continue;

            targetDevice = mDeviceMap.get(key);

            // Stops at the first match in sorted key order; returns null when no key matches.
            break;
        }
        return targetDevice;
    }

    /**
     * 从设备表中查找对应的设备
     */
    private LSDeviceInfo findTargetDeviceFromMap(LSDeviceInfo info) {
        // Finds the stored entry whose key contains the scanned broadcast ID or the
        // type-plus-broadcast-ID string, and returns the stored instance so that callers update
        // the map entry in place.
        if (mDeviceMap == null || mDeviceMap.size() <= 0) return null;
        for (String key : mDeviceMap.keySet()) {
            String temp = info.getDeviceType() + info.getBroadcastID();
            // A scan result without a broadcast ID matches nothing and yields null.
            if (temp == null || info.getBroadcastID() == null) continue;
            if (key.contains(info.getBroadcastID()) || key.contains(temp)) {
                LSDeviceInfo info2 = mDeviceMap.get(key);
                return info2;
            }
        }
        return null;
    }

    /**
     * 获取操作类已创建的实例
     */
    public static synchronized LSSyncController getInstance() {
        // Synchronization keeps two threads from each creating an instance on first use.
        if (mSyncController == null)
            mSyncController = new LSSyncController();
        return mSyncController;
    }

    /**
     * 广播扫描失败时，不经扫描直接连接设备，优先连接计步器设备，其次其他设备
     */
    private void handleScanFailure() {
        // Called when a scan fails, so devices can be connected directly without advertisements;
        // an empty map gives nothing to try.
        if (mDeviceMap == null || mDeviceMap.size() == 0) return;

        // When OtaFileValidator.isAllPedometer reports true for the map, this method connects
        // nothing.
        boolean isOnlyPedometer = OtaFileValidator.isAllPedometer(mDeviceMap);
        if (isOnlyPedometer == false) {

            LSDeviceInfo info = null;
            // 优先连接计步器设备
            if (mPedometerDevices != null && mPedometerDevices.size() > 0) {
                // The first pedometer still in the map and not blocked is connected after the scan
                // stops, and the method returns, so at most one connection starts per failure.
                Iterator<LSDeviceInfo> iter = mPedometerDevices.iterator();
                while (iter.hasNext()) {
                    info = iter.next();
                    Log.e("LS-BLE", "#Pedometer.ScanFail >>" + info.toString());
                    if (findTargetDevice(info.getMacAddress()) == null) continue;
                    if (BleConnectionManager.getInstance().isBlocked(info.getBroadcastID())) continue;
                    LSScanController.getInstance().stopScan();
                    // connectDevice rebinds the current listener and checks the block list again
                    // before calling BleConnectionManager.
                    connectDevice(info, mOnSyncingListener);
                    return;
                }
            }

            // Otherwise the first map entry, in key order, that passes isScanFallback and is not
            // blocked gets the single connection attempt.
            for (Map.Entry<String, LSDeviceInfo> mEntry : mDeviceMap.entrySet()) {
                info = mEntry.getValue();
                Log.e("LS-BLE", "#Scan.Fail >>" + info.toString());
                if (!OtaFileValidator.getInstance().isScanFallback(info)) continue;
                if (BleConnectionManager.getInstance().isBlocked(info.getBroadcastID())) continue;
                LSScanController.getInstance().stopScan();
                connectDevice(info, mOnSyncingListener);
                break;
            }
        }
    }

    /**
     * 处理扫描结果
     * 如果设备在设备列表里，则更新设备信息并连接
     */
    private void handleScanResults(LSDeviceInfo info) {
        // Results that arrive after stopDataSyncService has set Free are dropped here.
        if (LSSyncController.getInstance().getManagerStatus() != LSManagerStatus.Syncing)
            return;

        // A blocked broadcast ID is logged as a scan message and never connected from an
        // advertisement.
        if (BleConnectionManager.getInstance().isBlocked(info.getBroadcastID())) {
            String msg = "no permission to connect again with scan results,mac=" + info.getBroadcastID() + ";protocol=" + info.getProtocolType();
            printLogMessage(getGeneralLogInfo(info.getMacAddress(), msg, LogType.Scan_Message, null, true));
            return;
        }
        // An OTA-mode advertisement goes on only when the held OTA client matches it, is in
        // upgrade mode and its setting is not cancelled; it then falls through to the normal
        // connect, which receives that client.
        if (info.isOtaMode()) {
            GattConnection2 client = checkClient(info.getBroadcastID(), info.getMacAddress(), mOtaClient);
            if (client == null) return;
            if (client.getDeviceSetting() == null) return;
            if (client.getDeviceSetting().isCancel()) return;
            String msg = "#OtaClient.Locked=" + info.getMacAddress() + "; Setting=" + client.getDeviceSetting().toString();
            printLogMessage(getGeneralLogInfo(info.getMacAddress(), msg, LogType.Warning_Message, null, true));
        }
        // 更新设备表中对应设备的信息
        LSDeviceInfo info2 = findTargetDeviceFromMap(info);
        // The advertisement updates the stored entry's MAC and manufacturer data, so later lookups
        // use the address just seen.
        if (info2 == null) return;
        info2.setMacAddress(info.getMacAddress());
        info2.setManufactureData(info.getManufactureData());
        // A non-empty protocol in the advertisement replaces the stored protocol, and the change
        // is reported to ReportCentre first.
        if (info.getProtocolType() != null && info.getProtocolType().length() > 0) {
            // 扫描结果带有协议类型时，更新设备的协议
            String msg = "source protocol=" + info2.getProtocolType() + ";target protcol=" + info.getProtocolType();
            ReportCentre.getInstance().postAction(info.getMacAddress(), LogType.Reset_Protocol, true, msg, null);
            info2.setProtocolType(info.getProtocolType());
        }
        // Scanning stops before each connect, so one result produces one connection; other devices
        // wait for restartDataSync to start a new scan.
        LSScanController.getInstance().stopScan();
        BleConnectionManager.getInstance().connect(info2, ConnectMode.Sync, mGattHandlerListener, mOtaClient);

    }


    /**
     * 重启服务
     */
    final void restartDataSync(boolean delay) {
        // Refuses to restart once stopped or not Syncing, so connection events after a stop do not
        // bring scanning back.
        if (isStopDataReceived || getManagerStatus() != LSManagerStatus.Syncing) {
            printLogMessage(getGeneralLogInfo(null, "no permission to restart sync service,task stopped!", LogType.Warning_Message, null, true));
            return;
        }
        // Compares the connected client count with the registered device count; it checks counts
        // only, not which devices are connected.
        int clientSize = BleConnectionManager.getInstance().getClientMap().size();
        int scanSize = mDeviceMap.size();
        NavigableSet<String> tempArr = BleConnectionManager.getInstance().getClientMap().keySet();
        // 连接数与设备数相同时不重新扫描
        if (clientSize == scanSize) {
            String msg = "suspend sync scan task,devices=" + scanSize + ",client=" + clientSize + "{" + tempArr + "}";
            printLogMessage(getGeneralLogInfo(null, msg, LogType.Warning_Message, null, true));
            return;
        }
        // With two or more devices and unequal counts, e.g. 3 devices and 1 client, it rescans at
        // once whatever delay is; startupDataSync returns early if a scan is already running.
        if (scanSize > 1) {
            String msg = "scan other devices,devices=" + scanSize + ",client=" + clientSize + "{" + tempArr + "}";
            printLogMessage(getGeneralLogInfo(null, msg, LogType.Warning_Message, null, true));
            startupDataSync();
        } else if (delay && scanSize == 1) {
            // 延时5s后再次检查同步状态，仍在同步则重新扫描
            try {
                // Blocks the calling thread for 5000 ms; an interrupt is printed and the check
                // continues. With one device and delay false, or with an empty map, nothing is
                // restarted.
                int overtime = 5 * 1000;
                Thread.sleep(overtime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The state is checked again because a stop may have happened during the sleep.
            if (isStopDataReceived || getManagerStatus() != LSManagerStatus.Syncing) {
                String msg = "no permission to restart sync service,task stopped.";
                printLogMessage(getGeneralLogInfo(null, msg, LogType.Warning_Message, null, true));
                return;
            }
            String msg = "scan other devices,devices=" + scanSize + ",client=" + clientSize + "{" + tempArr + "}";
            printLogMessage(getGeneralLogInfo(null, msg, LogType.Warning_Message, null, true));
            startupDataSync();
        }
    }

    /**
     * 广播扫描设备并建立蓝牙连接
     *
     * @return 返回扫描结果的处理
     */
    private synchronized boolean startupDataSync() {
        // Synchronized on the instance, so concurrent starts run one at a time; a disabled adapter
        // returns false and leaves the status unchanged.
        if (!BluetoothAdapterHelper.getInstance().isEnabled()) {
            printLogMessage(getGeneralLogInfo(null, "failed to startup syncing service,bluetooth unavailable..", LogType.Warning_Message, null, true));
            return false;
        }
        // A repeated call while already Syncing and scanning is a no-op that reports success.
        if (getManagerStatus() == LSManagerStatus.Syncing && LSScanController.getInstance().isScanWorking()) {
            printLogMessage(getGeneralLogInfo(null, "try to startup syncing service again,isScanning.....", LogType.Warning_Message, null, true));
            return true;
        }
        // 启动连接前更新同步状态
        setManagerStatus(LSManagerStatus.Syncing, "startupDataSync");
        // 设置过滤扫描条件
        mBroadcastType = BroadcastType.ALL;
        // The filter takes the types collected by addDevice, and the target list is the live
        // device map.
        LSScanController.getInstance().setScanFilter(mBroadcastType, mDeviceTypes);
        // 配置扫描条件
        LSScanController.getInstance().setScanTargetDevices(mDeviceMap);

        if (mDeviceMap != null && mDeviceMap.size() > 0) {
            // 配对模式的连接切换为同步模式
            Map<String, GattConnection2> tempClients = BleConnectionManager.getInstance().getClientMap();
            // Pair-mode clients are switched to sync mode with this controller's listener; if any
            // switch happens, the method returns without scanning, leaving other devices to a
            // later restartDataSync.
            if (tempClients != null && tempClients.size() > 0) {
                GattConnection2 temp;
                int syncCount = 0;
                Iterator<String> iter = tempClients.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    temp = tempClients.get(key);
                    if (temp.getConnectMode() == ConnectMode.Pair) {
                        syncCount++;
                        temp.changeConnectMode(ConnectMode.Sync, mGattHandlerListener);
                    }
                }
                // 有连接切换为同步模式时，不再扫描
                if (syncCount > 0) return true;
            }
        }

        // When OtaFileValidator finds no connected candidates among the map's devices, a plain
        // scan covers every registered device.
        List<LSDeviceInfo> stateConnects = OtaFileValidator.getInstance().getConnectedDevices(mDeviceMap);
        if (stateConnects == null || stateConnects.size() == 0) {
            // 没有可直接连接的设备，启动扫描
            printLogMessage(getGeneralLogInfo(null, "startup syncing service:" + mDeviceMap.size() + "{" + mDeviceMap.keySet() + "}", LogType.Operating_Msg, null, true));
            LSScanController.getInstance().startScan(ScanMode.DeviceSync, scanResultsListener);
            return true;
        }
        // 过滤系统已连接设备
        List<LSDeviceInfo> finalDevices = OtaFileValidator.getInstance().filterSystemConnected(stateConnects);
        // If filtering leaves nothing, it also falls back to a full scan.
        if (finalDevices == null || finalDevices.size() == 0) {
            printLogMessage(getGeneralLogInfo(null, "#Not Connected Devices, startup syncing service:" + mDeviceMap.size() + "{" + mDeviceMap.keySet() + "}", LogType.Operating_Msg, null, true));
            LSScanController.getInstance().startScan(ScanMode.DeviceSync, scanResultsListener);
            return true;
        }
        // 有符合已连接设备条件的，直接连接系统接口，无需要触发扫描
        for (LSDeviceInfo temp : finalDevices) {
            // Each remaining device is connected straight away with no OTA client, so no
            // advertisement is needed.
            printLogMessage(getGeneralLogInfo(null, "#onSystemConnected=" + temp.getMacAddress(), LogType.Operating_Msg, null, true));
            BleConnectionManager.getInstance().connect(temp, ConnectMode.Sync, mGattHandlerListener, null);
        }
        // 设备数量不相同，表示没有全部匹配，再触发扫描
        if (mDeviceMap.size() != finalDevices.size()) {
            printLogMessage(getGeneralLogInfo(null, "#scan other device advertising....", LogType.Operating_Msg, null, true));
            LSScanController.getInstance().startScan(ScanMode.DeviceSync, scanResultsListener);
        }
        return true;
    }

    /**
     * 更新OTA模式的连接状态
     */
    final void updateOtaSetting(GattConnection2 mOtaClient) {
        // EnterUpgradeMode stores the client, Upgrading or UpgradeSuccess or UpgradeFailure clears
        // it, and any other state leaves the field unchanged; the parameter shadows the field,
        // hence this.
        if (mOtaClient == null || mOtaClient.getUpgradeState() == null) return;
        if (mOtaClient.getUpgradeState() == LSUpgradeState.EnterUpgradeMode) {
            this.mOtaClient = mOtaClient;
        } else if (mOtaClient.getUpgradeState() == LSUpgradeState.Upgrading || mOtaClient.getUpgradeState() == LSUpgradeState.UpgradeSuccess || mOtaClient.getUpgradeState() == LSUpgradeState.UpgradeFailure) {
            this.mOtaClient = null;
        }
    }
    //======【以下为公开的方法】===============================================================

    /**
     * 添加数据订阅设备
     */
    public boolean addDevice(LSDeviceInfo device) {
        // Stores the device under a normalized key and registers its scan type; the return value
        // reflects only the scan type step.
        if (device == null || mDeviceMap == null) {
            printLogMessage(getPrintLogInfo("failed to add measure device,is null..", 1));
            return false;
        }
        if (device.getMacAddress() != null && device.getMacAddress().length() > 0) {
            // Upper-casing the MAC keeps key building and MAC comparisons consistent.
            device.setMacAddress(device.getMacAddress().toUpperCase());
        }
        // Default key is the device type joined to the broadcast ID; it is kept when the MAC is
        // missing or the protocol is not in the list below.
        String key = device.getDeviceType() + device.getBroadcastID();
        if (device.getMacAddress() != null && device.getMacAddress().length() > 0) {
            // For the listed protocols, a null or empty protocol, or Unknown, the key becomes the
            // colon-stripped MAC and also overwrites the broadcast ID, e.g. "aa:bb:cc:dd:ee:ff"
            // with A5 gives "AABBCCDDEEFF" for both.
            if (LSProtocolType.A5.toString().equalsIgnoreCase(device.getProtocolType())
                    || LSProtocolType.WechatActivityTracker.toString().equalsIgnoreCase(device.getProtocolType())
                    || LSProtocolType.WechatCallAT.toString().equalsIgnoreCase(device.getProtocolType())
                    || LSProtocolType.WechatScale.toString().equalsIgnoreCase(device.getProtocolType())
                    || LSProtocolType.WechatGlucoseMeter.toString().equalsIgnoreCase(device.getProtocolType())
                    || LSProtocolType.Standard.toString().equalsIgnoreCase(device.getProtocolType())
                    || LSProtocolType.Cavo.toString().equalsIgnoreCase(device.getProtocolType())
                    || device.getProtocolType() == null || device.getProtocolType().length() == 0
                    || LSProtocolType.Unknown.toString().equalsIgnoreCase(device.getProtocolType())
                    ) {
                key = device.getMacAddress().replace(":", "").toUpperCase();
                device.setBroadcastID(key);
            }
        }
        // Adding a device under an existing key replaces the earlier entry instead of keeping
        // both.
        if (mDeviceMap.containsKey(key)) mDeviceMap.remove(key);
        mDeviceMap.put(key, device);
        String info = "add device" + device.getDeviceSimplifyInfo() + "; forKey=" + key;

        printLogMessage(getGeneralLogInfo(null, info, LogType.Add_Device, null, true));

        // A null or Unknown scan type returns false even though the device is already in the map.
        LSDeviceType type = OtaFileValidator.getInstance().getScanType(device.getDeviceType());
        if (!addScanDeviceType(type)) return false;

        return true;
    }

    /**
     * 清除数据
     */
    public boolean clearDevices() {
        // Connections are closed and the map emptied only when it holds devices; the scan type
        // list is reset in every case.
        if (mDeviceMap != null && mDeviceMap.size() > 0) {
            String msg = "clear device maps=" + mDeviceMap.size() + "{" + mDeviceMap.keySet() + "}";
            printLogMessage(getGeneralLogInfo(null, msg, LogType.Warning_Message, null, true));
            BleConnectionManager.getInstance().clearAll();
            mDeviceMap.clear();
        }
        mDeviceTypes = new ArrayList<>();
        return true;
    }

    /**
     * 清除OTA客户端
     */
    public void clearOtaClient() {
        // Does nothing without an OTA client or setting, or when the setting is already cancelled,
        // so a second call has no effect.
        if (mOtaClient == null || mOtaClient.getDeviceSetting() == null || mOtaClient.getDeviceSetting().isCancel())
            return;
        String msg = "#OtaClient.Clear=" + mOtaClient.getDeviceSetting().toString();
        printLogMessage(getGeneralLogInfo(null, msg, LogType.Warning_Message, null, true));
        // Cancelling the setting makes handleScanResults ignore further OTA advertisements for
        // this client.
        mOtaClient.getDeviceSetting().setCancel(true);
        String mac = mOtaClient.getDeviceSetting().getDeviceMac();
        // The push-state key comes from BleUtils.formatKey with this constant and the device MAC.
        String otaKey = BleUtils.formatKey(65535, mac);
        // 直接标识为升级失败
        DeviceLogicManager.getInstance().onFilePushStateChanged(mac, otaKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.BluetoothUnavailable.getCode());
        mOtaClient = null;
    }

    /**
     * 连接设备
     */
    public void connectDevice(LSDeviceInfo info, OnSyncingListener listener) {
        // Requires a protocol and a MAC; the listener is replaced before the block check, so a
        // blocked device still changes the listener.
        if (info == null || info.getProtocolType() == null || info.getMacAddress() == null) {
            printLogMessage(getGeneralLogInfo(null, "no permission to connect device,info invalid...", LogType.Warning_Message, null, true));
            return;
        }
        mOnSyncingListener = listener;
        if (BleConnectionManager.getInstance().isBlocked(info.getBroadcastID())) {
            String msg = "no permission to connect again,forDevice=" + info.getBroadcastID();
            printLogMessage(getGeneralLogInfo(info.getMacAddress(), msg, LogType.Warning_Message, null, true));
            return;
        }
        String msg = "connect device without scan process,mac=" + info.getMacAddress() + "; protocol=" + info.getProtocolType();
        printLogMessage(getGeneralLogInfo(info.getMacAddress(), msg, LogType.Warning_Message, null, true));
        BleConnectionManager.getInstance().connect(info, ConnectMode.Sync, mGattHandlerListener, null);
    }

    /**
     * 获取设备列表
     */
    public ConcurrentSkipListMap<String, LSDeviceInfo> getDeviceMap() {
        // Returns the live map, so entries a caller adds or removes change what this controller
        // scans for and connects.
        return mDeviceMap;
    }

    /**
     * 获取工作线程状态
     *
     * @return 返回工作状态
     */
    public synchronized LSManagerStatus getManagerStatus() {
        // Synchronized so readers see status changes made on other threads.
        return mSyncStatus;
    }

    /**
     * 获取同步工作Handler
     *
     * @return 返回Handler
     */
    public Handler getSyncHandler() {
        return mSyncHandler;
    }

    /**
     * 处理消息
     */
    public void postHandlerMessage(Message msg) {
        // A null message is logged and ignored.
        if (msg == null) {
            LogInfo logInfo = getGeneralLogInfo(null, "failed to callback measure data,obj is null..." + "; msg=" + msg + "; data callback=" + mOnSyncingListener, LogType.Warning_Message, null, false);
            printLogMessage(logInfo);
            return;
        }

        // The scan-result, measure-data and device-data branches cast obj without instanceof, so
        // senders must supply LSDeviceInfo or HandlerMessage to match arg1; a wrong type throws
        // ClassCastException.
        if (MSG_SCAN_RESULTS == msg.arg1 && msg.obj != null) {
            // 收到扫描广播消息
            handleScanResults((LSDeviceInfo) msg.obj);
        } else if (MSG_SCAN_FAILURE == msg.arg1) {
            handleScanFailure();
        } else if (MSG_MEASURE_DATA == msg.arg1 && msg.obj != null) {
            // 回调手环数据
            HandlerMessage info = (HandlerMessage) msg.obj;
            // Tracker data must be an ATDeviceData inside the HandlerMessage.
            callbackDeviceData(info.getMacAddress(), (ATDeviceData) info.getData());
        } else if (MSG_CONNECTION_STATUS == msg.arg1 && msg.obj != null && msg.obj instanceof HandlerMessage) {
            // 连接状态变化，重启同步
            restartDataSync(false);
        } else if (MSG_CALL_BACK_DEVICE_INFO == msg.arg1 && msg.obj != null && msg.obj instanceof LSDeviceInfo) {
            // 回调设备信息
            if (mOnSyncingListener != null) {
                // Device information is reported under the broadcast ID, not the MAC.
                LSDeviceInfo temp = (LSDeviceInfo) msg.obj;
                mOnSyncingListener.onDeviceInformationUpdate(temp.getBroadcastID(), (LSDeviceInfo) msg.obj);
            }
        } else if (MSG_MEASURE_DATA_DEVICE == msg.arg1 && msg.obj != null) {
            // 回调测量数据
            HandlerMessage info = (HandlerMessage) msg.obj;
            callbackData(info.getMacAddress(), info.getData());
        }
    }


    /**
     * 数据订阅事件
     */
    public void registerDataSyncListener(OnSyncingListener listener) {
        // Replaces the listener without changing the sync status.
        mOnSyncingListener = listener;
    }

    /**
     * 删除设备
     */
    public boolean removeDevice(String macOrBroadcastId) {
        // Null, empty input or an empty map returns false.
        if (macOrBroadcastId == null || macOrBroadcastId.length() == 0) return false;
        if (mDeviceMap == null) return false;
        if (mDeviceMap.size() == 0) return false;

        // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", which matches the first sorted key
        // containing it; if no key contains it, the normalized input itself is tried as the key.
        macOrBroadcastId = macOrBroadcastId.toUpperCase().replace(":", "");
        String removeKey = macOrBroadcastId;
        for (Iterator<String> iterator = mDeviceMap.keySet().iterator(); iterator.hasNext(); ) {
            String temp = iterator.next();
            if (temp.contains(macOrBroadcastId) || temp.equalsIgnoreCase(macOrBroadcastId)) {
                removeKey = temp;
                break;
            }
        }

        LSDeviceInfo Info = mDeviceMap.remove(removeKey);
        // Nothing removed means false, and connections are left alone.
        if (Info == null) return false;
        String msg = "remove device with mac=" + macOrBroadcastId;
        printLogMessage(getGeneralLogInfo(macOrBroadcastId, msg, LogType.Warning_Message, null, true));
        // The client and the report worker are removed by the normalized input, not by the matched
        // key.
        BleConnectionManager.getInstance().removeClient(macOrBroadcastId);
        ReportCentre.getInstance().removeDeviceWorker(macOrBroadcastId);
        return true;
    }

    /**
     * 重启后台同步数据服务
     */
    public void restartDataSyncService() {
        // Without a listener it only stops the service, since startDataSyncService would refuse a
        // null listener anyway.
        if (mOnSyncingListener == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to restart data sync service,no listener.", LogType.Warning_Message, null, false));
            stopDataSyncService();
            return;
        }
        restartServiceCount++;
        printLogMessage(getGeneralLogInfo(null, "restart data sync service,count >>" + restartServiceCount, LogType.Warning_Message, null, true));
        // Stopping first returns the status to Free, which startDataSyncService requires.
        stopDataSyncService();
        startDataSyncService(mOnSyncingListener);
    }

    /**
     * 改变同步工作状态
     *
     * @param status 更新同步状态
     */
    public synchronized void setManagerStatus(LSManagerStatus status, String from) {
        // Any status is accepted with no transition check; the old state, new state and caller tag
        // are logged for tracing.
        String msg = "#onSyncStateUpdate=" + mSyncStatus + ", to=" + status + "; from=" + from;

        printLogMessage(getGeneralLogInfo(null, msg, LogType.Warning_Message, null, true));

        mSyncStatus = status;
    }

    /**
     * 启动后台数据同步服务
     */
    public boolean startDataSyncService(OnSyncingListener listener) {
        // A null listener forces the status to Free and fails the start.
        if (listener == null) {
            setManagerStatus(LSManagerStatus.Free, "App.startDataSyncService");
            printLogMessage(getGeneralLogInfo(null, "failed to start sync service,no listener...", LogType.Warning_Message, null, true));
            return false;
        }
        LSManagerStatus state = getManagerStatus();
        // Starting only from Free means a second start while Syncing returns false without
        // touching the running session.
        if (state != LSManagerStatus.Free) {
            printLogMessage(getGeneralLogInfo(null, "failed to start sync service,state error=" + state, LogType.Warning_Message, null, true));
            return false;
        }
        setManagerStatus(LSManagerStatus.Syncing, "App.startDataSyncService");
        mOnSyncingListener = listener;
        isStopDataReceived = false;

        if (mDeviceMap != null) {
            // Debug workers are restored for the current keys, and the pedometer snapshot used by
            // handleScanFailure is taken from the map at this point.
            ReportCentre.getInstance().restoreDebugWorkers(mDeviceMap.keySet());
            ReportCentre.getInstance().refreshWorkers();
            // 记录计步器设备
            mPedometerDevices = OtaFileValidator.getPedometerDevices(mDeviceMap);
        }

        // The result of startupDataSync, including false when Bluetooth is off, becomes this
        // method's result, while the status stays Syncing.
        printLogMessage(getGeneralLogInfo(null, "start data syncing service now...", LogType.Start_Service, null, true));

        // 启动广播扫描
        return startupDataSync();
    }

    /**
     * 停止后台服务,释放所有资源
     */
    public boolean stopDataSyncService() {
        // Stopping twice returns early, since the first stop leaves the status Free and the flag
        // set.
        LSManagerStatus tempState = getManagerStatus();
        if (tempState == LSManagerStatus.Free && isStopDataReceived) {
            return true;
        }
        // The flag is set before the status changes so restartDataSync refuses to rescan from this
        // point on.
        isStopDataReceived = true;
        // 停止数据同步
        setManagerStatus(LSManagerStatus.Free, "App.stopDataSyncService");
        printLogMessage(getGeneralLogInfo(null, "stop sync service now,state=" + tempState + ", isStop=" + isStopDataReceived, LogType.Stop_Service, null, true));

        // Scanning stops first, then all connections are closed, then the GATT and ANCS managers
        // are released; the method always returns true.
        LSScanController.getInstance().stopScan();
        // 关闭所有连接
        BleConnectionManager.getInstance().clearAll();
        // 释放连接资源
        GattManager.getInstance().release();
        AncsManager.getInstance().release();
        return true;
    }
}
