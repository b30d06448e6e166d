/*
 * Generic row holder for lists. get inflates a new row and stores the holder in its tag, or reuses
 * the holder found in a recycled view's tag and updates its position. Child views are looked up by
 * id and cached in a SparseArray, and the setters return the holder so calls can be chained. data
 * holds the item last passed to setData.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewHolder {
	private final SparseArray<View> views;
	private View convertView;
	private final Context context;
	private int position;
	Object data;

	/**
	 * Private so holders are only made through get, which ties each one to its own inflated root
	 * view.
	 */
	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.context = context;
		this.position = position;
		this.views = new SparseArray<View>();
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		convertView.setTag(this);
	}

	/**
	 * A non-null convertView must have been made by this method, because its tag is cast to
	 * ViewHolder; layoutId is ignored on reuse.
	 */
	static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.position = position;

		return holder;
	}

	public View getView(int id) {
		return findView(id);
	}

	public ViewHolder setText(int id, String text) {
		TextView view = (TextView) findView(id);
		view.setText(text);

		return this;
	}

	public ViewHolder setHeight(int id, int height) {
		View v = findView(id);
		v.getLayoutParams().height = height;

		return this;
	}

	public ViewHolder setImageResource(int id, int resId) {
		ImageView imageView = (ImageView) findView(id);
		imageView.setImageResource(resId);

		return this;
	}

	public ViewHolder loadImage(int id, String url) {
		ImageView view = (ImageView) findView(id);
		ImageLoader.getInstance().displayImage(url, view);

		return this;
	}

	public ViewHolder loadImageWithOptions(int id, String url,
			DisplayImageOptions options) {
		ImageView view = (ImageView) findView(id);
		ImageLoader.getInstance().displayImage(url, view, options);

		return this;
	}

	/**
	 * Uses GONE, not INVISIBLE, so a hidden view also gives up its layout space.
	 */
	public ViewHolder setVisible(int id, boolean visible) {
		View view = findView(id);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);

		return this;
	}

	public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
		View view = findView(id);
		view.setOnClickListener(listener);

		return this;
	}

	public ViewHolder setTag(int id, Object tag) {
		View view = findView(id);
		view.setTag(tag);

		return this;
	}

	public View getConvertView() {
		return convertView;
	}

	// looks the view up once and caches it by id
	private View findView(int id) {
		// A SparseArray maps int ids without boxing them as keys.
		View view = views.get(id);

		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}

		return view;
	}

	public void setData(Object o) {
		data = o;
	}

}
