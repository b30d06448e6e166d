/*
 * Finishes a WeChat share once its image has loaded. It wraps the content's URL, title and
 * description in a web-page message, adds a PNG thumbnail and sends the request to the chosen
 * scene through the helper's WeChat client. A failed load sends nothing and only calls the
 * callback's onFailed.
 */
package com.zalralia.hairfashion.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.ImageUtil;

class ShareImageListener extends SimpleImageLoadingListener {
    
    final ShareHelper helper;
    
    private final ShareCallback callback;
    
    private final ShareContent content;
    
    private final ShareChannel scene;

    ShareImageListener(ShareHelper helper, ShareCallback callback, ShareContent content, ShareChannel shareChannel) {
               
        this.helper = helper;
        this.callback = callback;
        this.content = content;
        this.scene = shareChannel;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                
        callback.onFailed();
    }
    
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        final WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = content.getUrl();
        
        final WXMediaMessage wxMediaMessage = new WXMediaMessage(webPage);
        wxMediaMessage.title = content.getTitle();
        wxMediaMessage.description = content.getDescription();
        
        if (loadedImage != null) {
            // The image is scaled to exactly 100x100 with filtering, so a non-square image is
            // stretched, not cropped.
            Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, 100, 100, true);
            // The full image is recycled once the 100x100 thumbnail exists, and toPngBytes then
            // recycles the thumbnail too. An image already 100x100 is the thumbnail itself.
            if (thumb != loadedImage) {
                loadedImage.recycle();
            }
            wxMediaMessage.thumbData = ImageUtil.toPngBytes(thumb, true);
        } else {
            // With no loaded bitmap, the launcher icon becomes the thumbnail, and toPngBytes
            // recycles it after encoding.
            Bitmap defaultThumb = BitmapFactory.decodeResource(helper.context.getResources(), R.drawable.ic_launcher);
            wxMediaMessage.thumbData = ImageUtil.toPngBytes(defaultThumb, true);
        }
        
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = helper.buildTransaction("webpage");
        req.message = wxMediaMessage;
        // Any channel other than WECHAT_TIMELINE, a null channel included, goes to a chat session.
        req.scene = scene == ShareChannel.WECHAT_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        
        // The callback is not called on this path; it hears only about load failures.
        helper.wxApi.sendReq(req);
    }
    
}
