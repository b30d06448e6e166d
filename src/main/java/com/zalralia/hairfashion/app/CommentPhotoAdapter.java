/*
 * Binds the Comment screen's photo grid, whose items are local file paths and where a null item
 * stands for the add-photo tile.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

class CommentPhotoAdapter extends AbstractHolderListAdapter {

    final Comment owner;

    CommentPhotoAdapter(Comment owner, Context context, int resource, List objects) {
        super(context, resource, objects);

        this.owner = owner;
    }


    @Override
    protected void bindHolder(ViewHolder holder, Object item) {
        bindHolder(holder, (String) item);
    }

    protected void bindHolder(ViewHolder holder, String photo) {
        // The null tile shows the add-photo drawable and hides the delete button.
        if (photo == null) {
            holder.loadImage(R.id.iv_thumb, "drawable://" + R.drawable.ic_add_photo)
                    .setVisible(R.id.iv_delete, false);
        } else {
            // A real photo loads from its file with corners rounded by 5 dip converted to pixels;
            // the path is tagged on thumbnail and delete button so the owner's click handler knows
            // which photo was hit.
            holder.loadImageWithOptions(R.id.iv_thumb, "file://" + photo, ImageUtil.roundedOptions(CommonUtils.dipToPx(owner.getApplicationContext(), 5.0F)))
                    .setTag(R.id.iv_thumb, photo)
                    .setTag(R.id.iv_delete, photo)
                    .setVisible(R.id.iv_delete, true)
                    .setOnClickListener(R.id.iv_delete, owner);
        }
    }
}
