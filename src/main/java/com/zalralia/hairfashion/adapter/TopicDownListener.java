/*
 * Decides whether a touch-down on a topic row's content layout is consumed, using the adapter's
 * shared scrolledView and the TopicViewHolder tag of that last released row.
 */
package com.zalralia.hairfashion.adapter;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.zalralia.hairfashion.widget.ScrollDeleteRelativeLayout;

/**
 * Consumes a touch-down while a row is open; closes the open row when another
 * row is touched.
 */
class TopicDownListener implements ScrollDeleteRelativeLayout.downListener
{
    
    final TopicListAdapter adapter;
    
    TopicDownListener(TopicListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public boolean onDown(MotionEvent evn,
            ScrollDeleteRelativeLayout slidingDeleteView)
    {
        
        if (adapter.scrolledView != null)
        {
            // Another row was touched: if the last released row still shows part of its delete
            // area, slide it shut and consume this down.
            if (slidingDeleteView != ((TopicListAdapter.TopicViewHolder) adapter.scrolledView.getTag()).contentLayout)
            {
                if (((HorizontalScrollView) adapter.scrolledView).getScrollX() > 0)
                {
                    ((HorizontalScrollView) adapter.scrolledView)
                            .smoothScrollTo(0, 0);
                    return true;
                }
            }
            else if (slidingDeleteView == ((TopicListAdapter.TopicViewHolder) adapter.scrolledView.getTag()).contentLayout)
            {
                // The open row itself was touched: consume the down but leave it open.
                if (((HorizontalScrollView) adapter.scrolledView).getScrollX() > 0)
                {
                    return true;
                }
                
            }
            
        }
        // No row released yet, or the remembered row is already at scrollX 0, so the down passes
        // on.
        return false;
    }
}
