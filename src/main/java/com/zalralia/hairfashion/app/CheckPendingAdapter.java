/*
 * List adapter that fills each pending-member row of a CheckPendingList screen with the member's
 * avatar and username and routes taps on its agree button to the owning screen.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.MemberInfo;

import java.util.List;

class CheckPendingAdapter extends AbstractHolderListAdapter {

    final CheckPendingList owner;

    CheckPendingAdapter(CheckPendingList owner, Context context, int resource, List<MemberInfo> objects) {
        super(context, resource, objects);

        this.owner = owner;
    }


    @Override
    protected void bindHolder(ViewHolder holder, Object item) {
        bindHolder(holder, (MemberInfo) item);
    }

    protected void bindHolder(ViewHolder holder, MemberInfo member) {
        // Tagging the agree button with its MemberInfo lets the owner's single shared click
        // listener tell which member's row was tapped.
        holder.loadImage(R.id.iv_portrait, member.getAvatar())
                .setText(R.id.tv_name, member.getUsername())
                .setOnClickListener(R.id.tv_agree, owner)
                .setTag(R.id.tv_agree, member);
    }
}
