/*
 * Passes results from the GATT operation queue to an IBGattHandler. Every path that notifies the
 * handler first removes the operation from the handler's mGattEventProcessor. That covers a
 * timeout, a failed result (which moves on to the next event) and a completed disable, enable or
 * read (which reports a characteristic status change).
 */
package com.calrovia.plugin.ble.link.gatt;

import java.util.UUID;

/**
 * 数据处理处理器句柄
 */
class HandlerGattEventCallback implements GattEventCallback
{

    final IBGattHandler handler;

    public HandlerGattEventCallback(IBGattHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onTimeout(GattOperation operation)
    {
        // A null operation is ignored, so no removal and no timeout post happen.
        if (operation == null) return;
        handler.mGattEventProcessor.removeOperation(operation);
        handler.postGattOperationTimeout(operation.getAction(), operation);
    }

    /**
     * 用于在Gatt事件（读/写/Indicate开启）后进行处理用 在GattEventProcessor队列处理读写事件结束后，进行移队
     */
    @Override
    public void onResult(GattOperation event, boolean notifySuccess)
    {
        // A failed result never reaches the status callback: the event is dropped from the queue
        // and the handler advances to the next queued event.
        if (!notifySuccess)
        {
            // 提取下一条Gatt发送事件
            handler.mGattEventProcessor.removeOperation(event);
            handler.handleNextBluetoothGattEvent();
            return;
        }

        if (event == null) return;

        UUID service = event.getService();
        UUID characteristic = event.getCharacteristic();
        // Tests DisableDone, then EnableDone, then ReadDone against the event's action, and keeps
        // the first match in action. Any other action, such as a write, returns early, leaving the
        // operation queued and the handler unnotified.
        CharacteristicAction action = CharacteristicAction.DisableDone;
        if (action == event.getAction())// 关闭Indicate事件已经处理完成
        {
        }
        else
        {
            action = CharacteristicAction.EnableDone;
            if (action == event.getAction()) // Indicate开启事件已处理完成
            {
            }
            else
            {
                action = CharacteristicAction.ReadDone;
                if (action == event.getAction()) // Read读取Gatt数据已完成
                {
                } else
                {
                    return;
                }
            }
        }

        handler.mGattEventProcessor.removeOperation(event);
        handler.callbackCharacteristicStatusChange(action, characteristic, service);
    }

}
