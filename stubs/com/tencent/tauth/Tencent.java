// Stand-in for the QQ SDK's Tencent (com.tencent.tauth): the QQ share client. As on a device without QQ, it
// answers nothing and calls no listener. It keeps the last share in lastCall and lastParams, for tests to read.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** "shareToQQ" or "shareToQzone": the last share method called on any instance, or null. */
    public static volatile String lastCall;

    /** The Bundle given to that call, or null. */
    public static volatile Bundle lastParams;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastParams = params;
        lastCall = "shareToQQ";
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastParams = params;
        lastCall = "shareToQzone";
    }
}
