// Stand-in for the Shanyan one-tap login SDK (com.chuanglan.shanyan_sdk, vendor AAR, not served by any registry): callback.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
