/*
 * Builds swipe-to-delete rows for a list of ExpertVillageInfo, where the content layout is
 * stretched to the screen width so the delete layout starts off-screen to the right. The touch
 * listener treats each inflated row as a HorizontalScrollView. getView attaches a new
 * ExpertTouchListener and ExpertDownListener to every row, and both read or write this adapter's
 * scrolledView to track the last released row. Taps on the content or delete layout reach onClick,
 * which passes the row position to the optional ExpertItemActionListener.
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
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.widget.ScrollDeleteRelativeLayout;

import java.util.List;

public class ExpertListAdapter extends BaseAdapter implements View.OnClickListener
{

    private List<ExpertVillageInfo> items;

    private Context context;

    /**
     * Screen width read once in the constructor and used as the content layout's width.
     */
    private int itemWidth;

    /**
     * Row last released by an ExpertTouchListener. It is package-private so both listeners can use
     * it, and it stays null until the first ACTION_UP.
     */
    View scrolledView;

    private ExpertItemActionListener listener;

    protected static final String TAG = ExpertListAdapter.class
            .getSimpleName();

    public void setListener(ExpertItemActionListener listener)
    {
        this.listener = listener;
    }

    public ExpertListAdapter(Context context, List items)
    {
        this.items = items;
        this.context = context;
        itemWidth = CommonUtils.getScreenWidth(this.context);

    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent)
    {
        ExpertViewHolder holder;
        // A fresh inflate looks up the views once and stores them as the row's tag, and recycled
        // rows read that tag back.
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.my_expert_list_item, parent, false);
            holder = new ExpertViewHolder();
            holder.scrollView = (HorizontalScrollView) contentView
                    .findViewById(R.id.hsv);
            holder.contentLayout = (ScrollDeleteRelativeLayout) contentView
                    .findViewById(R.id.item_left);
            holder.deleteLayout = (RelativeLayout) contentView
                    .findViewById(R.id.rl_delete);
            holder.iconView = (ImageView) contentView
                    .findViewById(R.id.iv_icon);
            holder.titleView = (TextView) contentView
                    .findViewById(R.id.tv_title);
            holder.memberNumView = (TextView) contentView
                    .findViewById(R.id.tv_mem_num);
            holder.replyNumView = (TextView) contentView
                    .findViewById(R.id.tv_reply_num);
            holder.descView = (TextView) contentView.findViewById(R.id.tv_des);
            contentView.setTag(holder);
            // 设置内容view的宽度为屏幕宽度，目的是隐藏右边的按钮
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout
                    .getLayoutParams();
            // The width is set only on first inflate, so a recycled row keeps the width it was
            // created with.
            layoutParams.width = itemWidth;
        }
        else
        {
            holder = (ExpertViewHolder) contentView.getTag();
        }
        // Every bind slides the last released row shut, so rebinding closes an open row. The field
        // itself is not cleared.
        if (scrolledView != null)
        {
            ((HorizontalScrollView) scrolledView).smoothScrollTo(0, 0);
        }
        // New listeners are made on every bind, recycled rows included, and each holds this
        // adapter to reach scrolledView.
        contentView.setOnTouchListener(new ExpertTouchListener(this));

        holder.contentLayout.setDownListener(new ExpertDownListener(this));

        ExpertVillageInfo item = items.get(position);
        holder.titleView.setText(item.getName());
        holder.descView.setText(item.getDescription());
        holder.memberNumView.setText(item.getMemberNum() + "");
        holder.replyNumView.setText(item.getSubjectNum() + "");
        ImageLoader.getInstance().displayImage(item.getIcon(), holder.iconView,
                ImageUtil.roundedOptions(CommonUtils.dipToPx(context, 60.0F)));
        // Position tags are reset on every bind because views are recycled, and onClick reads them
        // back to know which row was tapped.
        holder.deleteLayout.setTag(position);
        holder.deleteLayout.setOnClickListener(this);
        holder.contentLayout.setTag(position);
        holder.contentLayout.setOnClickListener(this);
        return contentView;
    }

    /**
     * Row views; contentLayout and deleteLayout are read by the down and touch listeners.
     */
    class ExpertViewHolder
    {
        public HorizontalScrollView scrollView;
        public ScrollDeleteRelativeLayout contentLayout;
        public RelativeLayout deleteLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private TextView memberNumView;
        private TextView replyNumView;

        private ExpertViewHolder()
        {
        }
    }

    @Override
    public void onClick(View v)
    {
        // The two ids are the content layout and delete layout, both tagged with an Integer
        // position in getView.
        switch (v.getId())
        {
            case R.id.item_left:
                if (listener != null)
                {
                    listener.onLeftClick((Integer) v.getTag());
                }
                break;
            case R.id.rl_delete:
                if (listener != null)
                {
                    listener.onDeleteClick((Integer) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gets the tapped row's position, from the content area or from the revealed delete area.
     */
    public interface ExpertItemActionListener
    {
        void onLeftClick(int position);

        void onDeleteClick(int position);
    }

}
