// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg): the WeChat sign-in reply.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Resp extends BaseResp {
    }
}
