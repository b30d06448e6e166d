/*
 * Touch handler on each collection row's scroll view that makes a swipe end either fully closed or
 * fully open, and stores the row in the adapter's openedView. It always returns false, so the
 * scroll view still does its own dragging.
 */
package com.zalralia.hairfashion.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;

import com.zalralia.hairfashion.util.CrashHandler;

class MyCollectionTouchListener implements OnTouchListener {

	final MyCollectionAdapter adapter;

	MyCollectionTouchListener(MyCollectionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			CrashHandler.logDebug(MyCollectionAdapter.TAG, "holder.hsView ACTION_DOWN");
			if (adapter.openedView != null && adapter.openedView != v) {
				((HorizontalScrollView) adapter.openedView).smoothScrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_MOVE:

			CrashHandler.logDebug(MyCollectionAdapter.TAG, "holder.hsView ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:

			MyCollectionAdapter.ItemViewHolder holder = (MyCollectionAdapter.ItemViewHolder) v
					.getTag();
			int currentX = ((HorizontalScrollView) v).getScrollX();
			// With a delete area 200 px wide the threshold is 100: releasing at 90 snaps to 0, and
			// releasing at 130 snaps to 200.
			int deleteWidth = holder.deleteView.getWidth();
			// Set on every release, even when the row then snaps shut.
			adapter.openedView = v;

			// snap to closed or fully open depending on how far it was dragged
			if (currentX < deleteWidth / 2) {
				((HorizontalScrollView) v).scrollTo(0, 0);
			} else {
				((HorizontalScrollView) v).scrollTo(deleteWidth, 0);
			}
			CrashHandler.logDebug(MyCollectionAdapter.TAG, "holder.hsView ACTION_UP");
			break;
		}
		return false;
	}
}
