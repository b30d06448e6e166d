/*
 * Shows a paged list of pending membership applications for the forum id passed in the "fid"
 * extra. The list can be refreshed by pull-to-refresh, the loading cover, the footer, a result
 * code of 7, or a registry message with key 3. The activity runs in one of two modes: list mode,
 * or search mode when the "mode" extra is 2, which shows results for the "keyword" extra. Every
 * load goes through ForumApiClient.loadCheckList using the shared page counter, with a new
 * CheckPendingRefreshCallback for each request. Approvals go through updateMemberLevel to the
 * single CheckPendingJoinCallback built in initCallbacks.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.CheckListHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.UpdateMemberPermissionHandler;
import com.zalralia.hairfashion.po.MemberInfo;
import com.zalralia.hairfashion.util.ObserverRegistry;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

//审核界面
public class CheckPendingList extends BaseActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			PullToRefreshBase.OnRefreshListener<ListView>,
			FooterView.OnFooterViewRefreshListener,
			LoadingCover.OnLoadingCoverRefreshListener,
			Observer {

	PullToRefreshListView listView;
	FooterView footerView;
	private LayoutInflater inflater;
	AbstractHolderListAdapter adapter;
	LoadingCover loadingCover;
	boolean searchMode; // 标记当前是否处于搜索结果界面
	/**
	 * Next page to request; each load passes the current value and then increments it, so after
	 * the first load it holds 2.
	 */
	int page = 1;

	private UpdateMemberPermissionHandler requestCallback;
	private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);

		// A missing "mode" extra defaults to 1, so only an explicit 2 selects search mode.
		searchMode = getIntent().getIntExtra("mode", 1) == 2;
		adapter = createAdapter();
		inflater = getLayoutInflater();

		// Must run before any click can reach onClick, which hands requestCallback to
		// updateMemberLevel.
		initCallbacks();

		loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle(searchMode ? "申请人搜索结果" : "申请列表");

		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		footerView = (FooterView) inflater.inflate(R.layout.footer_view,
				listView.getRefreshableView(), false);
		footerView.setOnFooterViewRefreshListener(this);

		View header = inflater.inflate(R.layout.search_header,
				listView.getRefreshableView(), false);
		header.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(footerView);
		// The footer is added as not selectable, so tapping it does not produce an item click.
		listView.getRefreshableView().addFooterView(footerView, null, false);

		// Only list mode gets the search header and the observer; onDestroy removes the observer
		// under the same condition, keeping registration and removal paired.
		if (!searchMode) {
			listView.getRefreshableView().addHeaderView(header);
			ObserverRegistry.getInstance().addObserver(3, this);
		}

		listView.setAdapter(adapter);
		// The first load uses the cover's retry path, which requests page 1 and leaves page at 2.
		onLoadingCoverRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!searchMode) {
			ObserverRegistry.getInstance().removeObserver(3, this);
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		ForumApiClient.getInstance().loadCheckList(getIntent().getIntExtra("fid", 0), page++,
				getIntent().getStringExtra("keyword"),
				createPageCallback(LoadType.SCROLL));
	}

	@Override
	public void onFooterViewRefresh() {
		// Loading more from the footer reuses the cover path, so it asks for whatever page the
		// counter has reached.
		onLoadingCoverRefresh();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter is reset before the post-increment, so this request sends page 1 and a later
		// footer load asks for page 2.
		page = 1;
		ForumApiClient.getInstance().loadCheckList(getIntent().getIntExtra("fid", 0), page++,
				getIntent().getStringExtra("keyword"),
				createPageCallback(LoadType.PULL));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_agree :
				MemberInfo memberInfo = (MemberInfo) view.getTag();
				loadingDialog.setMessage("正在将" + memberInfo.getUsername() + "加入村子")
						.show();
				// Sends the member's current level together with target level 4; the dialog is
				// shown first so it covers the request.
				ForumApiClient.getInstance().updateMemberLevel(getIntent().getIntExtra("fid", 0),
						memberInfo.getUid(), memberInfo.getLevel(), 4,
						requestCallback);
				break;
			case R.id.search_header :
				Intent intent = new Intent(getApplicationContext(), Search.class);
				intent.putExtra("from", getClass().getSimpleName());
				intent.putExtra("title", "搜索申请人");
				intent.putExtra("fid", getIntent().getIntExtra("fid", 0));
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The switch checks resultCode, not requestCode, so any started activity that returns 7
		// causes a refresh.
		switch (resultCode) {
			case 7 :
				// setRefreshing only shows the indicator; onRefresh is called directly to actually
				// send the request.
				listView.setRefreshing();
				onRefresh(listView);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {

		Intent intent = new Intent(getApplicationContext(), ProposerProfile.class);
		intent.putExtra("fid",
				((MemberInfo) adapter.getItem((int) id)).getFid());
		intent.putExtra("uid",
				((MemberInfo) adapter.getItem((int) id)).getUid());

		startActivityForResult(intent, 7);
		// In search mode the results screen closes as soon as the profile is opened.
		if (searchMode) {
			finish();
		}
	}

	private AbstractHolderListAdapter createAdapter() {
		return new CheckPendingAdapter(this, getApplicationContext(),
				R.layout.check_pending_list_item, new ArrayList<MemberInfo>());
	}

	private CheckListHandler createPageCallback(LoadType type) {
		return new CheckPendingRefreshCallback(this, type);
	}

	private void initCallbacks() {
		requestCallback = new CheckPendingJoinCallback(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast assumes the registry always delivers an ObserverRegistry.Message.
		ObserverRegistry.Message message = (ObserverRegistry.Message) data;
		switch (message.key) {
			// Key 3 is the same key this activity registers under in onCreate.
			case 3: {
				listView.setRefreshing();
				onRefresh(listView);
			}
				break;
		}
	}

}
