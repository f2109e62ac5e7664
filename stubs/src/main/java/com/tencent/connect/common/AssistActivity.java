// Stand-in for the Tencent QQ open SDK (com.tencent.tauth:qqopensdk, not served by any registry): the in-app activity that asks QQ to sign in; here it answers for the account in calrovia.qq.user.
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shows nothing: finishes at once with RESULT_OK and the login JSON in extra "key_response", or
 * RESULT_CANCELED when calrovia.qq.user is unset. For account NAME (UTF-8 bytes), HEX = lower-case
 * hex SHA-1(NAME):
 * openid = "QQ-" + HEX.substring(0, 16); access_token = Base64 URL-safe, no padding, no wrap of NAME
 * (e.g. "alice" gives "YWxpY2U"); pay_token = HEX upper-case; pfkey = HEX; ret 0, expires_in 7776000 s,
 * expires_time = now + expires_in in ms.
 */
public class AssistActivity extends Activity {
    public static final String KEY_RESPONSE = "key_response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = System.getProperty("calrovia.qq.user");
        if (user == null || user.trim().isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESPONSE, response(user.trim())));
        }
        finish();
    }

    private static String response(String user) {
        byte[] name = user.getBytes(StandardCharsets.UTF_8);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(name)) {
                hex.append(String.format("%02x", b));
            }
            long expiresIn = 7776000L;
            return new JSONObject()
                    .put("ret", 0)
                    .put("openid", "QQ-" + hex.substring(0, 16))
                    .put("access_token", Base64.encodeToString(name, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING))
                    .put("pay_token", hex.toString().toUpperCase())
                    .put("expires_in", expiresIn)
                    .put("expires_time", System.currentTimeMillis() + expiresIn * 1000)
                    .put("pf", "openmobile_android")
                    .put("pfkey", hex.toString())
                    .put("msg", "")
                    .put("login_cost", 0)
                    .put("query_authority_cost", 0)
                    .put("authority_cost", 0)
                    .toString();
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
