/*
 * Grid adapter for picking local images. Each cell shows one ImgInfo picture at a fixed square
 * size, with a checkbox and an overlay view that follow its selected flag. Selection itself is
 * left to the OnImageClickListener passed in: each bind attaches an ItemClickListener that
 * forwards the cell's position, checkbox and overlay to it. The checked state is read back from
 * ImgInfo.isSelected on every bind, so the listener has to record a change there for it to survive
 * view recycling.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.ImgInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageFolderLoader;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	Context context;
	List<ImgInfo> images;
	public Bitmap[] bitmaps;
	List selectedImages;
	ImageFolderLoader loaderHelper;
	OnImageClickListener listener;
	private int selectedIndex = -1;
	private int itemSize;

	/**
	 * Cell size takes 6dp of spacing off the screen width and divides by three with integer
	 * division. On a 1080 px screen where 6dp is 18 px, each cell is (1080 - 18) / 3 = 354 px.
	 */
	public ImageGridAdapter(Context context, List images,
			OnImageClickListener listener) {
		super();
		this.context = context;
		this.images = images;
		this.listener = listener;
		this.bitmaps = new Bitmap[images.size()];
		loaderHelper = new ImageFolderLoader(context);
		selectedImages = new ArrayList();
		// three square cells per row
		itemSize = (CommonUtils.getScreenWidth(context) - CommonUtils.dipToPx(
				context, 6.0F)) / 3;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imgsitem, parent, false);
			holder = new ImageViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.coverView = convertView.findViewById(R.id.cover_layout);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// Size is set on every bind, not only after inflation, so a recycled view always matches
		// itemSize before the image loads.
		holder.image.getLayoutParams().height = itemSize;
		holder.image.getLayoutParams().width = itemSize;
		holder.coverView.getLayoutParams().height = itemSize;
		holder.coverView.getLayoutParams().width = itemSize;
		ImgInfo info = images.get(position);
		ImageLoader.getInstance().displayImage("file://" + info.getPath(),
				holder.image, ImageUtil.roundedOptions(0));
		if (info.isSelected()) {
			holder.checkBox.setChecked(true);
			holder.coverView.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setChecked(false);
			holder.coverView.setVisibility(View.GONE);
		}
		// A new listener is made on each bind so it carries this position; keeping the old one
		// would report the cell's previous position.
		convertView.setOnClickListener(new ItemClickListener(position, holder.checkBox, holder.coverView));
		return convertView;
	}

	class ImageViewHolder {
		ImageView image;
		CheckBox checkBox;
		View coverView;
	}

	public interface OnImageClickListener {
		void onImageClick(View view, int position, CheckBox checkBox, View coverView);
	}

	class ItemClickListener implements OnClickListener {

		int position;
		CheckBox checkBox;
		View cover;

		public ItemClickListener(int position, CheckBox checkBox, View cover) {
			this.position = position;
			this.checkBox = checkBox;
			this.cover = cover;
		}

		@Override
		public void onClick(View v) {
			if (images != null && listener != null) {
				listener.onImageClick(v, position, checkBox, cover);
			}
		}

	}

}
