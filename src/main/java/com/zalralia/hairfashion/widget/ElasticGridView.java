/*
 * GridView that measures itself tall enough for all its rows, for use inside a scrolling parent.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ElasticGridView extends GridView {

    public ElasticGridView(Context context) {
        super(context);
    }

    public ElasticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec next to its two
        // mode bits, and with AT_MOST the grid takes its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
