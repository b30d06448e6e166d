/*
 * Binds stored search-history entries into list rows, writing each entry's keyword into the
 * tv_keyword view. bindHolder casts every item to SearchHistoryInfo, so the list passed in must
 * hold only those objects, or binding throws ClassCastException.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.SearchHistoryInfo;

import java.util.List;

class SearchHistoryAdapter extends AbstractHolderListAdapter {
	
	final Search search;

	SearchHistoryAdapter(Search search, Context context, int itemLayoutResId, List items) {
		super(context, itemLayoutResId, items);
		this.search = search;
	}
	
	@Override
	protected void bindHolder(ViewHolder holder, Object object) {
		bindKeyword(holder, (SearchHistoryInfo) object);
	}
	
	protected void bindKeyword(ViewHolder holder, SearchHistoryInfo history) {
		holder.setText(R.id.tv_keyword, history.getKeyword());
	}
	
}
