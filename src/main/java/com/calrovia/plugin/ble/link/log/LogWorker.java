/*
 * Writes one device's report messages to size-limited log files on its own background thread.
 * sendMessage starts the HandlerThread on first use and posts each message, so write and
 * nextLogFile run only on that thread, in posting order. write picks a file and appends a
 * timestamped line. release stops the thread, and a later sendMessage starts a fresh one.
 */
package com.calrovia.plugin.ble.link.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calrovia.plugin.ble.utils.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单个设备的日志工作者：在自己的线程上把日志消息写入当天的日志文件
 */
public class LogWorker {

    // A file that grows past this size is continued in the next numbered file.
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

    /**
     * SimpleDateFormat is not thread-safe, but it is used only in write, which runs on the single
     * worker thread.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private Context context;
    private String deviceKey;
    private LogConfig logConfig;
    private boolean debug;
    private HandlerThread thread;
    private Handler handler;
    private File logFile;

    public LogWorker(Context context, String deviceKey, LogConfig logConfig, boolean debug) {
        this.context = context;
        this.deviceKey = deviceKey;
        this.logConfig = logConfig;
        this.debug = debug;
    }

    /**
     * Does nothing if a thread already runs; a non-empty key replaces deviceKey, which names both
     * the thread and the log files.
     */
    public synchronized void start(String key) {
        if (thread != null) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            deviceKey = key;
        }
        thread = new HandlerThread("LogWorker[" + deviceKey + "]");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * The worker starts itself on the first message, so restored workers need no explicit start.
     */
    public synchronized void sendMessage(final ReportMessage msg) {
        if (msg == null) {
            return;
        }
        if (handler == null) {
            start(deviceKey);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                write(msg);
            }
        });
    }

    private void write(ReportMessage msg) {
        String dir = logConfig != null ? logConfig.getLogPath() : null;
        // With no log path, which includes a null config, the message is dropped.
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // A new file is chosen when the cached one was deleted or has grown past the limit.
        if (logFile == null || !logFile.exists() || logFile.length() > MAX_FILE_SIZE) {
            logFile = nextLogFile(dir);
        }
        String line = timeFormat.format(new Date(msg.getTime())) + " [" + msg.getAction() + "] "
                + (msg.getDeviceKey() != null ? msg.getDeviceKey() + " " : "") + msg.getBaseMsg()
                + (msg.getLiteMsg() != null ? " " + msg.getLiteMsg() : "") + "\r\n";
        FileUtils2.appendBytes(line.getBytes(), logFile);
    }

    private File nextLogFile(String dir) {
        File rootDir = new File(dir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        LogFileInfo info = LogFileInfo.findTodayLog(rootDir, deviceKey);
        if (info != null && new File(info.getFilePath()).length() <= MAX_FILE_SIZE) {
            return new File(info.getFilePath());
        }
        LogFileInfo newInfo = new LogFileInfo();
        newInfo.setDeviceMac(deviceKey);
        // logConfig cannot be null here, because write returns early when there is no log path.
        if (logConfig.getAppVersion() != null) {
            newInfo.setVersion(logConfig.getAppVersion());
        }
        // The number continues from the file that was found, or starts at 1, e.g. a found file 2
        // past 5 MB leads to file 3.
        newInfo.setNumber(info != null ? info.getNumber() + 1 : 1);
        return new File(newInfo.buildFileName(dir));
    }

    public synchronized void release() {
        if (thread != null) {
            // quitSafely lets writes that are already queued finish before the looper stops.
            thread.quitSafely();
        }
        thread = null;
        handler = null;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }
}
