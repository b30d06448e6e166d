/*
 * Handles raw touches on a topic row: on down it slides a different, earlier released row shut,
 * and on up it stores this row as the adapter's scrolledView and snaps it open or closed.
 */
package com.zalralia.hairfashion.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zalralia.hairfashion.util.CrashHandler;

/**
 * Snaps a row open or closed when the finger is lifted, depending on how far
 * the delete button has been revealed.
 */
class TopicTouchListener implements View.OnTouchListener
{
    
    final TopicListAdapter adapter;
    
    TopicTouchListener(TopicListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                CrashHandler.logDebug(TopicListAdapter.TAG,
                        "holder.hsView ACTION_MOVE");
                break;
            case MotionEvent.ACTION_DOWN:
                CrashHandler.logDebug(TopicListAdapter.TAG,
                        "holder.hsView ACTION_DOWN");
                // Only another row is closed, so the touched row keeps its offset and the drag can
                // go on.
                if (adapter.scrolledView != null && adapter.scrolledView != v)
                {
                    ((HorizontalScrollView) adapter.scrolledView)
                            .smoothScrollTo(0, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                
                // The tag is the TopicViewHolder set in getView, so v must be a row view from that
                // adapter.
                TopicListAdapter.TopicViewHolder holder = (TopicListAdapter.TopicViewHolder) v.getTag();
                int scrollX = ((HorizontalScrollView) v).getScrollX();
                int actionW = holder.deleteLayout.getWidth();
                // This is recorded before snapping, so a later down on another row closes this
                // one.
                adapter.scrolledView = v;
                // Halfway rule: with a delete layout 120 wide, scrollX 59 snaps back to 0, while
                // 60 fails the test and opens fully to 120.
                if (scrollX < actionW / 2)
                {
                    ((HorizontalScrollView) v).scrollTo(0, 0);
                    
                }
                else
                {
                    ((HorizontalScrollView) v).scrollTo(actionW, 0);
                }
                CrashHandler.logDebug(TopicListAdapter.TAG,
                        "holder.hsView ACTION_UP");
                break;
        }
        
        // Returning false lets the HorizontalScrollView handle the event and do its own scrolling.
        return false;
    }
    
}
