// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk:wechat-sdk-android; the real one signs in through the WeChat app, which no test machine has): WeChat sign-in for the account in calrovia.wechat.user.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;

/**
 * WeChat is "installed" when the Java system property calrovia.wechat.user names an account;
 * otherwise isWXAppInstalled() is false and sendReq() returns false. sendReq(SendAuth.Req) answers
 * as WeChat does: it starts the app's PACKAGE.wxapi.WXEntryActivity (new task), whose
 * handleIntent() delivers a SendAuth.Resp with errCode ERR_OK, the request's state and the code.
 * <p>
 * code = "WX." + Base64 URL-safe, no padding, no wrap of the account name's UTF-8 bytes
 * (e.g. "alice" gives "WX.YWxpY2U"); the name is code.substring(3) Base64-decoded.
 */
public class WXAPIFactory {
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return user() != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String user = user();
                if (user == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_CODE, "WX." + Base64.encodeToString(user.getBytes(StandardCharsets.UTF_8),
                                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING))
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static String user() {
        String user = System.getProperty("calrovia.wechat.user");
        return user == null || user.trim().isEmpty() ? null : user.trim();
    }
}
