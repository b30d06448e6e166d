/*
 * Builds list rows for a post and its replies, choosing one of two layouts by each item's view
 * type and binding text, avatar, like state, up to nine pictures and, for replies, a quote block.
 * Every inflated row is kept in itemViews, so like callbacks can update rows in place. Clicks on
 * avatar, pictures and the like area go to one OnActionListener along with the item the view is
 * tagged with.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.InvitationInfo;
import com.zalralia.hairfashion.po.PictureInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvitationAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private int screenWidth;
	private LayoutInflater inflater;
	/**
	 * Raw list of InvitationInfo objects. getView and the like callbacks cast each element to that
	 * type.
	 */
	private List items;
	/**
	 * Grows by one for each newly inflated row and is never pruned. It may hold rows that
	 * currently show any item.
	 */
	private Set<View> itemViews;

	/**
	 * Caches the row's child views. Quote fields are filled only for reply rows (type 1) and stay
	 * null on subject rows.
	 */
	static class ViewHolder {

		TextView content;
		ImageView[] pictures;
		ImageView portrait;
		TextView nickname;
		TextView dateline;
		ImageView likeIcon;
		TextView likeCount;
		View likeLayout;

		// invitation_reply_item 专属
		View quoteLayout;
		TextView quoteName;
		TextView quoteContent;

	}
	
	public InvitationAdapter(Context context) {
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
		itemViews = new HashSet();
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

	/**
	 * The view type must be 0 or 1 to fit getViewTypeCount. The list then only offers a
	 * convertView of the same type, so the holder fields match the layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((InvitationInfo) items.get(position)).getViewType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A recycled row already has its holder and click listeners. Only a new row is inflated,
		// looked up and added to itemViews.
		if (convertView == null) {

			holder = new ViewHolder();

			switch (getItemViewType(position)) {
				case 0:
					convertView = inflater.inflate(R.layout.invitation_subject_item, parent, false);
					break;

				case 1:
					convertView = inflater.inflate(R.layout.invitation_reply_item, parent, false);
					
					holder.quoteLayout = convertView.findViewById(R.id.layout_quote);
					holder.quoteContent = (TextView) convertView.findViewById(R.id.tv_quote_content);
					holder.quoteName = (TextView) convertView.findViewById(R.id.tv_quote_name);
					break;
			}

			// Both layouts must contain all nine picture views plus portrait, content, dateline,
			// nickname and like views, or the later calls fail.
			holder.pictures = new ImageView[] { 
					(ImageView) convertView.findViewById(R.id.iv_picture_1),
					(ImageView) convertView.findViewById(R.id.iv_picture_2), 
					(ImageView) convertView.findViewById(R.id.iv_picture_3),
					(ImageView) convertView.findViewById(R.id.iv_picture_4),
					(ImageView) convertView.findViewById(R.id.iv_picture_5),
					(ImageView) convertView.findViewById(R.id.iv_picture_6),
					(ImageView) convertView.findViewById(R.id.iv_picture_7),
					(ImageView) convertView.findViewById(R.id.iv_picture_8),
					(ImageView) convertView.findViewById(R.id.iv_picture_9) };

			for (ImageView p : holder.pictures) {
				p.setOnClickListener(this);
			}

			holder.portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.portrait.setOnClickListener(this);

			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.dateline = (TextView) convertView.findViewById(R.id.tv_dateline);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_like);

			holder.likeLayout = convertView.findViewById(R.id.layout_like);
			holder.likeLayout.setOnClickListener(this);

			convertView.setTag(holder);
			itemViews.add(convertView);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		InvitationInfo item = (InvitationInfo) getItem(position);
		// Tags are reset on every bind. A recycled view then reports its current item on click,
		// not the item it showed before.
		for (ImageView p : holder.pictures) {
			p.setTag(item);
		}

		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.portrait,
				ImageUtil.defaultOptions());
		holder.portrait.setTag(item);
		holder.likeLayout.setTag(item);

		holder.likeCount.setText(String.valueOf(item.getLikeNum()));

		if (item.getHasLiked() == 1) {
			holder.likeIcon.setImageResource(R.drawable.ic_like_selected);
		} else {
			holder.likeIcon.setImageResource(R.drawable.ic_like_default);
		}

		holder.content.setText(item.getMessage());
		holder.dateline.setText(item.getDateline());
		holder.nickname.setText(item.getAuthor());

		for (int i = 0; i < holder.pictures.length; ++i) {

			// Picture slots beyond the item's picture count are hidden and released. For example,
			// with three pictures, slots 3 to 8 become GONE.
			if (i < item.getPictureInfos().size()) {

				PictureInfo p = (PictureInfo) item.getPictureInfos().get(i);
				int[] imgSize = null;
				
				// Reply rows get a narrower width limit than subject rows. If dipToPx(context, 50)
				// gives 150 on a 1080-pixel screen, reply pictures are scaled against 930.
				if(getItemViewType(position) == 1) {
					imgSize = CommonUtils.scaleDimensions(p.getWidth(), p.getHeight(), screenWidth - CommonUtils.dipToPx(context, 50));
				} else {
					imgSize = CommonUtils.scaleDimensions(p.getWidth(), p.getHeight(), screenWidth - CommonUtils.dipToPx(context, 20));
				}
				
				// The returned size is written into the existing layout params: element 0 is width
				// and 1 is height.
				ViewGroup.LayoutParams params = holder.pictures[i].getLayoutParams();
				
				params.width = imgSize[0];
				params.height = imgSize[1];

				holder.pictures[i].setVisibility(View.VISIBLE);
				
				ImageLoader.getInstance().displayImage(p.getUrl(), holder.pictures[i]);

			} else {

				holder.pictures[i].setVisibility(View.GONE);
				ImageUtil.recycleView(holder.pictures[i]);
			}
		}
		
		// The quote height is set on both branches, so a recycled reply row never keeps an earlier
		// quote's 50dp height when the new item has none.
		if(getItemViewType(position) == 1) {
			
			if(item.getInvitationQuoteInfo() != null) {
				
				((RelativeLayout.LayoutParams) holder.quoteLayout.getLayoutParams()).height = CommonUtils.dipToPx(context, 50);
				
				holder.quoteName.setText("回复  " + item.getInvitationQuoteInfo().getAuthor() + "：");
				holder.quoteContent.setText(item.getInvitationQuoteInfo().getMessage());
				
			} else {
				
				((RelativeLayout.LayoutParams) holder.quoteLayout.getLayoutParams()).height = 0;
			}
		}

		return convertView;
	}

	/**
	 * Each listed ID is forwarded with the item from the view's tag. Clicks are dropped while no
	 * listener is set.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.iv_portrait:
			case R.id.iv_picture_1:
			case R.id.iv_picture_2:
			case R.id.iv_picture_3:
			case R.id.iv_picture_4:
			case R.id.iv_picture_5:
			case R.id.iv_picture_6:
			case R.id.iv_picture_7:
			case R.id.iv_picture_8:
			case R.id.iv_picture_9:
			case R.id.layout_like:

				if (listener != null) {

					listener.onAction(v.getId(), (InvitationInfo) v.getTag());
				}

				break;
		}
	}

	/**
	 * Appends and refreshes. clearItems followed by addItems replaces the list on a pull load.
	 */
	public void addItems(List items) {

		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void clearItems() {

		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live set, not a copy. Callers iterate it to update like icons and counts without
	 * a full rebind.
	 */
	public Set<View> getItemViews() {

		return itemViews;
	}

	private OnActionListener listener;

	public interface OnActionListener {

		void onAction(int viewId, InvitationInfo item);
	}

	public void setOnActionListener(OnActionListener listener) {

		this.listener = listener;
	}

}
