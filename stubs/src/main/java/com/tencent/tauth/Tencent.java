// Stand-in for the Tencent QQ open SDK (com.tencent.tauth:qqopensdk, not served by any registry): the user-consent switch and QQ sign-in for a configured account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ is "installed" when the Java system property calrovia.qq.user names an account. Without it
 * login() answers onError (-6, "QQ is not installed") on the main thread. With it login() starts
 * AssistActivity for result (request code 11101); its result reaches the app's onActivityResult,
 * and onActivityResultData turns it into onComplete(JSONObject) (RESULT_OK) or onCancel().
 * <p>
 * Tokens (made by AssistActivity), for account NAME (UTF-8 bytes):
 * openid = "QQ-" + first 16 chars of lower-case hex SHA-1(NAME);
 * access_token = Base64 URL-safe, no padding, no wrap of NAME (e.g. "alice" gives "YWxpY2U"),
 * so NAME = decode(access_token) and openid must equal "QQ-" + hex(sha1(NAME))[0..16).
 */
public class Tencent {
    private static final int REQUEST_LOGIN = 11101;

    /** The stand-in collects no device data, so the consent changes nothing. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String user = System.getProperty("calrovia.qq.user");
        if (user == null || user.trim().isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-6, "QQ is not installed", null)));
            return -1;
        }
        activity.startActivityForResult(new Intent(activity, AssistActivity.class), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(AssistActivity.KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "response is not JSON", response));
        }
        return true;
    }
}
