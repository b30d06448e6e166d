/*
 * Binds each SubjectInfo post to a homepage_item row for GlobalVillageFragment. It fills in
 * images, text and counts, and wires the comment, like and village areas back to the fragment's
 * onClick.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.SubjectInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;

import java.util.List;

class SubjectListAdapter extends AbstractHolderListAdapter {

    final GlobalVillageFragment fragment;

    SubjectListAdapter(GlobalVillageFragment fragment, Context context, int layoutResId, List<Object> data) {
        super(context, layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void bindHolder(ViewHolder holder, Object obj) {
        // Every item in the list must be a SubjectInfo; the fragment and its callbacks cast items
        // the same way.
        bindSubject(holder, (SubjectInfo) obj);
    }

    protected void bindSubject(ViewHolder holder, SubjectInfo subject) {
        // Each clickable area gets the post itself as its tag, which is how the fragment's onClick
        // knows which post a tap refers to. Only a hasLiked of 1 shows the selected like icon, and
        // the picture height is set to the screen width.
        holder.loadImageWithOptions(R.id.iv_portrait, subject.getAvatar(), ImageUtil.defaultOptions())
                .loadImage(R.id.iv_picture, subject.getCoverPath())
                .setImageResource(R.id.iv_like, subject.getHasLiked() == 1 ? R.drawable.ic_like_selected : R.drawable.ic_like_default)
                .setText(R.id.tv_name, subject.getAuthor()).setText(R.id.tv_content, subject.getContent())
                .setText(R.id.tv_village, subject.getVillageName())
                .setText(R.id.tv_browse, "浏览   " + subject.getBrowserNum())
                .setText(R.id.tv_comment, "评论   " + subject.getReplyNum())
                .setText(R.id.tv_like, "赞   " + subject.getLikeNum())
                .setHeight(R.id.iv_picture, CommonUtils.getScreenWidth(fragment.context)).setTag(R.id.layout_comment, subject)
                .setTag(R.id.layout_like, subject).setTag(R.id.btn_enter_village, subject).setOnClickListener(R.id.layout_comment, fragment)
                .setOnClickListener(R.id.layout_like, fragment).setOnClickListener(R.id.btn_enter_village, fragment);
    }
}
