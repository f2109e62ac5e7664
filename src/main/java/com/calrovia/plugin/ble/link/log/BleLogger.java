package com.calrovia.plugin.ble.link.log;

import android.util.Log;

/**
 * 调试日志输出；只有调用 setDebugTag 打开调试模式后才输出到 logcat
 */
public final class BleLogger {

    private static String tag = "LS-BLE";
    private static boolean debug;

    private BleLogger() {
    }

    public static void setDebugTag(String debugTag) {
        if (debugTag != null && debugTag.length() > 0) {
            tag = debugTag;
        }
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Level 1 is an error, 2 a warning, anything else debug output.
     */
    public static void log(Object source, String msg, int level) {
        if (!debug) {
            return;
        }
        String text = (source != null ? "[" + source.getClass().getSimpleName() + "] " : "") + msg;
        if (level == 1) {
            Log.e(tag, text);
        } else if (level == 2) {
            Log.w(tag, text);
        } else {
            Log.d(tag, text);
        }
    }

    /**
     * Logs the method that reached this point.
     */
    public static void logCheckpoint() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length > 3) {
            log(null, "#Checkpoint=" + trace[3].getClassName() + "." + trace[3].getMethodName() + ":" + trace[3].getLineNumber(), 3);
        }
    }

    /**
     * Nothing is buffered: every line is written at once, so there is nothing to flush.
     */
    public static void flush() {
    }
}
