/*
 * Builds a row of tabs from a ViewPager's adapter and routes the pager's page events through
 * itself to at most one listener. setViewPager needs a pager that already has its adapter, because
 * it reads the adapter at once. setTextSize and getSelectTabView work on the tabs made by the last
 * setViewPager call. Tabs start in the unselected colour, and nothing here recolours them.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.R;

/**
 * One equal-width TextView tab per page title of the pager's adapter; a tap selects that page. It
 * becomes the pager's listener and forwards every page event. The caller colours the selected tab.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    /**
     * Only one listener is kept; setting another replaces it, and null stops the forwarding.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces whatever listener the pager had before, so other code must register through
        // setOnPageChangeListener on this strip instead.
        viewPager.setOnPageChangeListener(this);
        // Clears the tabs of an earlier call so that calling again doesn't add a second row.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the loop index is needed so the click listener can capture it; each
            // tab then selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(R.color.homepage_pager_sliding_text_unselected));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 shares the strip's width equally, so with five pages each
            // tab gets a fifth.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The size is taken in pixels, not sp. Every child is cast to TextView, which holds while only
     * setViewPager adds views.
     */
    public void setTextSize(int px) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /**
     * The pager has already moved to the new item when it calls onPageSelected.
     */
    public View getSelectTabView() {
        return getChildAt(viewPager.getCurrentItem());
    }

    /**
     * All three callbacks pass the pager's arguments through unchanged and do nothing while no
     * listener is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
