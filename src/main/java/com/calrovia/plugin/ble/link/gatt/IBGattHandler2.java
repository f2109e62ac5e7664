/*
 * Declares the abstract contract for a GATT link handler on top of BleLinkBase. Implementations
 * are set up through init with a Context, an Android Handler and a GattCallback. They receive
 * connection lifecycle calls (connect, disconnect, cancel), GATT events posted to them (MTU
 * change, write, notification, read, characteristic action state, operation timeout) and outgoing
 * push and handler messages. They also answer status and data-sync queries.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.device.logic.setting.PushMessage;
import com.calrovia.plugin.ble.link.log.BleLinkBase;

import java.util.UUID;

public abstract class IBGattHandler2 extends BleLinkBase
{
    public abstract boolean isDataSync();

    /**
     * 开始同步下一个同步数据文件
     */
    public abstract void syncNextFile(String msgKey);

    public abstract String getWriteCharacteristicStatus();

    /**
     * 获取当前Handler的状态信息
     */
    public abstract String getCurrentStatus();

    /**
     * Receives both connection types together with a connection status code.
     */
    public abstract void onConnected(GattConnection2 connection, GattConnection gattConnection, int connectStatus);

    public abstract void onDisconnect(DisconnectReason closeReason);

    /**
     * Takes the current reconnect count and returns whether another attempt is allowed; the policy
     * is left to implementations.
     */
    public abstract boolean getReconnectPermission(int reconnectCount);

    public abstract void postMtuChanged(BluetoothGatt mConnectionGatt, int mtu, int status);

    /**
     * Passes both the written bytes and the GattPacket, so the command and frame position of the
     * write are available.
     */
    public abstract void postCharacteristicWrite(UUID service, UUID characteristic, byte[] writeValue, GattPacket packet);

    public abstract void postCharacteristicChange(UUID service, UUID characteristic, byte[] notifyData);

    public abstract void postCharacteristicRead(UUID service, UUID characteristic, byte[] readData);

    public abstract void postCharacteristicActionStateChange(CharacteristicAction action, UUID service, UUID characteristic);

    /**
     * 移除回调事件处理
     */
    public abstract void onCancel(int connectionId);

    /**
     * Receives both the action and the operation that timed out.
     */
    public abstract void postGattOperationTimeout(CharacteristicAction action, GattOperation operation);

    // 异步处理回调事件(设备APP双向通讯消息）
    public abstract void postPushMessage(PushMessage pushMessage);

    // 异步发送
    public abstract void postHandleMessage(Message pushMessage);

    /**
     * 初始化GattHandler
     */
    public abstract void init(Context context, Handler handler, GattCallback callback);

    /**
     * Decides, from the protocol UUID, a type code and the data bytes, whether file data may be
     * printed.
     */
    public abstract boolean checkFileDataPrintPermission(UUID protocol, int type, byte[] data);
}
