/*
 * List footer that starts loading the next page when scrolling stops with the last item in view.
 * Acting as a list's scroll listener, it checks each idle state, switches itself to a loading
 * display and calls the registered listener. The caller then reports the outcome through one of
 * the result methods, which clear the loading flag and set the text.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.CrashHandler;

public class FooterView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {

    private final static String TAG = FooterView.class.getSimpleName();

    private TextView loadText;

    private ProgressBar progressBar;

    private OnFooterViewRefreshListener refreshListener;

    private boolean loading;

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.iv_progress);
        loadText = (TextView) findViewById(R.id.bt_load);
        // Setting a click listener also makes the view clickable, which the idle check needs until
        // onRefreshComplete() turns it off.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                CrashHandler.logDebug(TAG, "SCROLL_STATE_IDLE " + view.getLastVisiblePosition() + " " + (view.getCount() - 1));
                // The last visible position equals getCount() - 1 only when the final row is
                // shown; for example, 20 rows have indexes 0 to 19, so a load starts at 19. The
                // loading flag blocks a second request on later idle events until a result method
                // runs.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && this.isClickable()
                        && refreshListener != null && !loading) {
                    refresh();
                    refreshListener.onFooterViewRefresh();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                CrashHandler.logDebug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                CrashHandler.logDebug(TAG, "SCROLL_STATE_FLING");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void refresh() {
        loading = true;
        loadText.setText("卖命加载中...");
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onRefreshSuccess() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        loadText.setText("滑动查看更多");
        // Makes the view clickable again, so the idle check can load once more after
        // onRefreshComplete() turned clickability off.
        setClickable(true);
    }

    public void onRefreshComplete() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        loadText.setText("已显示全部内容");
        // Turning clickability off stops all further automatic loads until onRefreshSuccess()
        // turns it on again.
        setClickable(false);
    }

    /**
     * Sets only the given text and leaves clickability as it was, so later loads still start if
     * the view was clickable.
     */
    public void onRefreshComplete(String text) {
        loading = false;
        progressBar.setVisibility(View.GONE);
        loadText.setText(text);
    }

    /**
     * Leaves clickability unchanged, so the next idle stop at the bottom retries the load.
     */
    public void onRefreshFailed() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        loadText.setText("加载失败, 滑动重新加载");
    }

    public void setOnFooterViewRefreshListener(OnFooterViewRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnFooterViewRefreshListener {
        public void onFooterViewRefresh();
    }
}
