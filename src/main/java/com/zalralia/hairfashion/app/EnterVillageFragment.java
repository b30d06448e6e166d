/*
 * Shows a pull-to-refresh expandable list of villages with an advert carousel in its header.
 * initViews wires the adapters and listeners once and starts the first load through ForumApiClient
 * with a GroupedVillagesCallback. The same request runs again on cover retry, on pull-down and on
 * registry notifications for keys 6 and 8. showAdverts rebuilds the pager pages and restarts the
 * carousel, an AdvertCarouselTask that reads currentPage and scrollDirection and is posted on
 * handler between onStart and onStop, while onPageSelected keeps those two fields in step.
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
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AdvertFragment;
import com.zalralia.hairfashion.adapter.AdvertPagerAdapter;
import com.zalralia.hairfashion.adapter.VillageListAdapter;
import com.zalralia.hairfashion.api.ExpertVillageDetailHandler;
import com.zalralia.hairfashion.po.AdvertInfo;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.util.ViewPagerScrollerHelper;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.OfflineDialog;
import com.zalralia.hairfashion.widget.PageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 入驻乡村
 *
 */
public class EnterVillageFragment extends Fragment implements
		ViewPager.OnPageChangeListener, ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener,
		VillageListAdapter.OnMoreClickListener, FooterView.OnFooterViewRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener, Observer {
	static final String TAG = EnterVillageFragment.class.getSimpleName();
	OfflineDialog offlineDialog;
	Context appContext;
	AdvertPagerAdapter pagerAdapter;
	VillageListAdapter villageAdapter;
	/**
	 * 0 moves the carousel forward and 1 moves it backward; AdvertCarouselTask reads it and
	 * onPageSelected flips it.
	 */
	int scrollDirection = 0;
	/**
	 * Page the carousel last reached, set in onPageSelected and stepped by AdvertCarouselTask.
	 */
	int currentPage;
	Handler handler;
	/**
	 * One shared Runnable, so removeCallbacks with it cancels any pending carousel step.
	 */
	Runnable carouselTask = new AdvertCarouselTask(this);
	private ExpertVillageDetailHandler callback;
	private View rootView;
	PullToRefreshExpandableListView listView;
	private FooterView footerView;
	LoadingCover loadingCover;
	private PageIndicator pageIndicator;
	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.logDebug(TAG, TAG + " onCreate");
		// Registers for keys 6 and 8 for the whole fragment lifetime; onDestroy removes both.
		ObserverRegistry.getInstance().addObserver(6, this);
		ObserverRegistry.getInstance().addObserver(8, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CrashHandler.logDebug(TAG, TAG + " onCreateView");
		
		// The inflated root is kept across view recreation, so initViews and the first load run
		// only once per fragment instance.
		if (rootView == null) {
			CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
			rootView = inflater.inflate(R.layout.fragment_enter_village, container, false);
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
		ObserverRegistry.getInstance().removeObserver(6, this);
		ObserverRegistry.getInstance().removeObserver(8, this);
	}
	
	@Override
	public void onDestroyView() {
		// Detaches the cached root from its old parent; otherwise the next onCreateView would
		// return a view that still has a parent.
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
	
	@Override
	public void onStart() {
		super.onStart();
		// handler exists by now because onCreateView, which calls initViews, runs before onStart.
		scheduleCarousel();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the carousel while the fragment is not visible; onStart posts it again.
		handler.removeCallbacks(carouselTask);
	}
	
	@Override
	public void onLoadingCoverRefresh() {
		// Also serves as the loading cover's retry action; results go to the callback built in
		// createCallback.
		ForumApiClient.getInstance().loadMyGroup(51, callback);
	}
	
	@Override
	public void onFooterViewRefresh() {
		// do nothing
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		onLoadingCoverRefresh();
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Opens Community for the tapped village, passing its fid and this class name as the
		// source.
		Intent intent = new Intent(appContext, Community.class);
		intent.putExtra("from", this.getClass().getSimpleName());
		intent.putExtra("fid", ((ExpertVillageInfo) villageAdapter.getChild(groupPosition, childPosition)).getFid());
		startActivity(intent);
		return true;
	}
	
	@Override
	public void onMoreClick() {
		Intent intent = new Intent(appContext, Villages.class);
		startActivity(intent);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// do nothing
	}
	
	/**
	 * Bounces the carousel: with 3 pages, reaching page 2 switches to backward and reaching page 0
	 * switches back to forward.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		switch (scrollDirection) {
		case 0:
			if (currentPage == pagerAdapter.getCount() - 1 || currentPage > pagerAdapter.getCount()) {
				scrollDirection = 1;
			}
			break;
		case 1:
			if (currentPage == 0) {
				scrollDirection = 0;
			}
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
	}
	
	/**
	 * Order matters: adapters, handler and callback exist before the views that use them, header
	 * and footer are added before setAdapter as older Android versions require, and the first load
	 * starts last, once every listener is set.
	 */
	private void initViews(LayoutInflater inflater) {
		appContext = getActivity().getApplicationContext();
		pagerAdapter = new AdvertPagerAdapter(this.getChildFragmentManager());
		villageAdapter = new VillageListAdapter(appContext);
		villageAdapter.setListener(this);
		handler = new Handler();
		createCallback();
		View headerView = inflater.inflate(R.layout.enter_village_header, listView, false);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
		// The pager is half as tall as the screen is wide, for example 540 px on a 1080 px screen.
		viewPager.getLayoutParams().height = CommonUtils.getScreenWidth(appContext) / 2;
		viewPager.setAdapter(pagerAdapter);
		ViewPagerScrollerHelper.injectSmoothScroller(viewPager);
		pageIndicator = (PageIndicator) headerView.findViewById(R.id.page_indicator);
		pageIndicator.setViewPage(viewPager);
		pageIndicator.setOnPageChangeListener(this);
		footerView = (FooterView) inflater.inflate(R.layout.footer_view, listView, false);
		footerView.setOnFooterViewRefreshListener(this);
		footerView.onRefreshComplete();
		loadingCover = (LoadingCover) rootView.findViewById(R.id.loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// The host activity must be a BaseActivity, whose offline dialog is shared here.
		offlineDialog = ((BaseActivity) getActivity()).offlineDialog;
		listView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.pull_to_refresh_expandableListView);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(footerView);
		listView.getRefreshableView().setOnChildClickListener(this);
		listView.getRefreshableView().addFooterView(footerView);
		listView.getRefreshableView().addHeaderView(headerView);
		listView.getRefreshableView().setAdapter(villageAdapter);
		// Group taps are consumed, so groups do not expand or collapse when tapped.
		listView.getRefreshableView().setOnGroupClickListener(new IgnoreGroupClickListener(this));
		onLoadingCoverRefresh();
	}
	
	private void createCallback() {
		callback = new GroupedVillagesCallback(this);
	}
	
	/**
	 * Rebuilds the carousel from adverts: one AdvertFragment each, with the indicator shown only
	 * for two or more, then the adapter list is replaced and notified so every page is recreated.
	 */
	void showAdverts(List<AdvertInfo> adverts) {
		CrashHandler.logDebug(TAG, "advert size = " + adverts.size());
		List fragments = new ArrayList();
		for (int i = 0; i < adverts.size(); ++i) {
			fragments.add(AdvertFragment.newInstance(adverts.get(i))); 
		}
		if (adverts.size() > 1) {
			pageIndicator.setVisibility(View.VISIBLE);
		} else {
			pageIndicator.setVisibility(View.GONE);
		}
		pagerAdapter.clearFragments();
		pagerAdapter.addFragments(fragments);
		pagerAdapter.notifyDataSetChanged();
		pageIndicator.notifyDataSetChanged();
		// Removing before posting keeps a single carousel chain running; with an empty list the
		// task runs once and stops.
		handler.removeCallbacks(carouselTask);
		scheduleCarousel();
	}
	
	private void scheduleCarousel() {
		handler.postDelayed(carouselTask, 2000L);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Both keys show the refresh indicator and reload the list.
		switch (((ObserverRegistry.Message) data).key) {
		case 6:
			listView.setRefreshing();
			onRefresh(listView);
			break;

		case 8:
			listView.setRefreshing();
			onRefresh(listView);
			break;
		}
	}
}
