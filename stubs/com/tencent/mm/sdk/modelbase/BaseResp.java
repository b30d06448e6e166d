// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's reply to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public String errStr;
}
