/*
 * Image-loading listener that keeps all of SimpleImageLoadingListener's default behaviour and
 * carries a TextView, reachable through the public field or the getter.
 */
package com.zalralia.hairfashion.util;

import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class TextViewLoadingListener extends SimpleImageLoadingListener {

    public TextView textView;

    public TextViewLoadingListener(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

}
