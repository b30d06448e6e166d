/*
 * Adapter for a swipe-to-delete collection list. Each row root is a HorizontalScrollView whose
 * content part is as wide as the screen, so the delete area sits past the right edge until the row
 * is scrolled. MyCollectionTouchListener snaps rows open or shut and records the open one in
 * openedView, and MyCollectionDownListener uses that value to close it when another row is
 * pressed. Clicks on the content or the delete area go through onClick to an OnItemActionListener,
 * along with the row position.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.MyCollectionInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.widget.ScrollDeleteRelativeLayout;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter implements
		OnClickListener {
	protected static final String TAG = MyCollectionAdapter.class
			.getSimpleName();

	private Context context;
	/**
	 * The row currently swiped open, shared with the touch and down listeners; any bind scrolls it
	 * back to closed.
	 */
	View openedView;
	private List<MyCollectionInfo> items;
	private int itemWidth;

	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	public MyCollectionAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
		this.itemWidth = CommonUtils.getScreenWidth(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_collection_list_item, parent, false);
			holder = new ItemViewHolder();
			holder.scrollView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.itemLeft = (ScrollDeleteRelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.deleteView = (RelativeLayout) convertView
					.findViewById(R.id.rl_delete);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.memberNum = (TextView) convertView
					.findViewById(R.id.tv_mem_num);
			holder.replyNum = (TextView) convertView
					.findViewById(R.id.tv_reply_num);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_des);
			// The touch listener reads this holder from the row's tag, so the tag must stay an
			// ItemViewHolder.
			convertView.setTag(holder);
			// the content part fills the screen so the delete button starts hidden
			((LayoutParams) holder.itemLeft.getLayoutParams()).width = itemWidth;
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Any bind closes the remembered open row, so a reused row view does not keep showing its
		// delete area for a different item.
		if (openedView != null) {
			((HorizontalScrollView) openedView).smoothScrollTo(0, 0);
		}
		convertView.setOnTouchListener(new MyCollectionTouchListener(this));
		holder.itemLeft.setDownListener(new MyCollectionDownListener(this));

		MyCollectionInfo info = items.get(position);
		holder.title.setText(info.getTitle());
		holder.description.setText(info.getDescription());

		ImageLoader.getInstance().displayImage(info.getFace(), holder.icon,
				ImageUtil.roundedOptions(CommonUtils.dipToPx(context, 60.0F)));
		// The position is stored as an Integer tag on both clickable parts; onClick casts it back
		// and passes it on.
		holder.deleteView.setTag(position);
		holder.deleteView.setOnClickListener(this);
		holder.itemLeft.setTag(position);
		holder.itemLeft.setOnClickListener(this);
		return convertView;
	}

	public interface OnItemActionListener {
		void onItemClick(int position);

		void onItemDelete(int position);
	}

	private OnItemActionListener listener;

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id, so only item_left and rl_delete reach the listener. If
		// no listener is set, both do nothing.
		switch (v.getId()) {
		case R.id.item_left:
			if (listener != null) {
				listener.onItemClick((Integer) v.getTag());
			}
			break;
		case R.id.rl_delete:
			if (listener != null) {
				listener.onItemDelete((Integer) v.getTag());
			}
		default:
			break;
		}
	}

	class ItemViewHolder {
		public HorizontalScrollView scrollView;
		public ScrollDeleteRelativeLayout itemLeft;
		public RelativeLayout deleteView;
		private ImageView icon;
		private TextView title;
		private TextView memberNum;
		private TextView replyNum;
		private TextView description;

		private ItemViewHolder() {
		}
	}
}
