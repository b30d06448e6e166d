/*
 * Snaps an ApplyVillageAdapter row fully open or shut when the finger lifts and keeps one row open
 * at a time. A press closes another row recorded as open, and a release records this row in the
 * adapter's openedView.
 */
package com.zalralia.hairfashion.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zalralia.hairfashion.util.CrashHandler;

class HorizontalScrollTouchListener implements View.OnTouchListener {

	final ApplyVillageAdapter adapter;
	
	HorizontalScrollTouchListener(ApplyVillageAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			CrashHandler.logDebug(ApplyVillageAdapter.TAG, "holder.hsView ACTION_DOWN");
			if (adapter.openedView == null) {
			} else if (adapter.openedView != v) {
				((HorizontalScrollView) adapter.openedView).smoothScrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			ApplyVillageAdapter.ViewHolder holder = (ApplyVillageAdapter.ViewHolder) v.getTag();
			int scrollWidth = ((HorizontalScrollView) v).getScrollX();
			int btnWidth = holder.deleteButton.getWidth();
			adapter.openedView = v;
			// Halfway rule: with a 200 px delete button, releasing at scrollX 90 closes the row
			// and releasing at 120 opens it to 200.
			if (scrollWidth < btnWidth / 2) {
				((HorizontalScrollView) v).scrollTo(0, 0);
			} else {
				((HorizontalScrollView) v).scrollTo(btnWidth, 0);
			}
			CrashHandler.logDebug(ApplyVillageAdapter.TAG, "holder.hsView ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:
			CrashHandler.logDebug(ApplyVillageAdapter.TAG, "holder.hsView ACTION_MOVE");
			break;
		}
		// Returning false lets the scroll view still handle every event, so it follows the finger.
		return false;
	}
}
