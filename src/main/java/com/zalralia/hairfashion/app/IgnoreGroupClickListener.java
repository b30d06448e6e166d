/*
 * Consumes every group click in EnterVillageFragment's expandable list by returning true, so
 * ExpandableListView does not expand or collapse the group.
 */
package com.zalralia.hairfashion.app;

import android.view.View;
import android.widget.ExpandableListView;

class IgnoreGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final EnterVillageFragment fragment;
	
	IgnoreGroupClickListener(EnterVillageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

}
