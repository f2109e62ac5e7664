/*
 * Runs BLE advertisement scanning for one listener at a time. startScan starts an unfiltered
 * low-latency scan and schedules a timeout. Each result becomes an LSDeviceInfo and is passed on
 * only if it matches the device-type filter and, for sync scans, the target list. When the timeout
 * fires the scan stops: a sync scan that passed on nothing reports failure, and with cycling on
 * the scan restarts after the pause until stopScan clears the listener. Timeout and restart tasks
 * run on the BleConnectionManager work thread, and the time each passed device was last seen is
 * kept by broadcast ID.
 */
package com.calrovia.plugin.ble.device.logic;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.LSScanIntervalConfig;
import com.calrovia.plugin.ble.data.other.BroadcastType;
import com.calrovia.plugin.ble.data.other.ScanMode;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.OtaFileValidator;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.ScanResultsListener;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE 广播扫描：按设备类型过滤广播并把设备交给监听；扫描按配置的时长与间隔循环，
 * 一轮结束仍没有交出设备时通知扫描失败。记录每台设备最近一次被扫到的时间。
 */
@SuppressLint("MissingPermission")
public class LSScanController extends BleLinkBase {

    private static LSScanController instance;

    /**
     * Creating this controller also creates the connection manager and its started work thread;
     * the timeout and restart tasks post to that looper.
     */
    private final Handler handler = new Handler(BleConnectionManager.getInstance().getWorkThread().getLooper());
    /**
     * Keyed by broadcast ID (the upper-case address without colons), holding
     * System.currentTimeMillis from the last time the device was passed on.
     */
    private final Map<String, Long> scanCache = new ConcurrentHashMap<>();
    private List<LSDeviceType> deviceTypes = new ArrayList<>();
    private Map<String, LSDeviceInfo> targetDevices;
    private BroadcastType broadcastType = BroadcastType.ALL;
    private ScanResultsListener listener;
    private ScanMode scanMode;
    private boolean scanning;
    /**
     * Set once any device is passed on in the current round; startScan clears it and onScanTimeout
     * reads it.
     */
    private boolean reported;
    /**
     * Round length and pause between rounds, in milliseconds: 30 s and 3 s unless setScanConfig
     * changes them.
     */
    private long scanTime = 30 * 1000;
    private long pauseTime = 3 * 1000;
    private boolean cycleScan = true;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            printLogMessage(getGeneralLogInfo(null, "#Scan.Failed=" + errorCode, LogType.Scan_Message, null, true));
            // The listener is read before stopScan, which clears it, so the failure still reaches
            // the caller.
            ScanResultsListener current = listener;
            stopScan();
            if (current != null) {
                current.onScanFailure(errorCode);
            }
        }
    };

    private final Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onScanTimeout();
        }
    };

    private final Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            // Skipped when stopScan cleared the listener during the pause, or when a scan is
            // already running.
            if (listener != null && !scanning) {
                startScan(scanMode, listener);
            }
        }
    };

    private LSScanController() {
    }

    public static synchronized LSScanController getInstance() {
        if (instance == null) {
            instance = new LSScanController();
        }
        return instance;
    }

    public void setScanConfig(LSScanIntervalConfig config) {
        if (config == null) {
            return;
        }
        cycleScan = config.isEnable();
        // The scan time changes only for a positive value. The pause accepts zero, which starts
        // the next round with no delay. cycleScan follows the config even when both times are left
        // alone.
        if (config.getScanTime() > 0) {
            scanTime = config.getScanTime();
        }
        if (config.getPausesTime() >= 0) {
            pauseTime = config.getPausesTime();
        }
    }

    public void setScanFilter(BroadcastType broadcastType, List<LSDeviceType> deviceTypes) {
        this.broadcastType = broadcastType;
        // The list is copied, so later changes to the caller's list do not alter the filter; null
        // means no type filter.
        this.deviceTypes = deviceTypes != null ? new ArrayList<>(deviceTypes) : new ArrayList<LSDeviceType>();
    }

    public void setScanTargetDevices(Map<String, LSDeviceInfo> targetDevices) {
        this.targetDevices = targetDevices;
    }

    public synchronized boolean isScanWorking() {
        return scanning;
    }

    public ScanMode getScanMode() {
        // No mode is reported once the listener is gone, although scanMode keeps its last value.
        return listener != null ? scanMode : null;
    }

    /**
     * Replaces any running scan. Without Bluetooth or a scanner the listener hears a failure.
     */
    public synchronized void startScan(ScanMode mode, ScanResultsListener resultsListener) {
        // Stopping first and cancelling a pending restart means a call during a pause or a running
        // round replaces it, rather than leaving two scans or two timeouts.
        stopLeScan();
        handler.removeCallbacks(restartTask);
        this.scanMode = mode;
        this.listener = resultsListener;
        this.reported = false;
        BluetoothAdapter adapter = BluetoothAdapterHelper.getInstance().getAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        // Failure codes here are -1 when Bluetooth is off or there is no scanner, and -2 when
        // starting throws SecurityException. Both clear the listener, so no restart follows.
        if (scanner == null) {
            printLogMessage(getGeneralLogInfo(null, "failed to start scan,bluetooth unavailable.", LogType.Scan_Message, null, true));
            listener = null;
            if (resultsListener != null) {
                resultsListener.onScanFailure(-1);
            }
            return;
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        try {
            // No ScanFilter is passed, so every advertisement arrives and handleScanResult does
            // the filtering.
            scanner.startScan(null, settings, scanCallback);
        } catch (SecurityException e) {
            printLogMessage(getGeneralLogInfo(null, "failed to start scan,no permission.", LogType.Check_Permission, null, true));
            listener = null;
            if (resultsListener != null) {
                resultsListener.onScanFailure(-2);
            }
            return;
        }
        // scanning is set only after startScan returned, so stopLeScan calls the scanner's
        // stopScan only for a scan that started.
        scanning = true;
        handler.postDelayed(scanTimeoutTask, scanTime);
        printLogMessage(getGeneralLogInfo(null, "#Scan.Start=" + mode + "; types=" + deviceTypes + "; filter=" + broadcastType, LogType.Start_Scan, null, true));
    }

    public synchronized void stopScan() {
        listener = null;
        handler.removeCallbacks(restartTask);
        stopLeScan();
    }

    private void stopLeScan() {
        handler.removeCallbacks(scanTimeoutTask);
        // The timeout is cancelled even when no scan runs, and the flag keeps a second stop from
        // calling the scanner again.
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothAdapter adapter = BluetoothAdapterHelper.getInstance().getAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        printLogMessage(getGeneralLogInfo(null, "#Scan.Stop", LogType.Stop_Scan, null, true));
    }

    /**
     * The scan time is up: a sync scan that handed over no device reports a failure; with cycling
     * on, the scan starts again after the pause.
     */
    private synchronized void onScanTimeout() {
        // The listener and found flag are read before stopLeScan, so the checks below use this
        // round's values.
        ScanResultsListener current = listener;
        boolean found = reported;
        stopLeScan();
        printLogMessage(getGeneralLogInfo(null, "#Scan.Timeout=" + scanMode + "; found=" + found, LogType.Scan_Timeout, null, true));
        if (current == null) {
            return;
        }
        if (!found && scanMode == ScanMode.DeviceSync) {
            // Error code 0 marks a sync round with no match; other rounds that found nothing just
            // end.
            current.onScanFailure(0);
        }
        // Restart only if the failure callback did not, meanwhile, stop the scan or start one with
        // another listener. Example: with 30000 ms and 3000 ms, a device sync scans 30 s, pauses 3
        // s and scans again.
        if (cycleScan && listener == current) {
            handler.postDelayed(restartTask, pauseTime);
        }
    }

    private void handleScanResult(ScanResult result) {
        ScanResultsListener current = listener;
        // Results that arrive after stopScan are dropped because the listener is null.
        if (current == null || result == null || result.getDevice() == null) {
            return;
        }
        LSDeviceInfo info = toDeviceInfo(result);
        // Devices whose kind the advertisement does not tell are kept.
        LSDeviceType type = OtaFileValidator.getInstance().getScanType(info.getDeviceType());
        // An empty type list lets every kind through.
        if (!deviceTypes.isEmpty() && type != LSDeviceType.Unknown && !deviceTypes.contains(type)) {
            return;
        }
        // In a sync scan with a target map, only listed devices pass; a null map lets all through.
        if (scanMode == ScanMode.DeviceSync && targetDevices != null && !isTarget(info)) {
            return;
        }
        // The device is cached with the adapter helper and its seen time recorded before the
        // listener is called.
        BluetoothAdapterHelper.getInstance().cacheDevice(result.getDevice());
        scanCache.put(info.getBroadcastID(), System.currentTimeMillis());
        reported = true;
        current.onScanResults(info);
    }

    private boolean isTarget(LSDeviceInfo info) {
        for (LSDeviceInfo target : targetDevices.values()) {
            // Targets are matched by address with colons removed, ignoring case; a target with no
            // address never matches.
            if (target.getMacAddress() != null && info.getBroadcastID().equalsIgnoreCase(target.getMacAddress().replace(":", ""))) {
                return true;
            }
        }
        return false;
    }

    private LSDeviceInfo toDeviceInfo(ScanResult result) {
        LSDeviceInfo info = new LSDeviceInfo();
        // Upper-casing with the English locale keeps the result independent of the device locale:
        // "aa:bb:cc:dd:ee:ff" gives "AA:BB:CC:DD:EE:FF" and broadcast ID "AABBCCDDEEFF".
        String mac = result.getDevice().getAddress().toUpperCase(Locale.ENGLISH);
        info.setMacAddress(mac);
        info.setBroadcastID(mac.replace(":", ""));
        info.setRssi(result.getRssi());
        ScanRecord record = result.getScanRecord();
        LSProtocolType protocolType = LSProtocolType.Unknown;
        if (record != null) {
            // The advertised name is preferred, with the device's own name as the fallback.
            info.setDeviceName(record.getDeviceName() != null ? record.getDeviceName() : result.getDevice().getName());
            info.setAdvertisementData(ByteUtils.toHexString(record.getBytes()));
            SparseArray<byte[]> manufacturer = record.getManufacturerSpecificData();
            if (manufacturer != null && manufacturer.size() > 0) {
                // Only the first manufacturer entry is kept, as hex.
                info.setManufactureData(ByteUtils.toHexString(manufacturer.valueAt(0)));
            }
            List<ParcelUuid> uuids = record.getServiceUuids();
            if (uuids != null) {
                for (ParcelUuid uuid : uuids) {
                    // Either DFU service UUID marks the device as in OTA mode.
                    if (BleUuids.SERVICE_UUID_M6_DFU.equals(uuid.getUuid()) || BleUuids.DEVICE_DFU_SERVICE_UUID.equals(uuid.getUuid())) {
                        info.setOtaMode(true);
                    }
                    LSProtocolType type = OtaFileValidator.getInstance().getProtocolType(uuid.getUuid());
                    // The first service UUID with a known protocol wins; later ones do not replace
                    // it.
                    if (type != LSProtocolType.Unknown && protocolType == LSProtocolType.Unknown) {
                        protocolType = type;
                    }
                }
            }
        } else {
            info.setDeviceName(result.getDevice().getName());
        }
        if (protocolType != LSProtocolType.Unknown) {
            info.setProtocolType(protocolType.toString());
        }
        // The device type is derived from the protocol even when the protocol stays Unknown.
        info.setDeviceType(OtaFileValidator.getInstance().getDeviceType(protocolType).getValue());
        return info;
    }

    //======== 扫描缓存 ========

    /**
     * When the device was last seen, or null when it was not.
     */
    public Long getDeviceScanCache(String mac) {
        // The address is normalized like the broadcast ID, so "aa:bb:cc:dd:ee:ff" and
        // "AABBCCDDEEFF" find the same entry.
        return mac == null ? null : scanCache.get(mac.replace(":", "").toUpperCase());
    }

    public String getDeviceScanCacheTime(String mac) {
        Long time = getDeviceScanCache(mac);
        if (time == null) {
            return null;
        }
        // Formatted as year-month-day hours:minutes:seconds in the default time zone, with a new
        // formatter on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    public void removeScanCaching(String mac) {
        if (mac != null) {
            scanCache.remove(mac.replace(":", "").toUpperCase());
        }
    }
}
