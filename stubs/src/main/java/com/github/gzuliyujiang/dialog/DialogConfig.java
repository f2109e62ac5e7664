// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): the shared dialog style.
package com.github.gzuliyujiang.dialog;

public final class DialogConfig {
    private static int dialogStyle = 0;

    public static void setDialogStyle(int style) {
        dialogStyle = style;
    }

    public static int getDialogStyle() {
        return dialogStyle;
    }
}
