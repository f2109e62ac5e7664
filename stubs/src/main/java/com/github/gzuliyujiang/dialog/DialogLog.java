// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): debug log of the dialogs.
package com.github.gzuliyujiang.dialog;

import android.util.Log;

public final class DialogLog {

    public static void print(Object log) {
        Log.d("AndroidPicker", String.valueOf(log));
    }
}
