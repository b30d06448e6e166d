/*
 * Uses reflection to swap ViewPager's private mScroller field for a SmoothViewPagerScroller built
 * from the pager's own context. Any failure, such as the field not being found, is only printed,
 * and the pager keeps the scroller it already had.
 */
package com.zalralia.hairfashion.util;

import android.support.v4.view.ViewPager;

import com.zalralia.hairfashion.widget.SmoothViewPagerScroller;

import java.lang.reflect.Field;

/**
 * 使设置ViewPager时，设置SmoothViewPagerScroller的工具类
 *
 */
public class ViewPagerScrollerHelper {

    /**
     * 通过反射将ViewPager的mScroller替换为SmoothViewPagerScroller
     */
    public static void injectSmoothScroller(ViewPager scrollblePager) {
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            SmoothViewPagerScroller mScroller = new SmoothViewPagerScroller(scrollblePager.getContext());
            declaredField.set(scrollblePager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
