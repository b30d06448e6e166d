/*
 * Base list adapter that keeps its own copy of the row items and can add one extra row at the end
 * with a centered spinner while the loading flag is set. getView sends data rows to the subclass:
 * createHolder supplies a ViewHolder for the position, the item is stored on it with setData, and
 * bindHolder fills its views before the holder's root view is returned. The spinner row has its
 * own view type, so the list only recycles spinner rows into spinner rows. The add, remove and
 * clear methods change the copy and then call notifyDataSetChanged.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
	protected static final String TAG = BaseListAdapter.class.getSimpleName();

	/**
	 * Copied from the constructor argument, so later changes to the caller's list do not reach the
	 * adapter.
	 */
	protected final List items;
	protected final Context context;
	protected final int layoutId;
	/**
	 * Adds one to getCount. With 5 items and loading true the count is 6, and position 5 gets view
	 * type 1, a null item and isEnabled false. A change only shows after notifyDataSetChanged.
	 */
	protected boolean loading = false;

	public BaseListAdapter(Context context, int layoutId, List items) {
		this.items = items == null ? new ArrayList() : new ArrayList(items);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size() + (loading ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// type 1 is the trailing loading row
	@Override
	public int getItemViewType(int position) {
		return position >= items.size() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			final ViewHolder holder = createHolder(position, convertView,
					parent);

			Object item = getItem(position);
			holder.setData(item);
			
			bindHolder(holder, item);
			return holder.getConvertView();
		} else {
			return createLoadingView(convertView, parent);
		}
	}

	private View createLoadingView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			FrameLayout frameLayout = new FrameLayout(context);
			convertView = frameLayout;
			frameLayout.setForegroundGravity(Gravity.CENTER);
			frameLayout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < items.size();
	}

	public void add(Object item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void add(int index, Object item) {
		items.add(index, item);
		notifyDataSetChanged();
	}

	public void addAll(List items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void remove(Object item) {
		items.remove(item);
		notifyDataSetChanged();
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}

	protected abstract ViewHolder createHolder(int position, View convertView,
			ViewGroup parent);

	protected abstract void bindHolder(ViewHolder holder, Object data);
}
