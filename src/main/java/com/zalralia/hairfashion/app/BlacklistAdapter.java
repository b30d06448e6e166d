/*
 * List adapter that binds each MemberInfo row to an avatar, a username and a remove button whose
 * clicks go to the owning Blacklist.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.MemberInfo;

import java.util.List;

class BlacklistAdapter extends AbstractHolderListAdapter {

    final Blacklist blacklist;

    BlacklistAdapter(Blacklist blacklist, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.blacklist = blacklist;
    }

    @Override
    protected void bindHolder(ViewHolder holder, Object o) {
        MemberInfo item = (MemberInfo) o;
        // Every row's remove button shares the one Blacklist listener; the row's MemberInfo is set
        // as that button's tag, so the listener can read from the clicked view which member it
        // belongs to.
        holder.loadImage(R.id.iv_portrait, item.getAvatar())
                .setText(R.id.tv_name, item.getUsername())
                .setOnClickListener(R.id.tv_remove, blacklist)
                .setTag(R.id.tv_remove, item);
    }

}
