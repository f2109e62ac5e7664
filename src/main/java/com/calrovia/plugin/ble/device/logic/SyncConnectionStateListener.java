/*
 * Relays one connection's events to LSSyncController. Connection states go to the controller
 * directly on the caller's thread. Device data, disconnects and connect failures are queued on the
 * controller's sync handler as messages with a code in arg1. Data is dispatched by type:
 * ATDeviceData as code 2, LSDeviceInfo as code 7, anything else non-null as code 8, and null is
 * dropped.
 */
package com.calrovia.plugin.ble.device.logic;

import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.other.HandlerMessage;
import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.link.gatt.ConnectStateMapper;
import com.calrovia.plugin.ble.link.gatt.ConnectionStateListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection2;

/**
 * 同步连接的监听：状态变化回调给同步控制器；设备数据与断开事件转到其工作线程
 * （arg1 为 2 手环数据、5 连接状态、7 设备信息、8 其它测量数据）
 */
public class SyncConnectionStateListener implements ConnectionStateListener {

    private static final int MSG_MEASURE_DATA = 0x02;
    private static final int MSG_CONNECTION_STATUS = 0x05;
    private static final int MSG_CALL_BACK_DEVICE_INFO = 0x07;
    private static final int MSG_MEASURE_DATA_DEVICE = 0x08;

    private final LSSyncController controller;

    public SyncConnectionStateListener(LSSyncController controller) {
        this.controller = controller;
    }

    private void post(int what, Object obj) {
        Message message = controller.getSyncHandler().obtainMessage();
        message.arg1 = what;
        // The code goes in arg1, not what, so what keeps the default of 0 from obtainMessage.
        message.obj = obj;
        controller.getSyncHandler().sendMessage(message);
    }

    @Override
    public void onStateChanged(String mac, ConnectStateMapper state, GattConnection2 connection) {
        // The OTA setting is updated before the state callback, for every state.
        controller.updateOtaSetting(connection);
        controller.callbackDeviceConnectState(mac, LSConnectState.getConnectionStatus(state.getValue()));
        if (state == ConnectStateMapper.Disconnected) {
            // Only Disconnected is also queued, after the direct callback.
            post(MSG_CONNECTION_STATUS, new HandlerMessage(mac, state));
        }
    }

    @Override
    public void onCallbackData(String mac, GattConnection2 connection, Object data) {
        if (data instanceof ATDeviceData) {
            post(MSG_MEASURE_DATA, new HandlerMessage(mac, data));
        } else if (data instanceof LSDeviceInfo) {
            // Device info is posted as it is, without the address wrapper used for the other
            // codes.
            post(MSG_CALL_BACK_DEVICE_INFO, data);
        } else if (data != null) {
            post(MSG_MEASURE_DATA_DEVICE, new HandlerMessage(mac, data));
        }
    }

    /**
     * The link gave up: it is dropped, reported as disconnected, and the sync looks for the
     * device again.
     */
    @Override
    public void onConnectFailure(String mac, GattConnection2 connection) {
        // The client is removed and cancelled before anyone hears of the failure, so a later
        // connect for this address builds a new link.
        BleConnectionManager.getInstance().removeClient(mac);
        controller.callbackDeviceConnectState(mac, LSConnectState.Disconnect);
        post(MSG_CONNECTION_STATUS, new HandlerMessage(mac, ConnectStateMapper.ConnectFailure));
    }
}
