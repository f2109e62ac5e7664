/*
 * Keeps one device's pending GATT operations in FIFO order and tracks the single one that is
 * running. The head is read with peek and stays in the queue while it runs. start marks it running
 * and arms a timeout on the given Handler. removeOperation, cancelCurrent or clear end it and
 * disarm the timeout, so isBusy holds back the next start until one of them is called.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.os.Handler;

import com.calrovia.plugin.ble.link.log.BleLinkBase;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * GATT 操作队列：一次只执行一个操作，操作超时后通过 eventCallback 通知
 */
public class GattOperationQueue extends BleLinkBase {

    /**
     * Milliseconds, as handed to Handler.postDelayed: a running operation gets 10 seconds before
     * timeoutTask runs.
     */
    public static final int OPERATION_TIMEOUT = 10 * 1000;

    final Queue<GattOperation> eventQueue = new ConcurrentLinkedQueue<>();
    final GattEventCallback eventCallback;
    final String macAddress;
    /**
     * Volatile so a write on one thread is seen by isBusy on another; null means nothing is
     * running.
     */
    volatile GattOperation currentOperation;
    private final Handler handler;
    private final Runnable timeoutTask = new EventTimeoutTask(this);

    public GattOperationQueue(String macAddress, Handler handler, GattEventCallback eventCallback) {
        this.macAddress = macAddress;
        this.handler = handler;
        this.eventCallback = eventCallback;
    }

    public void addOperation(GattOperation operation) {
        if (operation != null) {
            eventQueue.add(operation);
        }
    }

    /**
     * Removing the running operation also stops its timeout.
     */
    public void removeOperation(GattOperation operation) {
        if (operation == null) {
            return;
        }
        eventQueue.remove(operation);
        if (operation == currentOperation) {
            currentOperation = null;
            handler.removeCallbacks(timeoutTask);
        }
    }

    public GattOperation peek() {
        return eventQueue.peek();
    }

    /**
     * Marks the operation as running and starts its timeout.
     */
    public void start(GattOperation operation) {
        currentOperation = operation;
        // Clearing first keeps at most one timeout pending, so restarting pushes the deadline back
        // instead of stacking a second one.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, OPERATION_TIMEOUT);
    }

    /**
     * Forgets the running operation without taking it out of the queue.
     */
    public void cancelCurrent() {
        currentOperation = null;
        handler.removeCallbacks(timeoutTask);
    }

    public boolean isBusy() {
        return currentOperation != null;
    }

    public GattOperation getCurrentOperation() {
        return currentOperation;
    }

    public Queue<GattOperation> getQueue() {
        return eventQueue;
    }

    public GattEventCallback getEventCallback() {
        return eventCallback;
    }

    public void clear() {
        eventQueue.clear();
        currentOperation = null;
        handler.removeCallbacks(timeoutTask);
    }

    public int size() {
        return eventQueue.size();
    }
}
