// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk:wechat-sdk-android; the real one signs in through the WeChat app, which no test machine has): base of requests.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
