// Stand-in for the app's backend (which can't be had): tenant tokens, SMS codes, logins and account security (the app's LoginApi).
package com.calrovia.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;

import static com.calrovia.server.Call.need;

/**
 * Mobiles are taken exactly as sent ("852-…" and the bare number are two accounts). Logging in by
 * code, by carrier one-tap or by binding a mobile creates the account when the number is new.
 * Third-party sign-ins are checked against the formats the sign-in stand-ins hand out.
 */
final class AccountRoutes implements Routes {
    private static final List<String> BUSI_TYPES = List.of("Login", "RetrievePassword", "Register", "Unsubscribe");
    private static final List<String> TELECOMS = List.of("CMCC", "CUCC", "CTCC");

    @Override
    public void register(Router r, Store store) {
        r.post("/sessions-rest/getTokenForTenant", Router.Auth.NONE, call -> {
            JsonObject p = call.obj();
            if (Json.lng(p, "tenantId", 19) != 19 || Json.lng(p, "subscriptionId", 1901) != 1901) {
                throw new ApiException(ApiException.BAD_REQUEST, "Unknown tenant");
            }
            return store.newTenantToken();
        });

        r.post("/sms-rest/verify/sendCodeWithCheck", Router.Auth.TENANT, call -> {
            JsonObject p = call.obj();
            String mobile = mobile(need(p, "mobile"));
            String busiType = need(p, "busiType");
            if (!BUSI_TYPES.contains(busiType)) {
                throw new ApiException(ApiException.BAD_REQUEST, "Unknown busiType " + busiType);
            }
            if ((busiType.equals("RetrievePassword") || busiType.equals("Unsubscribe")) && store.userByMobile(mobile) == null) {
                throw new ApiException(ApiException.NO_ACCOUNT, "No account has this mobile number");
            }
            String code = store.issueCode(mobile, busiType);
            if (code == null) {
                throw new ApiException(ApiException.CODE_ALREADY_SENT, "A code was sent less than a minute ago");
            }
            System.out.println("sms code for " + mobile + " (" + busiType + "): " + code);
            return null;
        });

        r.post("/sessions-rest/login", Router.Auth.TENANT, call -> {
            JsonObject p = call.obj();
            Store.User user = store.userByMobile(need(p, "loginName"));
            if (user == null) {
                throw new ApiException(ApiException.NO_ACCOUNT, "No account has this mobile number");
            }
            if (user.password == null || !user.password.equalsIgnoreCase(need(p, "password"))) {
                throw new ApiException(ApiException.WRONG_PASSWORD, "Wrong mobile number or password");
            }
            return loginResponse(store, user, true);
        });

        r.post("/sessions-rest/loginByAuth", Router.Auth.TENANT, call -> {
            JsonObject p = call.obj();
            String mobile = mobile(need(p, "loginName"));
            useCode(store, mobile, "Login", Json.str(p, "authCode"));
            Store.User user = store.userByMobile(mobile);
            return loginResponse(store, user != null ? user : store.createUser(mobile), user != null);
        });

        r.post("/sessions-rest/getMobileByFlash", Router.Auth.TENANT, call -> carrierMobile(call.obj()));

        r.post("/sessions-rest/loginByMobileFlash", Router.Auth.TENANT, call -> {
            JsonObject p = call.obj();
            need(p, "timestamp");
            String mobile = carrierMobile(p);
            Store.User user = store.userByMobile(mobile);
            return loginResponse(store, user != null ? user : store.createUser(mobile), user != null);
        });

        r.post("/sessions-rest/loginByThirdParty", Router.Auth.TENANT, call -> {
            JsonObject p = call.obj();
            String identity = thirdIdentity(Json.integer(p, "openAccountType"), p);
            Long userId = store.thirdPartyUser(identity);
            if (userId == null) {
                // No account yet: the app asks for a mobile and calls loginByMobileWithThirdBinding.
                return Json.obj("exist", false, "hasEmail", false, "hasMobile", false, "needInfo", false);
            }
            return loginResponse(store, store.user(userId), true);
        });

        r.post("/sessions-rest/loginByMobileWithThirdBinding", Router.Auth.TENANT, call -> {
            JsonObject p = call.obj();
            Integer accountType = Json.integer(p, "accountType");
            String identity = thirdIdentity(accountType, p);
            String mobile = mobile(need(p, "mobile"));
            useCode(store, mobile, "Register", Json.str(p, "authCode"));
            Store.User user = store.userByMobile(mobile);
            if (user == null) {
                user = store.createUser(mobile);
            }
            bind(store, user, identity);
            Object[] session = store.newSession(user.id);
            return Json.obj("needUnbind", false, "needChooseAccount", false, "userId", String.valueOf(user.id),
                    "accessToken", session[0], "expireAt", session[1], "loginType", accountType, "needInfo", user.needInfo());
        });

        r.post("/user-rest/third/bindWechatOrQQ", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            String identity = thirdIdentity(Json.integer(p, "accountType"), p);
            Store.User user = call.user();
            Long owner = store.thirdPartyUser(identity);
            if (owner != null && owner != user.id) {
                return Json.obj("bindResult", false, "needForceBind", true);
            }
            String bound = store.boundThirdParty(user.id, prefix(identity));
            if (bound != null && !bound.equals(identity)) {
                return Json.obj("bindResult", false, "needForceBind", false);
            }
            store.bindThirdParty(identity, user.id);
            return Json.obj("bindResult", true, "needForceBind", false);
        });

        r.post("/user-rest/third/unbindWechatOrQQ", Router.Auth.USER, call -> {
            Integer type = Json.integer(call.obj(), "accountType");
            if (type == null || type < 1 || type > 2) {
                throw new ApiException(ApiException.BAD_REQUEST, "accountType must be 1 (WeChat) or 2 (QQ)");
            }
            store.unbindThirdParty(call.userId(), type == 1 ? "wechat:" : "qq:");
            return null;
        });

        r.post("/user-rest/changePassword", Router.Auth.USER, call -> {
            call.user().password = md5Hex(need(call.obj(), "newPassword"));
            return null;
        });

        r.post("/user-rest/action/changePassword", Router.Auth.TENANT, call -> {
            JsonObject p = call.obj();
            String mobile = need(p, "mobile");
            String password = md5Hex(need(p, "newPassword"));
            Store.User user = store.userByMobile(mobile);
            if (user == null) {
                throw new ApiException(ApiException.NO_ACCOUNT, "No account has this mobile number");
            }
            useCode(store, mobile, "RetrievePassword", Json.str(p, "authCode"));
            user.password = password;
            return null;
        });

        r.post("/user-rest/action/closeAccount", Router.Auth.USER, call -> {
            Store.User user = call.user();
            useCode(store, user.mobile, "Unsubscribe", Json.str(call.obj(), "authCode"));
            store.deleteUser(user.id);
            return null;
        });

        Router.Handler status = call -> {
            Store.User user = call.user();
            boolean wechat = store.boundThirdParty(user.id, "wechat:") != null;
            return Json.obj("firstBindingWechat", !user.wechatEverBound, "calroViaSportFollowing", false,
                    "wechatBinding", wechat, "wechatServiceNoBinding", false,
                    "qqBinding", store.boundThirdParty(user.id, "qq:") != null,
                    "taobaoBinding", false, "antForestBinding", false, "alispBinding", false, "googleBinding", false,
                    "facebookBinding", false, "appleBinding", false,
                    "mobile", user.mobile, "passwordSetting", user.password != null, "userId", (double) user.id);
        };
        r.post("/user-rest/api/datasync/v1.0/thirdParty/list", Router.Auth.USER, status);
        r.post("/user-rest/load/loadAccountStatus", Router.Auth.USER, status);
    }

    static JsonObject loginResponse(Store store, Store.User user, boolean existed) {
        Object[] session = store.newSession(user.id);
        return Json.obj("accessToken", session[0], "exist", existed, "expireAt", session[1], "hasEmail", false,
                "hasMobile", true, "needInfo", user.needInfo(), "userId", String.valueOf(user.id), "mobileNo", user.mobile);
    }

    /** "CODE-NUMBER" or a bare number. */
    static String mobile(String mobile) throws ApiException {
        if (!mobile.matches("(\\d{1,4}-)?\\d{5,15}")) {
            throw new ApiException(ApiException.BAD_REQUEST, "Invalid mobile number");
        }
        return mobile;
    }

    static void useCode(Store store, String mobile, String busiType, String code) throws ApiException {
        if (!store.useCode(mobile, busiType, code)) {
            throw new ApiException(ApiException.WRONG_CODE, "Wrong or expired verification code");
        }
    }

    static String md5Hex(String password) throws ApiException {
        if (!password.matches("[0-9a-fA-F]{32}")) {
            throw new ApiException(ApiException.BAD_REQUEST, "The password must be sent as its md5");
        }
        return password.toLowerCase();
    }

    /** The number in a carrier token: "F" + carrier digit (1 CMCC, 2 CUCC, 3 CTCC) + "." + Base64url(number). */
    static String carrierMobile(JsonObject p) throws ApiException {
        String token = need(p, "accessToken");
        if (token.length() < 4 || token.charAt(0) != 'F' || token.charAt(2) != '.' || token.charAt(1) < '1' || token.charAt(1) > '3') {
            throw new ApiException(ApiException.THIRD_PARTY_FAILED, "Invalid carrier token");
        }
        if (!TELECOMS.get(token.charAt(1) - '1').equals(Json.str(p, "telecom"))) {
            throw new ApiException(ApiException.THIRD_PARTY_FAILED, "The carrier token is not from " + Json.str(p, "telecom"));
        }
        return mobile(decode(token.substring(3), "Invalid carrier token"));
    }

    /**
     * "wechat:NAME" for a WeChat code ("WX." + Base64url(NAME)); "qq:OPENID" for a QQ openId and
     * access token (access_token = Base64url(NAME), openId = "QQ-" + hex(sha1(NAME))[0..16)).
     */
    static String thirdIdentity(Integer type, JsonObject p) throws ApiException {
        if (type != null && type == 1) {
            String code = need(p, "code");
            if (!code.startsWith("WX.")) {
                throw new ApiException(ApiException.THIRD_PARTY_FAILED, "WeChat authorization failed");
            }
            return "wechat:" + decode(code.substring(3), "WeChat authorization failed");
        }
        if (type != null && type == 2) {
            String openId = need(p, "openId");
            String name = decode(need(p, "openAccessToken"), "QQ authorization failed");
            if (!openId.equals("QQ-" + sha1Hex(name).substring(0, 16))) {
                throw new ApiException(ApiException.THIRD_PARTY_FAILED, "QQ authorization failed");
            }
            return "qq:" + openId;
        }
        throw new ApiException(ApiException.BAD_REQUEST, "Account type must be 1 (WeChat) or 2 (QQ)");
    }

    private static void bind(Store store, Store.User user, String identity) throws ApiException {
        Long owner = store.thirdPartyUser(identity);
        String bound = store.boundThirdParty(user.id, prefix(identity));
        if ((owner != null && owner != user.id) || (bound != null && !bound.equals(identity))) {
            throw new ApiException(ApiException.ALREADY_BOUND, "This account is already bound to another one");
        }
        store.bindThirdParty(identity, user.id);
    }

    private static String prefix(String identity) {
        return identity.substring(0, identity.indexOf(':') + 1);
    }

    private static String decode(String base64url, String error) throws ApiException {
        try {
            String s = new String(Base64.getUrlDecoder().decode(base64url), StandardCharsets.UTF_8);
            if (s.isEmpty()) {
                throw new IllegalArgumentException();
            }
            return s;
        } catch (IllegalArgumentException e) {
            throw new ApiException(ApiException.THIRD_PARTY_FAILED, error);
        }
    }

    private static String sha1Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
