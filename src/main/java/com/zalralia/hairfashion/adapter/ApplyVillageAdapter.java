/*
 * Lists village applications as swipe-to-delete rows: each row scrolls horizontally, with its left
 * part stretched to the screen width, and holds look and delete buttons. getView binds a row and
 * attaches a HorizontalScrollTouchListener, which snaps the row open or shut on release and
 * records it in openedView. Button clicks carry the row position in their tag and are passed on to
 * the ItemActionListener.
 */
package com.zalralia.hairfashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.po.ApplyVillageInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.widget.ScrollDeleteRelativeLayout;

import java.util.List;

public class ApplyVillageAdapter extends BaseAdapter implements View.OnClickListener {
    
    protected static final String TAG = ApplyVillageAdapter.class.getSimpleName();
    
    private List<ApplyVillageInfo> items;
    private Context context;
    private int itemWidth;
    /**
     * Row last released under HorizontalScrollTouchListener; both classes use it to scroll that
     * row shut, and it keeps pointing at that row after it closes.
     */
    View openedView;
    private ItemActionListener actionListener;
    
    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }
    
    /**
     * Keeps the caller's list itself, not a copy, so changes to it appear after
     * notifyDataSetChanged.
     */
    public ApplyVillageAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        // Screen width is read once here and reused for every row created later.
        itemWidth = CommonUtils.getScreenWidth(context);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and get a holder stored as their tag; the left part is set to
        // the screen width here once, since recycled rows keep it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.apply_valliage_list_item, parent, false);
            holder = new ViewHolder();
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
            holder.itemLeft = (ScrollDeleteRelativeLayout) convertView.findViewById(R.id.item_left);
            holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
            holder.lookButton = (RelativeLayout) convertView.findViewById(R.id.btn_look);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.description = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
            ((RelativeLayout.LayoutParams) holder.itemLeft.getLayoutParams()).width = itemWidth;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Any bind closes the last released row, so an open delete button slides shut, for example
        // when the list scrolls.
        if (openedView != null) {
            ((HorizontalScrollView) openedView).smoothScrollTo(0, 0);
        }

        // The touch listener casts the row root to HorizontalScrollView, so the layout's root must
        // be one; fresh listeners are set on every bind, but all of them share this adapter's
        // openedView.
        convertView.setOnTouchListener(new HorizontalScrollTouchListener(this));
        holder.itemLeft.setDownListener(new ItemDownListener(this));
        ApplyVillageInfo villageInfo = items.get(position);
        holder.title.setText(villageInfo.getForumname());
        holder.description.setText(villageInfo.getDescription());
        ImageLoader.getInstance().displayImage(villageInfo.getIcon(), holder.icon, ImageUtil.roundedOptions(CommonUtils.dipToPx(
                context, 60f)));
        // Positions are set again on each bind because recycled rows move; onClick reads them back
        // from the tag.
        holder.lookButton.setTag(position);
        holder.lookButton.setOnClickListener(this);
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(this);
        return convertView;
    }
    
    class ViewHolder {
        public HorizontalScrollView scrollView;
        public ScrollDeleteRelativeLayout itemLeft;
        public RelativeLayout deleteButton;
        private RelativeLayout lookButton;
        private ImageView icon;
        private TextView title;
        private TextView description;
    }
    
    public static interface ItemActionListener {
        
        public void onLook(int position);
        
        public void onDelete(int position);
    }
    
    /**
     * Routes both buttons by view id; clicks are dropped while no ItemActionListener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_look:
                if (actionListener != null) {
                    actionListener.onLook((Integer) v.getTag());
                }
                break;
            case R.id.rl_delete:
                if (actionListener != null) {
                    actionListener.onDelete((Integer) v.getTag());
                }
                break;

            default:
                break;
        }
    }
    
}
