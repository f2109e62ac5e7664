// Stand-in for the Umeng share SDK (com.umeng.umsdk:share-core, not served by any registry): receives activity results of share targets.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Shares go through the system share sheet, which reports nothing back, so results are not used. */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
