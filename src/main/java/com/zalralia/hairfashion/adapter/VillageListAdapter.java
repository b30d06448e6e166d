/*
 * Two-level list adapter for village groups. Each group is an EnterVillageGroupInfo, and its
 * children are the ExpertVillageInfo list that group returns. Group headers show the name and a
 * text button; child rows show an icon, a title, a description and two counts. Groups are added
 * one at a time with addGroup and removed together with clear, and each call refreshes the list.
 * Taps on any group's button go to a single OnMoreClickListener.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.EnterVillageGroupInfo;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class VillageListAdapter extends BaseExpandableListAdapter implements
		OnClickListener {

	private List groups = new ArrayList();
	private LayoutInflater inflater;
	private Context context;

	public VillageListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child list is read live from the group, so it must not be null here.
		return ((EnterVillageGroupInfo) groups.get(groupPosition))
				.getExpertVillageInfos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((EnterVillageGroupInfo) groups.get(groupPosition))
				.getExpertVillageInfos().get(childPosition);
	}

	/**
	 * Ids are just positions, which is why hasStableIds returns false; child ids repeat from one
	 * group to the next.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.enter_village_group_item,
					parent, false);
			viewHolder = new GroupViewHolder();
			viewHolder.moreButton = (TextView) convertView
					.findViewById(R.id.tv_more);
			// Set once when the header is inflated. The adapter itself is the listener and onClick
			// passes no group position, so every header's button reports the same event.
			viewHolder.moreButton.setOnClickListener(this);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		// The name read here also picks the button text below. equals is called on the literal, so
		// a null name just shows the more string.
		String groupName = ((EnterVillageGroupInfo) groups
				.get(groupPosition)).getName();
		viewHolder.name.setText(groupName);
		
		// the user's own village group shows its member count instead of "more"
		viewHolder.moreButton.setText("我的村子".equals(groupName) ? 
				((EnterVillageGroupInfo) groups
						.get(groupPosition)).getMembers() + "人已加入":
							context.getString(R.string.more));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.enter_village_child_item,
					parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.articleCount = (TextView) convertView
					.findViewById(R.id.tv_article);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.memberCount = (TextView) convertView
					.findViewById(R.id.tv_member);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		ExpertVillageInfo info = (ExpertVillageInfo) getChild(groupPosition, childPosition);
		// Counts go through String.valueOf because TextView.setText(int) would treat a number as a
		// string resource id.
		viewHolder.articleCount.setText(String.valueOf(info.getInvitationNum()));
		viewHolder.content.setText(info.getDescription());
		viewHolder.memberCount.setText(String.valueOf(info.getMemberNum()));
		viewHolder.title.setText(info.getName());
		ImageLoader.getInstance().displayImage(info.getIcon(), viewHolder.icon, ImageUtil.defaultOptions());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupViewHolder {
		TextView moreButton;
		TextView name;
	}

	static class ChildViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
		TextView articleCount;
		TextView memberCount;
	}

	private OnMoreClickListener listener;

	public void setListener(OnMoreClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			if (listener != null) {
				listener.onMoreClick();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each call notifies the list right away, so adding many groups redraws once per group.
	 */
	public void addGroup(EnterVillageGroupInfo group) {
		groups.add(group);
		notifyDataSetChanged();
	}
	
	public void clear(){
		groups.clear();
		notifyDataSetChanged();
	}

	public interface OnMoreClickListener {
		public void onMoreClick();
	}
}
