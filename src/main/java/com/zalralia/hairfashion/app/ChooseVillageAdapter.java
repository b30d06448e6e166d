/*
 * List adapter for the ChooseVillage screen that shows each village's name in a row; the generic
 * bindHolder casts every item to ChooseVillageInfo, so the list must hold only that type.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.ViewHolder;
import com.zalralia.hairfashion.po.ChooseVillageInfo;

import java.util.List;

class ChooseVillageAdapter extends AbstractHolderListAdapter {

    final ChooseVillage owner;

    ChooseVillageAdapter(ChooseVillage owner, Context context, int resource, List objects) {
        super(context, resource, objects);

        this.owner = owner;
    }


    @Override
    protected void bindHolder(ViewHolder holder, Object item) {
        bindHolder(holder, (ChooseVillageInfo) item);
    }

    protected void bindHolder(ViewHolder holder, ChooseVillageInfo village) {
        holder.setText(R.id.tv_name, village.getName());
    }
}
