/*
 * Decides whether a press on an ApplyVillageAdapter swipe row is handled here. It reads the
 * adapter's openedView, whose tag is the row's ViewHolder. Pressing another row while one is
 * scrolled open closes that one and returns true, pressing the open row returns true while it is
 * scrolled, and all other cases return false.
 */
package com.zalralia.hairfashion.adapter;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.zalralia.hairfashion.widget.ScrollDeleteRelativeLayout;

class ItemDownListener implements
		ScrollDeleteRelativeLayout.downListener {

	final ApplyVillageAdapter adapter;

	ItemDownListener(ApplyVillageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onDown(MotionEvent ev, ScrollDeleteRelativeLayout view) {
		if (adapter.openedView != null) {
			if (view != ((ApplyVillageAdapter.ViewHolder) adapter.openedView.getTag()).itemLeft) {

				// another item is swiped open: close it and consume the touch
				if (((HorizontalScrollView) adapter.openedView).getScrollX() > 0) {
					((HorizontalScrollView) adapter.openedView).smoothScrollTo(0, 0);
					return true;
				}

			} else {
				if (view == ((ApplyVillageAdapter.ViewHolder) adapter.openedView.getTag()).itemLeft) {
					if (((HorizontalScrollView) adapter.openedView).getScrollX() > 0) {
						return true;
					}

				}
			}
		}
		return false;
	}
}
