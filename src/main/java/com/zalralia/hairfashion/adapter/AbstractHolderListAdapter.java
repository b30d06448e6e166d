/*
 * A list adapter base whose row holders come from ViewHolder.get, called with the context, the
 * recycled view, the parent, the stored layout id and the row position.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractHolderListAdapter extends BaseListAdapter
{
    
    public AbstractHolderListAdapter(Context context, int layoutId,
            List items)
    {
        super(context, layoutId, items);
    }
    
    @Override
    protected ViewHolder createHolder(int position, View convertView,
            ViewGroup parent)
    {
        return ViewHolder.get(this.context, convertView, parent, layoutId,
                position);
    }
    
}
