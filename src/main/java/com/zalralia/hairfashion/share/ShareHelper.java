/*
 * Sends shared content to WeChat, QQ and Qzone through their SDK clients, which are created once
 * per helper from the given context. WeChat sharing takes two steps: ImageLoader first loads the
 * image, and then ShareImageListener builds and sends the message. That listener uses this
 * helper's context, wxApi and buildTransaction, so those members stay package-visible. QQ and
 * Qzone sharing put the parameters in a Bundle and pass it to the Tencent client with the caller's
 * listener and activity.
 */
package com.zalralia.hairfashion.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zalralia.hairfashion.R;

import java.util.ArrayList;

public class ShareHelper {
    
    Context context;
    
    private Tencent tencent;
    
    IWXAPI wxApi;
    
    public ShareHelper(Context context) {
        this.context = context;
        this.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }
    
    /**
     * Returns a transaction id built from the current time, with the type in front when one is
     * given. At currentTimeMillis 1234, "webpage" gives "webpage1234" and null gives "1234".
     */
    final String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    
    public void shareToWeChat(ShareChannel shareChannel, ShareContent content, ShareCallback callback) {
        // Nothing is sent here. The listener sends the WeChat request once the image has loaded,
        // or calls onFailed if the load fails.
        ImageLoader.getInstance().loadImage(content.getImageUrl(), new ShareImageListener(this, callback, content, shareChannel));        
    }
    
    public void shareToQq(String title, String summary, String targetUrl, String imageUrl, IUiListener listener, Activity activity) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", context.getString(R.string.app_name));
        params.putInt("cflag", 2);
        tencent.shareToQQ(activity, params, listener);
    }
    
    public void shareToQzone(String title, String summary, String targetUrl, String imageUrl, IUiListener listener, Activity activity) {
        final Bundle params = new Bundle();
        ArrayList<String> imgUrls = new ArrayList<String>();
        imgUrls.add(imageUrl);
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // Qzone takes the image as a one-element list under imageUrl, where QQ takes a single
        // string.
        params.putStringArrayList("imageUrl", imgUrls);
        tencent.shareToQzone(activity, params, listener);
    }
}
