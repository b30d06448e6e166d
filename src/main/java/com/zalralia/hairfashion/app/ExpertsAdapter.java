/*
 * Binds the Experts screen's village rows with icon, description, name, member and subject counts,
 * and a find-teacher button whose clicks go to the owner with the row's village as the button's
 * tag.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

class ExpertsAdapter extends AbstractHolderListAdapter {

    final Experts owner;

    ExpertsAdapter(Experts owner, Context context, int resource, List objects) {
        super(context, resource, objects);

        this.owner = owner;
    }


    @Override
    protected void bindHolder(ViewHolder holder, Object item) {
        bindHolder(holder, (ExpertVillageInfo) item);
    }

    protected void bindHolder(ViewHolder holder, ExpertVillageInfo village) {
        holder.loadImageWithOptions(R.id.iv_portrait, village.getIcon(), ImageUtil.defaultOptions())
                .setText(R.id.tv_content, village.getDescription())
                .setText(R.id.tv_name, village.getName())
                .setText(R.id.tv_member_count, String.valueOf(village.getMemberNum()))
                .setText(R.id.tv_invitation_count, String.valueOf(village.getSubjectNum()))
                .setOnClickListener(R.id.tv_find_teacher, owner)
                .setTag(R.id.tv_find_teacher, village);
        // Levels 5 to 8 show the find-teacher button and hide the arrow, any other level the
        // reverse; setting both views in each branch keeps reused rows from showing stale
        // visibility.
        if (village.getgLevel() == 5 || village.getgLevel() == 6 || village.getgLevel() == 7 || village.getgLevel() ==8 ) {
            holder.setVisible(R.id.tv_find_teacher, true).setVisible(R.id.iv_arrow, false);
        } else {
            holder.setVisible(R.id.tv_find_teacher, false).setVisible(R.id.iv_arrow, true);
        }
    }
}
