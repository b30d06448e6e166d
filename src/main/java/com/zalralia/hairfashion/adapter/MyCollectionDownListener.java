/*
 * Press handler for MyCollectionAdapter rows, driven by the adapter's openedView. If another row
 * is scrolled open, the press closes it smoothly and returns true. If the pressed row is the open
 * one, it returns true while its scroll offset is above zero, and otherwise it returns false. The
 * tag of openedView must be an ItemViewHolder.
 */
package com.zalralia.hairfashion.adapter;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.zalralia.hairfashion.widget.ScrollDeleteRelativeLayout;

class MyCollectionDownListener implements ScrollDeleteRelativeLayout.downListener {

	final MyCollectionAdapter adapter;

	MyCollectionDownListener(MyCollectionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onDown(MotionEvent ev, ScrollDeleteRelativeLayout view) {
		if (adapter.openedView != null) {
			if (view != ((MyCollectionAdapter.ItemViewHolder) adapter.openedView.getTag()).itemLeft) {

				// another item is swiped open: close it and consume the touch
				if (((HorizontalScrollView) adapter.openedView).getScrollX() > 0) {
					((HorizontalScrollView) adapter.openedView).smoothScrollTo(
							0, 0);
					return true;
				}

			} else {
				if (view == ((MyCollectionAdapter.ItemViewHolder) adapter.openedView
						.getTag()).itemLeft) {
					if (((HorizontalScrollView) adapter.openedView).getScrollX() > 0) {
						return true;
					}

				}
			}
		}
		return false;
	}

}
