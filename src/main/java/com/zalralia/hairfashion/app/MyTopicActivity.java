/*
 * Lists the user's own forum threads in a pull-to-refresh view and pages through them with a
 * counter: a pull, a cover retry or the first load resets it to page 1, and each footer load first
 * increments it. Loads go through ForumApiClient.loadMyThreads with a MyTopicLoadCallback tagged
 * PULL or SCROLL. Tapping a row opens InvitationDetail for that thread's tid, and deleting removes
 * the thread through removeMyThread with a MyTopicDeleteCallback. The items list is the one given
 * to the adapter, so adapter positions index into it.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.TopicListAdapter;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.DeleteMyThreadHandler;
import com.zalralia.hairfashion.api.TopicListHandler;
import com.zalralia.hairfashion.po.TopicInfo;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发帖
 */
public class MyTopicActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		TopicListAdapter.TopicItemActionListener, FooterView.OnFooterViewRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener {
	
	PullToRefreshListView listView;
	
	FooterView footerView;
	
	LoadingCover loadingCover;
	
	/**
	 * The adapter is built on this same list, so positions from the adapter's click callbacks are
	 * indices into it.
	 */
	List<TopicInfo> items;	
	TopicListAdapter adapter;
	
	Context context;
	
	private NavigationBar navigationBar;
	
	/**
	 * Holds the thread whose removal is in flight; a second delete tap before the first returns
	 * replaces it.
	 */
	TopicInfo selectedTopic;
	private DeleteMyThreadHandler deleteCallback;
	/**
	 * Page of the most recent request: after two footer loads it is 3, and any pull resets it to
	 * 1.
	 */
	int pageNumber = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytopic);
		
		initViews();
		// Must run before any delete click, since onDeleteClick passes deleteCallback to
		// removeMyThread.
		initCallbacks();
		
		onLoadingCoverRefresh();
	}
	
	private void initViews() {
		context = getApplicationContext();
		items = new ArrayList<TopicInfo>();
		
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("我的发帖");
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

		// Inflated with the ListView as parent but not attached, which gives it the right layout
		// params; it is added by addFooterView further down.
		footerView = (FooterView) getLayoutInflater().inflate(R.layout.footer_view, listView.getRefreshableView(), false);
		footerView.setOnFooterViewRefreshListener(this);
		footerView.onRefreshComplete();
		
		listView.setOnRefreshListener(this);
		// Added before setAdapter, the order that older ListView versions need for footer views.
		listView.getRefreshableView().addFooterView(footerView);
		
		adapter = new TopicListAdapter(getApplicationContext(), items);
		listView.setAdapter(adapter);
		adapter.setListener(this);
		
		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
	}
	
	@Override
	public void onFooterViewRefresh() {
		// Incremented before the request is sent, so the counter moves on whether or not that page
		// loads.
		pageNumber++;
		ForumApiClient.getInstance().loadMyThreads(pageNumber, createDataCallback(LoadType.SCROLL));
	}
	
	@Override
	public void onLoadingCoverRefresh() {
		// Reset first, so the PULL request always asks for page 1; onRefresh and onCreate go
		// through here too.
		pageNumber = 1;
		ForumApiClient.getInstance().loadMyThreads(pageNumber, createDataCallback(LoadType.PULL));
	}
	
	private TopicListHandler createDataCallback(LoadType loadType) {
		return new MyTopicLoadCallback(this, loadType);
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
		Intent intent = new Intent(context, InvitationDetail.class);
		// The thread is identified to InvitationDetail only by its tid, under "invitationId".
		intent.putExtra("invitationId", items.get(position).getTid());
		startActivity(intent);	
	}
	
	@Override
	public void onDeleteClick(int position) {
		selectedTopic = items.get(position);
		// The dialog stays up while the removal runs; its outcome goes to deleteCallback.
		loadingDialog.show();
		ForumApiClient.getInstance().removeMyThread(selectedTopic.getTid(), deleteCallback);
	}
	
	// /////////////////////////////////////////////////////////
	// UI回调
	// /////////////////////////////////////////////////////////
	
	private void initCallbacks() {
		deleteCallback = new MyTopicDeleteCallback(this);
	}
}
