/*
 * Adds up the horizontal and vertical distance of each gesture and, on every move, tells the
 * parent whether it may intercept. It then passes the event on to normal ViewPager dispatch.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that lets its parent intercept the touch when the gesture is more vertical than horizontal.
 */
public class ConflitViewPager extends ViewPager {

    private float totalDeltaX;
    private float totalDeltaY;
    private float lastX;
    private float lastY;

    public ConflitViewPager(Context context) {
        super(context);
    }

    public ConflitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals reset on each new gesture, so the comparison covers only the current
                // drag.
                totalDeltaX = 0f;
                totalDeltaY = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowX = ev.getX();
                float nowY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion still counts. For example,
                // moves of (3,5) then (4,1) give X 7 and Y 6, so the pager keeps the touch. A tie
                // also stays with the pager because the test is strictly greater.
                totalDeltaX += Math.abs(nowX - lastX);
                totalDeltaY += Math.abs(nowY - lastY);
                lastX = nowX;
                lastY = nowY;
                if (totalDeltaY > totalDeltaX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
