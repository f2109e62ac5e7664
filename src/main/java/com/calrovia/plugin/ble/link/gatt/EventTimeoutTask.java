/*
 * Reports a timeout for the operation currently in progress in a GattOperationQueue. It logs a
 * warning that includes the MAC address and the operation, then passes the operation to the
 * queue's event callback.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.LogType;

/**
 * 蓝牙事件超时Runnable
 */
class EventTimeoutTask implements Runnable
{
    final GattOperationQueue processor;

    public EventTimeoutTask(GattOperationQueue processor)
    {
        this.processor = processor;
    }

    @Override
    public void run()
    {
        // Does nothing if the queue is missing or empty, no callback is set, or no operation is in
        // progress, so a late run after the queue drains has no effect.
        if (processor.eventQueue == null || processor.eventQueue.size() == 0 || processor.eventCallback == null || processor.currentOperation == null) return;

        String message = "#Event.Timeout=" + processor.currentOperation.toString();
        processor.printLogMessage(processor.buildLogInfo(processor.macAddress, message, LogType.Warning_Message, null, true));
        processor.eventCallback.onTimeout(processor.currentOperation);
    }
}
