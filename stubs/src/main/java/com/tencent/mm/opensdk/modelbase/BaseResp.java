// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk:wechat-sdk-android; the real one signs in through the WeChat app, which no test machine has): base of responses.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
