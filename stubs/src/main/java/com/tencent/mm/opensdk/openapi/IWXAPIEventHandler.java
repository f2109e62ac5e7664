// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk:wechat-sdk-android; the real one signs in through the WeChat app, which no test machine has): receiver of WeChat's requests and responses.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
