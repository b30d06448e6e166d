/*
 * Fragment that shows an auto-scrolling advert pager above grid sections of the user's expert
 * villages and recommended ones. initViews builds the views once and calls loadMyGroup;
 * ExpertFragmentCallback then fills the sections through addMyExperts and addRecommendExperts and
 * replaces the pager pages through showAdverts, which restarts AutoScrollTask. AutoScrollTask and
 * onPageSelected share currentPosition and scrollState, so the pager bounces between its first and
 * last pages. Observer messages with keys 5 or 8, received between onCreate and onDestroy, trigger
 * the same reload as a pull-to-refresh.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.adapter.AdvertFragment;
import com.zalralia.hairfashion.adapter.AdvertPagerAdapter;
import com.zalralia.hairfashion.po.AdvertInfo;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.api.ExpertVillageDetailHandler;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ViewPagerScrollerHelper;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.OfflineDialog;
import com.zalralia.hairfashion.widget.PageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ExpertFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, LoadingCover.OnLoadingCoverRefreshListener, Observer {

    static final String TAG = ExpertFragment.class.getSimpleName();
    ViewPager viewPager;
    LoadingCover loadingCover;
    PullToRefreshScrollView refreshScrollView;
    LinearLayout itemContainer;
    OfflineDialog offlineDialog;
    /**
     * Index of the last selected advert page; written by onPageSelected and stepped by
     * AutoScrollTask.
     */
    int currentPosition;
    // 0: auto scroll forward, 1: auto scroll backward
    int scrollState = 0;
    AdvertPagerAdapter pagerAdapter;
    Handler handler;
    Context context;
    /**
     * One instance for the fragment's life, so handler.removeCallbacks can cancel any pending post
     * of it by identity.
     */
    Runnable autoScrollTask = new AutoScrollTask(this);
    private LayoutInflater inflater;
    private PageIndicator pageIndicator;
    /**
     * Cached across view recreation: onCreateView reuses it, and onDestroyView detaches it from
     * its old container.
     */
    private View rootView;
    private ExpertVillageDetailHandler callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
        // Both keys stay registered until onDestroy removes them; update treats them alike.
        ObserverRegistry.getInstance().addObserver(5, this);
        ObserverRegistry.getInstance().addObserver(8, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        // Views and the first load are set up only once; after onDestroyView the same tree, with
        // its loaded data, is returned.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_expert, container, false);
            initViews(inflater);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
        ObserverRegistry.getInstance().removeObserver(5, this);
        ObserverRegistry.getInstance().removeObserver(8, this);
    }

    /**
     * Because rootView is reused, it must leave its old parent here; otherwise adding it to the
     * new container would fail, since an Android View can have only one parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * handler exists by now, because onCreateView runs initViews before onStart; onStop removes
     * the pending task, so scrolling only runs while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Single load entry used by the initial setup, the cover's retry, pull-to-refresh and observer
     * updates; every result reaches ExpertFragmentCallback.
     */
    @Override
    public void onLoadingCoverRefresh() {
        ForumApiClient.getInstance().loadMyGroup(9, callback);
    }

    /**
     * Both grids share this listener, so the item is looked up in the clicked grid's own adapter,
     * with the id cast to an index; the village's fid is passed on to Community.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final ExpertVillageInfo villageInfo = (ExpertVillageInfo) ((AbstractHolderListAdapter) parent.getAdapter()).getItem((int) id);
        Intent intent = new Intent(context, Community.class);
        intent.putExtra("from", this.getClass().getSimpleName());
        intent.putExtra("fid", villageInfo.getFid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                startActivity(new Intent(context, Experts.class));
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        onLoadingCoverRefresh();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Turns the bounce around at the ends. With 3 pages, moving forward and selecting page 2
     * (count - 1) switches to backward; moving backward and reaching page 0 switches back, giving
     * 0, 1, 2, 1, 0 and so on. A position above the count also switches to backward.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        switch (scrollState) {
            case 0:
                if (currentPosition == pagerAdapter.getCount() - 1 || currentPosition > pagerAdapter.getCount()) {
                    scrollState = 1;
                }
                break;
            case 1:
                if (currentPosition == 0) {
                    scrollState = 0;
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each section gets its own adapter over a new empty list, filled later with addAll.
     */
    private AbstractHolderListAdapter createGridAdapter() {
        return new ExpertGridAdapter(this, context, R.layout.expert_gridview_item, new ArrayList<ExpertVillageInfo>());
    }

    /**
     * Order matters: pagerAdapter, handler, callback and every view field must exist before the
     * final load, because the callback writes to them. The application context is kept rather than
     * the activity.
     */
    private void initViews(LayoutInflater inflater) {
        context = getActivity().getApplicationContext();
        this.inflater = inflater;
        pagerAdapter = new AdvertPagerAdapter(getChildFragmentManager());
        handler = new Handler();

        initCallback();

        itemContainer = (LinearLayout) rootView.findViewById(R.id.layout_item);
        loadingCover = (LoadingCover) rootView.findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        // Reuses the host's dialog, so the host must be a BaseActivity or this cast throws.
        offlineDialog = ((BaseActivity) getActivity()).offlineDialog;
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Pager height is half the screen width, e.g. 1080 px wide gives 540 px.
        viewPager.getLayoutParams().height = CommonUtils.getScreenWidth(context) / 2;
        ViewPagerScrollerHelper.injectSmoothScroller(viewPager);
        pageIndicator = (PageIndicator) rootView.findViewById(R.id.page_indicator);
        pageIndicator.setViewPage(viewPager);
        pageIndicator.setOnPageChangeListener(this);
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_to_refresh_scrollView);
        refreshScrollView.setOnRefreshListener(this);

        onLoadingCoverRefresh();
    }

    private void initCallback() {
        callback = new ExpertFragmentCallback(this);
    }

    /**
     * Adds a titled grid section for the user's villages; an empty list adds nothing. Uses the
     * inflater saved by initViews.
     */
    void addMyExperts(List<ExpertVillageInfo> myVillages) {
        if (myVillages.size() > 0) {
            AbstractHolderListAdapter adapter = createGridAdapter();
            View itemView = inflater.inflate(R.layout.expert_item, itemContainer, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText("我的专家");
            ((TextView) itemView.findViewById(R.id.tv_more)).setOnClickListener(this);
            GridView gridView = (GridView) itemView.findViewById(R.id.elastic_gridView);
            gridView.setFocusable(false);
            gridView.setOnItemClickListener(this);
            gridView.setAdapter(adapter);
            adapter.addAll(myVillages);
            itemContainer.addView(itemView);
        }
    }

    /**
     * Same section layout as addMyExperts, titled for recommendations; hideMoreButton hides its
     * tv_more link. ExpertFragmentCallback passes true when the user has villages, so the
     * recommended link is hidden whenever the user's own section is present.
     */
    final void addRecommendExperts(List<ExpertVillageInfo> recommendVillages, boolean hideMoreButton) {
        if (recommendVillages.size() > 0) {
            AbstractHolderListAdapter adapter = createGridAdapter();
            View itemView = inflater.inflate(R.layout.expert_item, itemContainer, false);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText("推荐专家");
            TextView tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            tvMore.setOnClickListener(this);
            tvMore.setVisibility(hideMoreButton ? View.GONE : View.VISIBLE);
            GridView gridView = (GridView) itemView.findViewById(R.id.elastic_gridView);
            gridView.setFocusable(false);
            gridView.setOnItemClickListener(this);
            gridView.setAdapter(adapter);
            adapter.addAll(recommendVillages);
            itemContainer.addView(itemView);
        }
    }

    /**
     * Replaces every pager page with one AdvertFragment per advert and shows the indicator only
     * for two or more. The pending task is removed before reposting so only one scroll chain runs;
     * with an empty list the posted task finds no pages and stops.
     */
    final void showAdverts(List<AdvertInfo> adverts) {
        CrashHandler.logDebug(TAG, "advert size = " + adverts.size());
        List<AdvertFragment> advertFragments = new ArrayList<AdvertFragment>();
        for (int i = 0; i < adverts.size(); i++) {
            advertFragments.add(AdvertFragment.newInstance(adverts.get(i)));
        }
        if (adverts.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        pagerAdapter.clearFragments();
        pagerAdapter.addFragments(advertFragments);
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
        handler.removeCallbacks(autoScrollTask);
        startAutoScroll();
    }

    /**
     * First step comes 2000 ms after the call, the same interval AutoScrollTask reposts with.
     */
    private void startAutoScroll() {
        handler.postDelayed(autoScrollTask, 2000);
    }

    /**
     * setRefreshing shows the pull indicator first, so the callback finds isRefreshing true and
     * ends it; other keys are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        ObserverRegistry.Message message = (ObserverRegistry.Message) data;
        switch (message.key) {
            case 5:
            case 8:
                refreshScrollView.setRefreshing();
                onRefresh(refreshScrollView);
                break;
        }
    }

}
