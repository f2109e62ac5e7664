// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk:wechat-sdk-android; the real one signs in through the WeChat app, which no test machine has): the sign-in request and its response (code = "WX." + Base64url of the account name, see WXAPIFactory).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
