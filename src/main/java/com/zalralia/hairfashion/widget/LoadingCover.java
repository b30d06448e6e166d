/*
 * Full-area cover shown while content loads, with a hint text and a progress view. It starts
 * visible and in the refreshing state, and the caller reports results through the onRefresh
 * methods. Only onRefreshSuccess hides the cover; the others show a hint and allow a tap to call
 * the listener again.
 */
package com.zalralia.hairfashion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralia.hairfashion.R;

public class LoadingCover extends RelativeLayout implements View.OnClickListener {

    private OnLoadingCoverRefreshListener refreshListener;

    private View progressBar;
    private TextView hintText;

    /**
     * Starts true, so taps do nothing until a result method has run for the first load.
     */
    private boolean refreshing = true;

    public LoadingCover(Context context) {
        super(context);
    }

    public LoadingCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintText = (TextView) findViewById(R.id.tv_hint);
        progressBar = findViewById(R.id.pb_progress);
        setOnClickListener(this);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // refresh() sets refreshing back to true before the callback, so repeated taps fire no
        // further requests until a result method runs.
        if (!refreshing && refreshListener != null) {
            refresh();
            refreshListener.onLoadingCoverRefresh();
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Changes only visibility: the text, the progress view and the refreshing flag keep their last
     * values, so call refresh as well to show the loading state.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void onRefreshFailed() {
        hintText.setText("点击重新加载");
        progressBar.setVisibility(View.GONE);
        refreshing = false;
    }

    public void onRefreshNoNetwork() {
        hintText.setText("无法检测到可用网络");
        progressBar.setVisibility(View.GONE);
        refreshing = false;
    }

    public void onRefreshNothing() {
        hintText.setText("暂无内容");
        progressBar.setVisibility(View.GONE);
        refreshing = false;
    }

    public void refresh() {
        hintText.setText("卖命加载中...");
        progressBar.setVisibility(View.VISIBLE);
        refreshing = true;
    }

    public void onRefreshSuccess() {
        // Hides the cover but keeps its last text, so a later show() displays that text until
        // refresh() changes it.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        refreshing = false;
    }

    public void setOnLoadingCoverRefreshListener(OnLoadingCoverRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnLoadingCoverRefreshListener {
        public void onLoadingCoverRefresh();
    }
}
