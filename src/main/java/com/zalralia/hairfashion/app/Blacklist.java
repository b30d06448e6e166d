/*
 * Shows a forum's blacklist, either as a full list or as search results chosen by the mode extra,
 * and offers a remove action per member. Pages are fetched through ForumApiClient.loadBlackList
 * with the fid and keyword extras. The loading cover, the footer and the pull gesture all share
 * one page counter, which pull-to-refresh resets. In list mode a search header opens the Search
 * screen, and observer key 3 or result code 7 triggers a reload. BlacklistCallback and
 * BlacklistRemoveCallback receive this activity and handle the replies.
 */
package com.zalralia.hairfashion.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.BlacklistHandler;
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

/**
 * 黑名单页面Activity,显示黑名单列表(或者黑名单查询结果)
 */
public class Blacklist extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener, Observer {

    LoadingCover loadingCover;

    FooterView footerView;

    PullToRefreshListView listView;

    private NavigationBar navigationBar;

    /**
     * Next page to request. It starts at 1 and every load post-increments it, so it already points
     * past the page in flight.
     */
    int page = 1;

    AbstractHolderListAdapter adapter;

    boolean isSearchMode;

    private UpdateMemberPermissionHandler removeCallback;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blacklist);

        // True only when the mode extra is 2; any other value, including a missing extra, gives
        // list mode.
        isSearchMode = getIntent().getIntExtra("mode", 1) == 2;

        adapter = createAdapter();
        inflater = getLayoutInflater();

        initRemoveCallback();

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle(isSearchMode ? "黑名单搜索结果" : "黑名单列表");

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Inflated against the list without being attached, then added below as a non-selectable
        // footer; it also receives the list's scroll events.
        footerView = (FooterView) inflater.inflate(R.layout.footer_view, listView.getRefreshableView(), false);
        footerView.setOnFooterViewRefreshListener(this);

        // 仅"列表"模式显示"搜索"headerview
        View searchHeader = inflater.inflate(R.layout.search_header, listView.getRefreshableView(), false);
        searchHeader.setOnClickListener(this);

        // 事件监听
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(footerView);

        listView.getRefreshableView().addFooterView(footerView, null, false);
        if (!isSearchMode) {
            listView.getRefreshableView().addHeaderView(searchHeader);
            // Only list mode listens for key 3, and onDestroy removes the listener under the same
            // condition, so registration and removal stay paired.
            ObserverRegistry.getInstance().addObserver(3, this);
        }
        listView.setAdapter(adapter);
        // The first load goes through the cover path, requesting page 1 as a scroll load.
        onLoadingCoverRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isSearchMode) {
            ObserverRegistry.getInstance().removeObserver(3, this);
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Example: on first entry page is 1, so page 1 is requested and page becomes 2; the next
        // footer load then asks for page 2.
        int fid = getIntent().getIntExtra("fid", 0);
        String keyword = getIntent().getStringExtra("keyword");

        BlacklistHandler callback = createMemberListCallback(LoadType.SCROLL);
        ForumApiClient.getInstance().loadBlackList(fid, page++, keyword, callback);
    }

    @Override
    public void onFooterViewRefresh() {
        onLoadingCoverRefresh();
    }

    @Override
    public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        // Pull resets the counter: page 1 is requested again with the PULL load type and page
        // becomes 2, so the next footer load continues from there.
        page = 1;
        int fid = getIntent().getIntExtra("fid", 0);
        String keyword = getIntent().getStringExtra("keyword");

        BlacklistHandler callback = createMemberListCallback(LoadType.PULL);
        ForumApiClient.getInstance().loadBlackList(fid, page++, keyword, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header:
                Intent searchIntent = new Intent(getApplicationContext(), Search.class);
                searchIntent.putExtra("from", getClass().getSimpleName());
                searchIntent.putExtra("title", "搜索黑名单成员");
                searchIntent.putExtra("fid", getIntent().getIntExtra("fid", 0));
                startActivity(searchIntent);
                break;
            case R.id.tv_remove:
                // Relies on the clicked view's tag holding the member to remove.
                MemberInfo memberInfo = (MemberInfo) v.getTag();
                loadingDialog.setMessage("正在对" + memberInfo.getUsername() + "进行特赦").show();

                // Sends the member's current level together with the fixed value 4. The reply goes
                // to removeCallback, which is created once in onCreate.
                ForumApiClient.getInstance().updateMemberLevel(getIntent().getIntExtra("fid", 0), memberInfo.getUid(), memberInfo.getLevel(), 4, removeCallback);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Only result code 7 triggers a reload. setRefreshing shows the pull indicator, and
            // onRefresh is called directly to reload from page 1.
            case 7:
                // 返回结果码为7时刷新列表
                listView.setRefreshing();
                onRefresh(listView);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), MemberProfile.class);
        intent.putExtra("fid", ((MemberInfo) adapter.getItem((int) id)).getFid());
        intent.putExtra("uid", ((MemberInfo) adapter.getItem((int) id)).getUid());
        startActivityForResult(intent, 7);
        // In search mode this screen closes right away, so a result from the profile screen does
        // not come back here.
        if (isSearchMode) {
            finish();
        }
    }

    private AbstractHolderListAdapter createAdapter() {
        return new BlacklistAdapter(this, getApplicationContext(), R.layout.blacklist_item, new ArrayList<MemberInfo>());
    }

    private BlacklistHandler createMemberListCallback(LoadType loadType) {
        return new BlacklistCallback(this, loadType);
    }

    private void initRemoveCallback() {
        removeCallback = new BlacklistRemoveCallback(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only key 3 is acted on, and it triggers the same reload as result code 7.
        ObserverRegistry.Message message = (ObserverRegistry.Message) data;
        switch (message.key) {
            case 3:
                listView.setRefreshing();
                onRefresh(listView);
                break;
        }
    }
}
