// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg): the web page a share points to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
