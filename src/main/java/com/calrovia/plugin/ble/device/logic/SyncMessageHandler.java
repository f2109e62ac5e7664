/*
 * A Handler bound to the given looper that passes every message, unchanged, to the controller's
 * postHandlerMessage on that looper's thread.
 */
package com.calrovia.plugin.ble.device.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 同步控制器的消息处理器，运行在连接管理的工作线程上
 */
public class SyncMessageHandler extends Handler {

    private final LSSyncController controller;

    public SyncMessageHandler(LSSyncController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.postHandlerMessage(msg);
    }
}
