/*
 * Binds each ExpertVillageInfo to a grid cell of ExpertFragment: name, description, a rounded
 * icon, a rounded matte image and a fixed cell height.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

class ExpertGridAdapter extends AbstractHolderListAdapter {

    final ExpertFragment fragment;

    ExpertGridAdapter(ExpertFragment fragment, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.fragment = fragment;
    }

    @Override
    protected void bindHolder(ViewHolder holder, Object o) {
        ExpertVillageInfo expert = (ExpertVillageInfo) o;
        // Reads the fragment's context, set in initViews before any grid exists. Both images get 3
        // dp corners; height is half the screen width minus 10 dp, e.g. 1080 px at density 3 gives
        // 540 - 30 = 510 px.
        holder.setText(R.id.tv_name, expert.getName())
                .setText(R.id.tv_intro, expert.getDescription())
                .loadImageWithOptions(R.id.iv_picture, expert.getIcon(), ImageUtil.roundedOptions(CommonUtils.dipToPx(fragment.context, 3.0F)))
                .loadImageWithOptions(R.id.iv_matte, "drawable://" + R.drawable.bg_expert_matte, ImageUtil.roundedOptions(CommonUtils.dipToPx(fragment.context, 3.0F)))
                .setHeight(R.id.layout_item, CommonUtils.getScreenWidth(fragment.context) / 2 - CommonUtils.dipToPx(fragment.context, 10.0F));
    }

}
