/*
 * Scroller whose startScroll ignores the duration it is given and always uses 750 ms, so every
 * scroll it drives takes the same time whatever the distance.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.widget.Scroller;

public class SmoothViewPagerScroller extends Scroller {

    private int duration = 750;

    public SmoothViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
