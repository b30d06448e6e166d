/*
 * Adapter for a list of image folders. Each row shows the folder name, how many image paths it
 * holds and a cover image, which is the first path loaded from local storage through the shared
 * Universal Image Loader instance. Rows are recycled through a FolderViewHolder kept in the
 * inflated view's tag, so findViewById runs only once per row view.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.FileTraversal;
import com.zalralia.hairfashion.util.ImageFolderLoader;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {

	private int selectedIndex = -1;
	Context context;
	List<FileTraversal> folders;
	ImageFolderLoader imageLoaderHelper;

	public FolderListAdapter(Context context, List folders) {
		super();
		this.context = context;
		// Kept by reference, not copied, so the caller has to call notifyDataSetChanged after
		// changing it.
		this.folders = folders;
		imageLoaderHelper = new ImageFolderLoader(context);
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FolderViewHolder holder = null;
		if (convertView == null) {
			holder = new FolderViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imgfile_list_item, null);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.filephoto_imgview);
			holder.count = (TextView) convertView
					.findViewById(R.id.filecount_textview);
			holder.name = (TextView) convertView
					.findViewById(R.id.filename_textview);

			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}

		FileTraversal traversal = folders.get(position);
		holder.name.setText(traversal.filename);
		// A null content list shows a count of 0. Otherwise the list size is followed by the same
		// suffix, so 3 paths show 3 with that suffix.
		holder.count
				.setText(traversal.filecontent == null ? "0张"
						: traversal.filecontent.size() + "张");
		// the folder's first image is used as its cover
		String path = traversal.filecontent == null ? "" : (String) traversal.filecontent.get(0);
		if (!TextUtils.isEmpty(path)) {
			ImageLoader.getInstance().displayImage("file://" + path, holder.cover,  ImageUtil.roundedOptions(0));
		}

		return convertView;
	}

	class FolderViewHolder {
		public ImageView cover;

		public TextView count;

		public TextView name;
	}

}
