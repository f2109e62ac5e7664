/*
 * Hands out message ids for notifications from one shared instance. Calls keep id 0, so the
 * counter advances only for other messages.
 */
package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.data.tracker.ATTextMessage;

/**
 * 为 A5 消息服务上的通知分配消息号（1 到 255 循环）
 */
public class AncsManager {

    private static AncsManager instance;

    private int lastMsgId;

    private AncsManager() {
    }

    public static synchronized AncsManager getInstance() {
        if (instance == null) {
            instance = new AncsManager();
        }
        return instance;
    }

    public synchronized int nextMsgId() {
        // Wraps from 255 to 1 and never gives 0, so ids run 1, 2, and so on up to 255, then 1
        // again.
        lastMsgId = lastMsgId >= 255 ? 1 : lastMsgId + 1;
        return lastMsgId;
    }

    /**
     * Calls are sent under message 0.
     */
    public AncsMessage createMessage(ATTextMessage message) {
        // The probe only checks the category: a call is returned with id 0 and takes no id from
        // the counter.
        AncsMessage probe = new AncsMessage(0, message);
        return probe.isCall() ? probe : new AncsMessage(nextMsgId(), message);
    }

    public synchronized void release() {
        // The next id handed out after this is 1.
        lastMsgId = 0;
    }
}
