/*
 * Shows the experts the user follows in a pull-to-refresh list, loading them through
 * ForumApiClient with a MyExpertLoadCallback tagged PULL or SCROLL. The pull gesture, the loading
 * cover's retry and the first load in onCreate all go through onLoadingCoverRefresh, while the
 * list footer asks for a SCROLL load. Tapping an item either opens Community for that expert's fid
 * or quits that group through quitGroup with a MyExpertDeleteCallback. The items list is the one
 * handed to the adapter, so adapter positions index straight into it.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.ExpertListAdapter;
import com.zalralia.hairfashion.api.ExpertVillageListHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的专家
 */
public class MyExpertActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		ExpertListAdapter.ExpertItemActionListener, FooterView.OnFooterViewRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener {
	
	PullToRefreshListView listView;
	
	FooterView footerView;
	
	LoadingCover loadingCover;
	
	/**
	 * Same instance the adapter is built with in initViews, so a position reported by the adapter
	 * is an index into this list; package visibility lets same-package callbacks built with this
	 * activity reach it.
	 */
	List<ExpertVillageInfo> items;	
	ExpertListAdapter adapter;
	
	Context context;
	
	private NavigationBar navigationBar;
	
	/**
	 * Set to the tapped item just before quitGroup starts, so it names the group whose quit is in
	 * flight; a second delete tap overwrites it.
	 */
	ExpertVillageInfo selectedVillage;
	private QuitVillageHandler deleteCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myexpert);
		
		initViews();
		// Must run before any delete click, since onDeleteClick passes deleteCallback to
		// quitGroup.
		initCallbacks();
		
		onLoadingCoverRefresh();
	}
	
	private void initViews() {
		context = getApplicationContext();
		items = new ArrayList<ExpertVillageInfo>();
		
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("我的专家");
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

		// Inflated against the ListView with attachToRoot false, so it gets ListView layout params
		// without being attached; addFooterView below attaches it.
		footerView = (FooterView) getLayoutInflater().inflate(R.layout.footer_view, listView.getRefreshableView(), false);
		footerView.setOnFooterViewRefreshListener(this);
		footerView.onRefreshComplete();
		
		listView.setOnRefreshListener(this);
		// The footer goes in before setAdapter, the order older ListView versions require for
		// footer views.
		listView.getRefreshableView().addFooterView(footerView);
		
		adapter = new ExpertListAdapter(getApplicationContext(), items);
		listView.setAdapter(adapter);
		adapter.setListener(this);
		
		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
	}
	
	@Override
	public void onFooterViewRefresh() {
		// No page argument is sent, so a SCROLL load differs from a PULL load only in the LoadType
		// given to the callback.
		ForumApiClient.getInstance().loadMyExperts(createDataCallback(LoadType.SCROLL));		
	}
	
	@Override
	public void onLoadingCoverRefresh() {
		// Also the target of onRefresh and of the first load in onCreate, so all three produce the
		// same PULL request.
		ForumApiClient.getInstance().loadMyExperts(createDataCallback(LoadType.PULL));
	}
	
	private ExpertVillageListHandler createDataCallback(LoadType loadType) {
		return new MyExpertLoadCallback(this, loadType);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		onLoadingCoverRefresh();
	}
	
	// /////////////////////////////////////////////////////////
	// 事件处理
	// /////////////////////////////////////////////////////////
	
	@Override
	public void onLeftClick(int position) {
		// "from" carries the simple name of ExpertFragment and "fid" the group id, letting
		// Community tell which list opened it.
		final Intent intent = new Intent(context, Community.class);
		intent.putExtra("from", ExpertFragment.class.getSimpleName());
		intent.putExtra("fid", items.get(position).getFid());
		startActivity(intent);	
	}
	
	@Override
	public void onDeleteClick(int position) {
		selectedVillage = items.get(position);
		// The loading dialog stays up while quitGroup runs; the result arrives in deleteCallback.
		loadingDialog.show();
		ForumApiClient.getInstance().quitGroup(selectedVillage.getFid(), deleteCallback);
	}
	
	// /////////////////////////////////////////////////////////
	// UI回调
	// /////////////////////////////////////////////////////////
	
	private void initCallbacks() {
		deleteCallback = new MyExpertDeleteCallback(this);
	}
}
