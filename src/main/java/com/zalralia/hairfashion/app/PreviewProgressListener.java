/*
 * Writes the download progress of a preview image into a text view as a whole percentage. The
 * shown figure only ever moves upward.
 */
package com.zalralia.hairfashion.app;

import android.view.View;
import android.widget.TextView;

import com.zalralia.hairfashion.util.ProgressTextListener;

class PreviewProgressListener extends ProgressTextListener {

    final HDImagePreview.ImagePagerAdapter adapter;

    int shownPercent = 0;

    int currentPercent = 0;

    PreviewProgressListener(HDImagePreview.ImagePagerAdapter adapter, TextView textView) {
        super(textView);
        this.adapter = adapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Integer division truncates, e.g. 512 of 2048 gives 25. A total of zero throws
        // ArithmeticException.
        currentPercent = current * 100 / total;
        // A finished download always reads 100%. Otherwise the text changes only when the
        // percentage rises, so repeated or lower values cause no redraw.
        if (total == current) {
            shownPercent = 100;
            getTextView().setText(shownPercent + "%");
        } else if (currentPercent > shownPercent) {
            shownPercent = currentPercent;
            getTextView().setText(shownPercent + "%");
        }
    }
}
