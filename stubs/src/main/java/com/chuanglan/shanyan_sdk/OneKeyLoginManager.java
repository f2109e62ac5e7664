// Stand-in for the Shanyan one-tap login SDK (com.chuanglan.shanyan_sdk, vendor AAR, not served by any registry): answers as the carrier would for a configured number.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The phone number the "carrier" knows is the Java system property calrovia.carrier.phone; its
 * carrier is calrovia.carrier.telecom (CMCC, CUCC or CTCC; default CMCC). Without a number every
 * call answers 1023 (unavailable). With one: init and getPhoneInfo answer 1022 (the info carries
 * the masked number and the carrier), openLoginAuth shows no page, answers 1000 and then clicks
 * the login button itself. A click reports action (3, 1) and delivers code 1000 with
 * {"token": TOKEN} if the privacy box is ticked (setPrivacyState / setCheckBoxValue); otherwise it
 * reports action (3, 0) only. Callbacks arrive on the main thread.
 * <p>
 * TOKEN = "F" + carrier digit (1 CMCC, 2 CUCC, 3 CTCC) + "." + Base64 (URL-safe, no padding) of
 * the number's UTF-8 bytes; e.g. 13800138000 on CMCC gives "F1.MTM4MDAxMzgwMDA". The number is
 * token.substring(3) Base64-decoded.
 */
public class OneKeyLoginManager {
    private static final int UNAVAILABLE = 1023;
    private static final List<String> TELECOMS = Arrays.asList("CMCC", "CUCC", "CTCC");
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private boolean initialized;
    private boolean authOpen;
    private boolean checked;
    private ActionListener actionListener;
    private OneKeyLoginListener oneKeyLoginListener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    private static String phone() {
        String phone = System.getProperty("calrovia.carrier.phone");
        return phone == null || phone.trim().isEmpty() ? null : phone.trim();
    }

    private static String telecom() {
        String telecom = System.getProperty("calrovia.carrier.telecom", "CMCC");
        return TELECOMS.contains(telecom) ? telecom : "CMCC";
    }

    public void init(Context context, String appId, InitListener listener) {
        initialized = phone() != null;
        post(() -> listener.getInitStatus(initialized ? 1022 : UNAVAILABLE,
                initialized ? "init success" : "carrier unavailable"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String phone = initialized ? phone() : null;
        if (phone == null) {
            post(() -> listener.getPhoneInfoStatus(UNAVAILABLE, "carrier unavailable"));
            return;
        }
        String masked = phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
        String info = json("innerCode", 0, "innerDesc", "success", "message", "success", "number", masked,
                "protocolName", telecom() + " terms", "protocolUrl", "", "telecom", telecom());
        post(() -> listener.getPhoneInfoStatus(1022, info));
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        Object[] state = portraitConfig == null ? null : portraitConfig.get("setPrivacyState");
        checked = state != null && Boolean.TRUE.equals(state[0]);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!initialized || phone() == null) {
            post(() -> openListener.getOpenLoginAuthStatus(UNAVAILABLE, "carrier unavailable"));
            return;
        }
        authOpen = true;
        oneKeyLoginListener = loginListener;
        post(() -> {
            openListener.getOpenLoginAuthStatus(1000, "open auth success");
            performLoginClick();
        });
    }

    public void setCheckBoxValue(boolean isChecked) {
        checked = isChecked;
    }

    public void performLoginClick() {
        String phone = phone();
        if (!authOpen || phone == null) {
            return;
        }
        boolean ticked = checked;
        if (actionListener != null) {
            actionListener.ActionListner(3, ticked ? 1 : 0, ticked ? "privacy checked" : "privacy unchecked");
        }
        if (!ticked) {
            return;
        }
        String token = "F" + (TELECOMS.indexOf(telecom()) + 1) + "."
                + Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        OneKeyLoginListener listener = oneKeyLoginListener;
        post(() -> {
            if (listener != null && authOpen) {
                listener.getOneKeyLoginStatus(1000, json("token", token));
            }
        });
    }

    /** There is no page, so no loading view to show or hide. */
    public void setLoadingVisibility(boolean visible) {
    }

    public void removeAllListener() {
        actionListener = null;
        oneKeyLoginListener = null;
    }

    public void finishAuthActivity() {
        authOpen = false;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }
}
