/*
 * Progress listener for image loads that holds a TextView for callers to fetch. onProgressUpdate
 * has an empty body, so the progress counts are discarded.
 */
package com.zalralia.hairfashion.util;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ProgressTextListener implements ImageLoadingProgressListener {

    private TextView textView;

    public ProgressTextListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }

    public TextView getTextView() {
        return textView;
    }

}
