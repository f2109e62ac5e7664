// Stand-in for the app's backend (which can't be had): an error answered as the envelope {code, status:false, msg}.
package com.calrovia.server;

public class ApiException extends Exception {
    public static final int BAD_REQUEST = 400;
    /** The app's NetResultCode.LoginExpired: the client logs out on it. */
    public static final int LOGIN_EXPIRED = 401;
    public static final int NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;
    /** A code for this number and purpose was sent less than a minute ago; the app counts it as sent. */
    public static final int CODE_ALREADY_SENT = 20001;
    public static final int WRONG_CODE = 20002;
    public static final int NO_ACCOUNT = 20003;
    public static final int WRONG_PASSWORD = 20004;
    public static final int THIRD_PARTY_FAILED = 20005;
    public static final int ALREADY_BOUND = 20006;

    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
