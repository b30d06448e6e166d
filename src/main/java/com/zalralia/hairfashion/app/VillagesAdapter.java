/*
 * Binds expert-village rows: the icon, description, name, member and invitation counts, and a join
 * button. Clicks on the button go to the Villages screen, with the village stored as the button's
 * tag. gLevel decides the right-hand control: 5 through 8 show the button with the apply-join
 * text, 0 shows it with the under-verify text, and any other value hides the button and shows the
 * arrow instead.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

class VillagesAdapter extends AbstractHolderListAdapter {
	
	final Villages villages;
	
	VillagesAdapter(Villages villages, Context context, int itemLayoutResId, List villageList) {
		super(context, itemLayoutResId, villageList);
		this.villages = villages;
	}
	
	@Override
	protected void bindHolder(ViewHolder holder, Object item) {
		bindVillage(holder, (ExpertVillageInfo) item);
	}
	
	protected void bindVillage(ViewHolder holder, ExpertVillageInfo village) {
		holder.loadImageWithOptions(R.id.iv_portrait, village.getIcon(), ImageUtil.defaultOptions())
		.setText(R.id.tv_content, village.getDescription())
		.setText(R.id.tv_name, village.getName())
		.setText(R.id.tv_member_count, String.valueOf(village.getMemberNum()))
		.setText(R.id.tv_invitation_count, String.valueOf(village.getInvitationNum()))
		.setOnClickListener(R.id.tv_find_teacher, this.villages)
		.setTag(R.id.tv_find_teacher, village);
		// For example, gLevel 6 shows the join button, 0 shows the under-verify label, and 3 or 9
		// shows only the arrow.
		if(village.getgLevel() == 5 || village.getgLevel() == 6 || village.getgLevel() == 7 || village.getgLevel() == 8) {
			holder.setVisible(R.id.tv_find_teacher, true)
			.setVisible(R.id.iv_arrow, false)
			.setText(R.id.tv_find_teacher, this.villages.getString(R.string.apply_join));
		}else if(village.getgLevel() == 0) {
			holder.setVisible(R.id.tv_find_teacher, true)
			.setVisible(R.id.iv_arrow, false)
			.setText(R.id.tv_find_teacher, this.villages.getString(R.string.under_verify));
		}else {
			holder.setVisible(R.id.tv_find_teacher, false)
			.setVisible(R.id.iv_arrow, true);
		}
	}
	
}
