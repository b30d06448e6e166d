/*
 * Ties a preview page's text view to image loading. The text view becomes visible when the load
 * starts and is hidden once the bitmap has arrived.
 */
package com.zalralia.hairfashion.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zalralia.hairfashion.util.TextViewLoadingListener;

class PreviewLoadingListener extends TextViewLoadingListener {

    final HDImagePreview.ImagePagerAdapter adapter;

    PreviewLoadingListener(HDImagePreview.ImagePagerAdapter adapter, TextView textView) {
        super(textView);
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        getTextView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        getTextView().setVisibility(View.GONE);
    }
}
