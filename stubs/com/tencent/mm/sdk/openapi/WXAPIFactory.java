// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). As on a device without WeChat, its
// client answers nothing: sendReq and handleIntent return false and call no handler. It keeps what it was given
// in lastReq and lastIntent, for tests to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** The last request given to any client's sendReq, or null. */
    public static volatile BaseReq lastReq;

    /** The last intent given to any client's handleIntent, or null. */
    public static volatile Intent lastIntent;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                lastIntent = intent;
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return false;
            }
        };
    }
}
