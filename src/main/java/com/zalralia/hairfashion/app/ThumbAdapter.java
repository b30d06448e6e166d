/*
 * Binds each thumbnail cell on the publish screen. A null item draws the add-photo tile with the
 * delete icon hidden. A file path draws that image with rounded corners and a visible delete icon.
 * The path is set as the tag of both views, and the fragment handles delete clicks by reading that
 * tag to remove the entry.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

class ThumbAdapter extends AbstractHolderListAdapter {

    final PublishFragment outerFragment;

    ThumbAdapter(PublishFragment fragment, Context context, int resource, List objectList) {
        super(context, resource, objectList);
        this.outerFragment = fragment;
    }

    @Override
    protected void bindHolder(ViewHolder holder, Object item) {
        // Items are String paths or the null placeholder; casting null is allowed and reaches the
        // placeholder branch.
        String photo = (String) item;
        bindThumb(holder, photo);
    }

    protected void bindThumb(ViewHolder holder, String entity) {
        if (entity == null) {
            holder
                    .loadImage(R.id.iv_thumb, "drawable://" + R.drawable.ic_add_photo)
                    .setVisible(R.id.iv_delete, false);
        } else {
            holder
                    .loadImageWithOptions(R.id.iv_thumb, "file://" + entity, ImageUtil.roundedOptions(CommonUtils.dipToPx(outerFragment.context, 5.0F)))
                    .setTag(R.id.iv_thumb, entity)
                    .setTag(R.id.iv_delete, entity)
                    .setVisible(R.id.iv_delete, true)
                    .setOnClickListener(R.id.iv_delete, outerFragment);
        }
    }
}
