/*
 * Builds swipe-to-delete rows for a list of TopicInfo, where the content layout is as wide as the
 * screen so the delete layout starts off-screen to the right. The touch listener treats each
 * inflated row as a HorizontalScrollView. Every bind attaches a new TopicTouchListener and
 * TopicDownListener, and both share this adapter's scrolledView to track the last released row.
 * Taps on the content or delete layout come to onClick, which passes the row position to the
 * optional TopicItemActionListener.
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
import com.zalralia.hairfashion.po.TopicInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.ImageUtil;
import com.zalralia.hairfashion.widget.ScrollDeleteRelativeLayout;

import java.util.List;

public class TopicListAdapter extends BaseAdapter implements View.OnClickListener
{

    private List<TopicInfo> items;

    private Context context;

    /**
     * Screen width read once in the constructor and used as the content layout's width.
     */
    private int itemWidth;

    /**
     * Last row released by a TopicTouchListener. It is package-private so both listeners can use
     * it, and it is null until the first ACTION_UP.
     */
    View scrolledView;

    private TopicItemActionListener listener;

    protected static final String TAG = TopicListAdapter.class.getSimpleName();

    public void setListener(TopicItemActionListener listener)
    {
        this.listener = listener;
    }

    public TopicListAdapter(Context context, List items)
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
        TopicViewHolder holder;
        // On first inflate the views are looked up once and kept as the row's tag, and recycled
        // rows read that tag back.
        if (contentView == null)
        {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.my_topic_list_item, parent, false);
            holder = new TopicViewHolder();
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
            holder.descView = (TextView) contentView.findViewById(R.id.tv_des);
            contentView.setTag(holder);
            // 设置内容view的宽度为屏幕宽度，目的是隐藏右边的按钮
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout
                    .getLayoutParams();
            // The width is set only on inflate, so a recycled row keeps its first width.
            layoutParams.width = itemWidth;
        }
        else
        {
            holder = (TopicViewHolder) contentView.getTag();
        }
        // Any bind slides the last released row shut, so rebinding closes an open row.
        // scrolledView itself is not cleared.
        if (scrolledView != null)
        {
            ((HorizontalScrollView) scrolledView).smoothScrollTo(0, 0);
        }
        // New listeners are made on every bind, and each holds this adapter to reach scrolledView.
        contentView.setOnTouchListener(new TopicTouchListener(this));

        holder.contentLayout.setDownListener(new TopicDownListener(this));

        TopicInfo item = items.get(position);
        holder.titleView.setText(item.getSubject());
        holder.descView.setText(item.getMessage());

        ImageLoader.getInstance().displayImage(item.getCoverpath(),
                holder.iconView,
                ImageUtil.roundedOptions(CommonUtils.dipToPx(context, 60.0F)));
        // Position tags are reset on each bind because views are recycled, and onClick reads them
        // back.
        holder.deleteLayout.setTag(position);
        holder.deleteLayout.setOnClickListener(this);
        holder.contentLayout.setTag(position);
        holder.contentLayout.setOnClickListener(this);
        return contentView;
    }

    /**
     * Row views; contentLayout and deleteLayout are read by the down and touch listeners.
     */
    class TopicViewHolder
    {
        public HorizontalScrollView scrollView;
        public ScrollDeleteRelativeLayout contentLayout;
        public RelativeLayout deleteLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;

        private TopicViewHolder()
        {
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both ids carry an Integer position tag set in getView.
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
     * Gets the tapped row's position, from the content area or the revealed delete area.
     */
    public interface TopicItemActionListener
    {
        void onLeftClick(int position);

        void onDeleteClick(int position);
    }

}
