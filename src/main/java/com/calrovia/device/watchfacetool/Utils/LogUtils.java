/*
 * Sends info logs to Android Log only while the static DEBUG flag is true.
 */
package com.calrovia.device.watchfacetool.Utils;

import android.util.Log;

public abstract class LogUtils {
    public static boolean DEBUG = true;

    public static void i(String tag, String info) {
        if (DEBUG) {
            Log.i(tag, info);
        }

    }

}
