/*
 * List adapter that fills each member row with a portrait, a name and a level badge. bindHolder
 * casts each element it receives to MemberInfo and passes it to bindMember, which loads the avatar
 * into iv_portrait, sets tv_name and picks the badge.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.MemberInfo;

import java.util.List;

class MemberAdapter extends AbstractHolderListAdapter {
	
	MemberAdapter(Members members, Context context,
			int layoutId, List objects) {
		super(context, layoutId, objects);
		this.members = members;
	}
	
	final Members members;

	@Override
	protected void bindHolder(ViewHolder holder, Object model) {
		// The cast assumes the list holds only MemberInfo. Any other element throws
		// ClassCastException.
		bindMember(holder, (MemberInfo) model);
	}

	protected void bindMember(ViewHolder holder, MemberInfo member) {
		holder
			.loadImage(R.id.iv_portrait, member.getAvatar())
			.setText(R.id.tv_name, member.getUsername());
		// Levels 1, 2 and 3 each map to their own badge drawable. Any other value, such as 0 or 4,
		// sets the transparent color. Because every branch sets iv_level, a reused row never keeps
		// a badge from earlier data.
		if (member.getLevel() == 1) {
			holder.setImageResource(R.id.iv_level, R.drawable.ic_village_head);
		} else if (member.getLevel() == 2) {
			holder.setImageResource(R.id.iv_level,
					R.drawable.ic_village_official);
		} else if (member.getLevel() == 3) {
			holder.setImageResource(R.id.iv_level, R.drawable.ic_village_star);
		} else {
			holder.setImageResource(R.id.iv_level, R.color.transparent);
		}
	}
	
}
