package com.calrovia.plugin.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSConnectionConfig;
import com.calrovia.plugin.ble.data.LSDataQueryRequest;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSLoggerConfig;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.LSScanIntervalConfig;
import com.calrovia.plugin.ble.data.other.BroadcastType;
import com.calrovia.plugin.ble.data.other.ScanMode;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportItem;
import com.calrovia.plugin.ble.data.tracker.ATSleepState;
import com.calrovia.plugin.ble.data.tracker.ATTextMessage;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCategory;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoMessage;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;
import com.calrovia.plugin.ble.data.tracker.msg.ATUserMessage;
import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATReadSetting;
import com.calrovia.plugin.ble.device.ancs.AncsManager;
import com.calrovia.plugin.ble.device.ancs.AncsMessage;
import com.calrovia.plugin.ble.device.logic.BleConnectionManager;
import com.calrovia.plugin.ble.device.logic.DeviceLogicManager;
import com.calrovia.plugin.ble.device.logic.LSScanController;
import com.calrovia.plugin.ble.device.logic.LSSyncController;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListener;
import com.calrovia.plugin.ble.device.logic.setting.DeviceListenerRegistry;
import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.device.proto.A5.A5PairWorker;
import com.calrovia.plugin.ble.device.proto.A5.A5ProtocolHandler;
import com.calrovia.plugin.ble.device.proto.A5.A5SyncWorker;
import com.calrovia.plugin.ble.device.proto.BleUuids;
import com.calrovia.plugin.ble.device.proto.BloodPressureUuids;
import com.calrovia.plugin.ble.device.proto.blufi.BlufiConfigWorker;
import com.calrovia.plugin.ble.device.proto.bpm.BloodPressureProtocol;
import com.calrovia.plugin.ble.device.proto.bpm.DeviceWorkflowHandler;
import com.calrovia.plugin.ble.device.proto.ecg.EcgSyncWorker;
import com.calrovia.plugin.ble.device.proto.hwscale.HWScaleProtocol;
import com.calrovia.plugin.ble.device.proto.scale.ScaleProtocol;
import com.calrovia.plugin.ble.device.proto.scale.ScaleProtocol2;
import com.calrovia.plugin.ble.device.proto.upgrade.FirmwareUpgradeDevice;
import com.calrovia.plugin.ble.device.proto.workflow.DeviceWorkflowProtocol;
import com.calrovia.plugin.ble.device.proto.workflow.PairDeviceHandler;
import com.calrovia.plugin.ble.device.proto.workflow.PairingProtocol;
import com.calrovia.plugin.ble.device.proto.workflow.WorkflowProtocol;
import com.calrovia.plugin.ble.device.proto.cavo.CavoProtocol;
import com.calrovia.plugin.ble.device.proto.cavo.CavoProtocol2;
import com.calrovia.plugin.ble.device.proto.cavo.FileUpgradeHandler;
import com.calrovia.plugin.ble.link.BluetoothAdapterHelper;
import com.calrovia.plugin.ble.link.ScanResultsListener;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.ConnectionStateListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;
import com.calrovia.plugin.ble.link.gatt.GattHandlerRegistry;
import com.calrovia.plugin.ble.link.gatt.GattManager;
import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.BleLogger;
import com.calrovia.plugin.ble.link.log.LogConfig;
import com.calrovia.plugin.ble.link.log.LogType;
import com.calrovia.plugin.ble.link.log.ReportCentre;
import com.calrovia.plugin.ble.utils.BleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 蓝牙 SDK 的入口：搜索、配对、数据同步、设置与消息推送、读电量、升级
 */
public class LSBluetoothManager extends BleLinkBase {

    private static LSBluetoothManager instance;

    private Context context;
    private boolean zipConfig;
    private boolean pairing;
    private final OnSettingListener emptyListener = new EmptySettingListener(this);

    private LSBluetoothManager() {
    }

    public static synchronized LSBluetoothManager getInstance() {
        if (instance == null) {
            instance = new LSBluetoothManager();
        }
        return instance;
    }

    //======== 初始化与配置 ========

    public void setManagerConfig(LSScanIntervalConfig config) {
        LSScanController.getInstance().setScanConfig(config);
    }

    public void setManagerConfig(LSConnectionConfig config) {
        GattManager.getInstance().setConnectInterval(config != null ? config.getConnectionInterval() : 0);
    }

    public void setManagerConfig(LSLoggerConfig config) {
        LogConfig.setFileLogging(config != null && config.getEnable());
    }

    /**
     * Must run before any other call. Registers the protocol handlers of each connect mode.
     */
    public synchronized void initManager(Context ctx) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        BluetoothAdapterHelper.getInstance().init(context);
        GattManager.getInstance().init(context);
        BleConnectionManager.getInstance().init(context);
        ReportCentre.getInstance().init(context, BleLogger.isDebug());
        GattHandlerRegistry.registerNormalHandler(BleUuids.PEDOMETER_SERVICE_UUID_A5, A5SyncWorker.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT, A5SyncWorker.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_M6, CavoProtocol2.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_M6_OTA, FileUpgradeHandler.class);
        GattHandlerRegistry.registerPairHandler(BleUuids.PEDOMETER_SERVICE_UUID_A5, A5PairWorker.class);
        GattHandlerRegistry.registerPairHandler(BleUuids.PEDOMETER_SERVICE_UUID_WECHAT, A5PairWorker.class);
        GattHandlerRegistry.registerPairHandler(BleUuids.SERVICE_UUID_M6, CavoProtocol.class);
        GattHandlerRegistry.registerBurnCodeHandler(BleUuids.PEDOMETER_SERVICE_UUID_A5, A5ProtocolHandler.class);
        // Other device kinds; a device in upgrade mode shows only the upgrade service.
        GattHandlerRegistry.registerNormalHandler(BloodPressureUuids.SERVICE, BloodPressureProtocol.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_SCALE_A6, ScaleProtocol2.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_SCALE_GG, ScaleProtocol2.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_HW_SCALE, HWScaleProtocol.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_ECG, EcgSyncWorker.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_A2_PEDOMETER, WorkflowProtocol.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_A3_SCALE, DeviceWorkflowProtocol.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.SERVICE_UUID_BLUFI, BlufiConfigWorker.class);
        GattHandlerRegistry.registerNormalHandler(BleUuids.APOLLO_DEVICE_DFU_SERVICE_UUID, FirmwareUpgradeDevice.class);
        GattHandlerRegistry.registerPairHandler(BloodPressureUuids.SERVICE, DeviceWorkflowHandler.class);
        GattHandlerRegistry.registerPairHandler(BleUuids.SERVICE_UUID_SCALE_A6, ScaleProtocol.class);
        GattHandlerRegistry.registerPairHandler(BleUuids.SERVICE_UUID_SCALE_GG, ScaleProtocol.class);
        GattHandlerRegistry.registerPairHandler(BleUuids.SERVICE_UUID_A2_PEDOMETER, PairingProtocol.class);
        GattHandlerRegistry.registerPairHandler(BleUuids.SERVICE_UUID_A3_SCALE, PairDeviceHandler.class);
        printLogMessage(getGeneralLogInfo(null, "#SDK.Init", LogType.Start_SDK, null, true));
    }

    public void enableFileLogging(boolean enable, String logPath, String appVersion) {
        LogConfig.setFileLogging(enable);
        ReportCentre.getInstance().cleanOldLogs(logPath, null, appVersion);
    }

    public void registerBluetoothReceiver(Context ctx) {
        BluetoothAdapterHelper.getInstance().addRetryCallback(new BluetoothStatusHandler(this));
        BluetoothAdapterHelper.getInstance().registerReceiver(ctx);
    }

    public void setZipConfig(boolean zip) {
        this.zipConfig = zip;
    }

    /**
     * Turns on logcat output under the tag and the per-device log files.
     */
    public void openDebugMode(String tag) {
        BleLogger.setDebugTag(tag);
        ReportCentre.getInstance().setDebug(true);
        ReportCentre.getInstance().setLogDebug(true);
    }

    //======== 状态 ========

    public LSManagerStatus getManagerStatus() {
        LSManagerStatus syncStatus = LSSyncController.getInstance().getManagerStatus();
        if (syncStatus == LSManagerStatus.Syncing) {
            return syncStatus;
        }
        if (pairing) {
            return LSManagerStatus.Pairing;
        }
        if (LSScanController.getInstance().isScanWorking() && LSScanController.getInstance().getScanMode() == ScanMode.DeviceSearch) {
            return LSManagerStatus.Scanning;
        }
        return syncStatus;
    }

    public boolean isBluetoothAvailable() {
        return BluetoothAdapterHelper.getInstance().isEnabled();
    }

    public List<LSDeviceInfo> getDevices() {
        return new ArrayList<>(LSSyncController.getInstance().getDeviceMap().values());
    }

    /**
     * Disconnect when the device has no link; otherwise the state of its link.
     */
    public LSConnectState checkConnectState(String mac) {
        GattConnection2 client = BleConnectionManager.getInstance().findClient(mac);
        if (client == null) {
            return LSConnectState.Disconnect;
        }
        ConnectStateMapper state = client.getConnectState();
        if (state == ConnectStateMapper.Disconnected && client.isConnecting()) {
            return LSConnectState.Connecting;
        }
        return LSConnectState.getConnectionStatus(state.getValue());
    }

    public boolean isDeviceBusy(String mac) {
        GattConnection2 client = BleConnectionManager.getInstance().findClient(mac);
        return client != null && (client.isDataSync() || client.isFirmwareUpdating());
    }

    /**
     * Reacts to the system Bluetooth state: when it goes off the OTA link is given up, when it
     * comes back on a running sync starts over.
     */
    public void analyseBluetoothStatus(int state) {
        printLogMessage(getGeneralLogInfo(null, "#Bluetooth.State=" + state, LogType.Bluetooth_Status, null, true));
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            LSScanController.getInstance().stopScan();
            LSSyncController.getInstance().clearOtaClient();
        } else if (state == BluetoothAdapter.STATE_ON && LSSyncController.getInstance().getManagerStatus() == LSManagerStatus.Syncing) {
            LSSyncController.getInstance().restartDataSyncService();
        }
    }

    //======== 同步 ========

    public boolean addDevice(LSDeviceInfo device) {
        return LSSyncController.getInstance().addDevice(device);
    }

    public boolean deleteDevice(String mac) {
        DeviceListenerRegistry.getInstance().remove(mac);
        return LSSyncController.getInstance().removeDevice(mac);
    }

    public boolean startDeviceSync(OnSyncingListener listener) {
        return LSSyncController.getInstance().startDataSyncService(listener);
    }

    public boolean stopDeviceSync() {
        return LSSyncController.getInstance().stopDataSyncService();
    }

    //======== 搜索 ========

    public void searchDevice(List<LSDeviceType> deviceTypes, final OnSearchingListener listener) {
        LSScanController.getInstance().setScanFilter(BroadcastType.ALL, deviceTypes);
        LSScanController.getInstance().setScanTargetDevices(null);
        LSScanController.getInstance().startScan(ScanMode.DeviceSearch, new ScanResultsListener() {
            @Override
            public void onScanResults(LSDeviceInfo device) {
                if (listener != null) {
                    listener.onSearchResults(device);
                }
            }

            @Override
            public void onScanFailure(int errorCode) {
                printLogMessage(getGeneralLogInfo(null, "#Search.Failure=" + errorCode, LogType.Scan_Message, null, true));
            }
        });
    }

    public void stopSearch() {
        if (LSScanController.getInstance().getScanMode() == ScanMode.DeviceSearch) {
            LSScanController.getInstance().stopScan();
        }
    }

    //======== 配对 ========

    /**
     * Connects to the device in pair mode. The device's requests arrive in onMessageUpdate and are
     * answered with pushPairSetting; the result (0 success) arrives once in onStateChanged. A
     * paired link stays up and is taken over by the sync.
     */
    public void pairDevice(LSDeviceInfo device, OnPairingListener listener) {
        if (device == null || device.getMacAddress() == null) {
            if (listener != null) {
                listener.onStateChanged(device, LSErrorCode.ParameterError.getCode());
            }
            return;
        }
        stopSearch();
        pairing = true;
        BleConnectionManager.getInstance().connect(device, ConnectMode.Pair, new PairingStateListener(device, listener), null);
    }

    public void pushPairSetting(String mac, LSDevicePairSetting setting) {
        DeviceLogicManager.getInstance().pushPairSetting(mac, setting);
    }

    public void cancelDevicePairing(LSDeviceInfo device) {
        if (device == null) {
            return;
        }
        GattConnection2 client = BleConnectionManager.getInstance().findClient(device.getMacAddress());
        if (client != null && client.getConnectMode() == ConnectMode.Pair) {
            BleConnectionManager.getInstance().removeClient(device.getMacAddress());
        }
        pairing = false;
    }

    /**
     * 配对连接的监听
     */
    private class PairingStateListener implements ConnectionStateListener {

        private final LSDeviceInfo device;
        private final OnPairingListener listener;
        private boolean finished;

        PairingStateListener(LSDeviceInfo device, OnPairingListener listener) {
            this.device = device;
            this.listener = listener;
        }

        /**
         * Reports the result once; a failed link is closed.
         */
        private synchronized void finish(int status) {
            if (finished) {
                return;
            }
            finished = true;
            pairing = false;
            printLogMessage(getGeneralLogInfo(device.getMacAddress(), "#Pair.Result=" + status, LogType.Pair_Results, null, true));
            if (status != 0) {
                BleConnectionManager.getInstance().removeClient(device.getMacAddress());
            }
            if (listener != null) {
                listener.onStateChanged(device, status);
            }
        }

        @Override
        public void onStateChanged(String mac, ConnectStateMapper state, GattConnection2 connection) {
        }

        @Override
        public void onCallbackData(String mac, GattConnection2 connection, Object data) {
            if (!(data instanceof LSDevicePairSetting)) {
                return;
            }
            LSDevicePairSetting setting = (LSDevicePairSetting) data;
            if (setting.getPairCmd() == LSPairCommand.PairResults) {
                finish(setting.getObj() instanceof Integer ? (Integer) setting.getObj() : -1);
            } else if (listener != null) {
                listener.onMessageUpdate(mac, setting);
            }
        }

        @Override
        public void onConnectFailure(String mac, GattConnection2 connection) {
            finish(-1);
        }
    }

    //======== 设置与消息 ========

    /**
     * Settings go through the device's setting queue when it has one; file pushes, which can take
     * minutes, go straight to the link.
     */
    public void pushSyncSetting(String mac, LSDeviceSyncSetting setting, OnSettingListener listener) {
        OnSettingListener target = listener != null ? listener : emptyListener;
        DeviceListener deviceListener = DeviceListenerRegistry.getInstance().getListener(mac);
        if (deviceListener == null || setting instanceof ATFileSetting || setting instanceof ATFileSyncSetting) {
            DeviceLogicManager.getInstance().pushSetting(mac, setting, target);
        } else {
            deviceListener.pushSetting(setting, target);
        }
    }

    public void queryDeviceData(String mac, LSDataQueryRequest request, OnSettingListener listener) {
        pushSyncSetting(mac, request, listener);
    }

    /**
     * A text message or call goes to a Cavo watch as a reminder setting, and to an A5 tracker
     * through its message service. Other messages are sent as message files.
     */
    public void pushDeviceMessage(String mac, LSDeviceMessage message, OnSettingListener listener) {
        OnSettingListener target = listener != null ? listener : emptyListener;
        if (message == null) {
            target.onFailure(LSErrorCode.ParameterError.getCode());
            return;
        }
        if (message instanceof ATTextMessage) {
            ATTextMessage textMessage = (ATTextMessage) message;
            if (isProtocol(mac, LSProtocolType.Cavo)) {
                pushSyncSetting(mac, new ATCavoSetting(ATCavoControlCmd.Reminder, new ATCavoMessage(textMessage)), target);
                return;
            }
            AncsMessage ancsMessage = AncsManager.getInstance().createMessage(textMessage);
            int cmd = textMessage.getMsgCategory() == LSAppCategory.IncomingCall ? 2 : 3;
            PushMessage push = PushMessage.fromAncsMessage(mac, cmd, BleUtils.buildMsgKey(cmd, mac), ancsMessage);
            DeviceLogicManager.getInstance().pushMessage(mac, push, target);
            return;
        }
        DeviceListener deviceListener = DeviceListenerRegistry.getInstance().getListener(mac);
        if (deviceListener == null) {
            target.onFailure(LSErrorCode.DeviceNotConnected.getCode());
            return;
        }
        ATFileCategory category = message instanceof ATUserMessage ? ATFileCategory.UserInfo : ATFileCategory.Message;
        deviceListener.pushMessage(message, target, category, message.isSaveFile());
    }

    private boolean isProtocol(String mac, LSProtocolType protocolType) {
        GattConnection2 client = BleConnectionManager.getInstance().findClient(mac);
        if (client == null || !(client.getDeviceParams() instanceof LSDeviceInfo)) {
            return false;
        }
        return protocolType.toString().equalsIgnoreCase(((LSDeviceInfo) client.getDeviceParams()).getProtocolType());
    }

    /**
     * The battery always comes back, as an empty reading when it cannot be read.
     */
    public void readDeviceBattery(String mac, OnReadingListener listener) {
        ATReadSetting setting = new ATReadSetting(BleUtils.getUuidTag(BleUuids.CHARACTERISTIC_UUID_ANCS_TEXT_READ));
        pushSyncSetting(mac, setting, new BatteryReadingListener(this, listener, mac));
    }

    /**
     * Stops a firmware or dial push; the push itself ends with a failure state.
     */
    public void cancelDeviceUpgrading(String mac) {
        int cmd = PushMessage.CMD_CANCEL_FILE;
        DeviceLogicManager.getInstance().pushMessage(mac, PushMessage.fromCommand(mac, cmd, BleUtils.buildMsgKey(cmd, mac)), emptyListener);
    }

    //======== 睡眠 ========

    /**
     * Joins sleep segments into reports: segments closer than maxGap seconds belong to one night.
     */
    public List<ATSleepReportData> mergeSleepReport(List<ATSleepReportItem> items, int maxGap) {
        List<ATSleepReportData> reports = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return reports;
        }
        List<ATSleepReportItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<ATSleepReportItem>() {
            @Override
            public int compare(ATSleepReportItem a, ATSleepReportItem b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        List<ATSleepReportItem> group = new ArrayList<>();
        for (ATSleepReportItem item : sorted) {
            if (!group.isEmpty() && item.getStartTime() - group.get(group.size() - 1).getEndTime() > maxGap) {
                reports.add(toSleepReport(group));
                group = new ArrayList<>();
            }
            group.add(item);
        }
        reports.add(toSleepReport(group));
        return reports;
    }

    private ATSleepReportData toSleepReport(List<ATSleepReportItem> group) {
        ATSleepReportData report = new ATSleepReportData(null);
        int deep = 0;
        int light = 0;
        int rem = 0;
        int awake = 0;
        int awakeCount = 0;
        long getupTime = 0;
        for (ATSleepReportItem item : group) {
            ATSleepState state = ATSleepState.getSleepState(item.getState());
            if (state == ATSleepState.DeepSleep) {
                deep += item.getDuration();
            } else if (state == ATSleepState.LightSleep) {
                light += item.getDuration();
            } else if (state == ATSleepState.EyeMovement) {
                rem += item.getDuration();
            } else {
                awake += item.getDuration();
                awakeCount++;
            }
            getupTime = Math.max(getupTime, item.getEndTime());
            item.setDateKey(group.get(0).getStartTime());
        }
        report.setBedTime(group.get(0).getStartTime());
        report.setDateUtc(group.get(0).getStartTime());
        report.setGetupTime(getupTime);
        report.setDeepSleepDuration(deep);
        report.setLightSleepDuration(light);
        report.setRemDuration(rem);
        report.setAwakeTime(awake);
        report.setAwakeCount(awakeCount);
        report.setReportItems(group);
        report.setCompleted(true);
        return report;
    }
}
