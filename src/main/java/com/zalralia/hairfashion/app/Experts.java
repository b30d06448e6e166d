/*
 * Lists expert groups from ForumApiClient.loadGroupList in a pull-to-refresh list, filtered by the
 * "keyword" extra when it is given, and lets the user open a group or join it. The loading cover,
 * a pull, the footer and the end of onCreate all send the same request. Its results go to one
 * ExpertsRefreshCallback built in initCallbacks, and join results go to an ExpertsApplyCallback.
 * Mode extra 2 marks search results: it changes the title and leaves out the search header.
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
import com.zalralia.hairfashion.account.SessionManager;
import com.zalralia.hairfashion.adapter.AbstractHolderListAdapter;
import com.zalralia.hairfashion.api.AllExpertVillageHandler;
import com.zalralia.hairfashion.api.MasterJoinHandler;
import com.zalralia.hairfashion.po.ExpertVillageInfo;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;
import com.zalralia.hairfashion.widget.StandardConfirmDialog;

import java.util.ArrayList;

public class Experts extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, FooterView.OnFooterViewRefreshListener,
        LoadingCover.OnLoadingCoverRefreshListener, StandardConfirmDialog.OnPositiveButtonClickListener {

    LoadingCover loadingCover;

    FooterView footerView;

    PullToRefreshListView listView;

    AbstractHolderListAdapter adapter;

    private AllExpertVillageHandler loader;

    private MasterJoinHandler callback;

    private StandardConfirmDialog confirmDialog;

    private NavigationBar navigationBar;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts);

        adapter = createAdapter();
        inflater = getLayoutInflater();

        initCallbacks();

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        // mode defaults to 1; only 2 gives the search-result title.
        navigationBar.setTitle(getIntent().getIntExtra("mode", 1) == 2 ? "搜索结果" : "全部专家");

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        footerView = (FooterView) inflater.inflate(R.layout.footer_view, listView.getRefreshableView(), false);
        footerView.setOnFooterViewRefreshListener(this);

        View view = inflater.inflate(R.layout.search_header, listView.getRefreshableView(), false);
        // The header root handles its own clicks, and onClick matches it by R.id.search_header, so
        // that must be the root's id.
        view.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(footerView);

        listView.getRefreshableView().addFooterView(footerView, null, false);
        // The search header appears only outside search-result mode.
        if (getIntent().getIntExtra("mode", 1) != 2) {
            listView.getRefreshableView().addHeaderView(view);
        }

        listView.setAdapter(adapter);

        confirmDialog = StandardConfirmDialog.build(this);
        confirmDialog.setMessage("登陆才能拜师哦~");
        confirmDialog.setNegativeButton(getString(R.string.look_again), null);
        confirmDialog.setPositiveButton(getString(R.string.wanna_login), this);

        onLoadingCoverRefresh();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        onLoadingCoverRefresh();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The header shifts position, so the row id is used as the index; this relies on the
        // adapter's ids being item indexes.
        ExpertVillageInfo info = (ExpertVillageInfo) adapter.getItem((int) id);
        Intent intent = new Intent(getApplicationContext(), Community.class);
        // Marking the caller as ExpertFragment makes Community's join button join or quit
        // directly; request 5 pairs with the result check below.
        intent.putExtra("from", ExpertFragment.class.getSimpleName());
        intent.putExtra("fid", info.getFid());
        startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked: 5 or 6 reload the list, and anything else is ignored.
        switch (resultCode) {
            case 5:
            case 6:
                listView.setRefreshing();
                onRefresh(listView);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header:
                Intent intent = new Intent(getApplicationContext(), Search.class);
                intent.putExtra("from", ExpertFragment.class.getSimpleName());
                intent.putExtra("title", "搜索专家");
                startActivity(intent);
                break;
        /* 拜师*/
            case R.id.tv_find_teacher:
                if (SessionManager.getInstance().isLoggedIn()) {
                    // The clicked view's tag must hold that row's ExpertVillageInfo; the join is
                    // sent with no command.
                    ExpertVillageInfo info = (ExpertVillageInfo) v.getTag();
                    loadingDialog.setMessage("正在拜师").show();
                    ForumApiClient.getInstance().joinGroup(info.getFid(), null, callback);
                } else {
                    confirmDialog.show();
                }
                break;
        }
    }

    @Override
    public void onFooterViewRefresh() {
        onLoadingCoverRefresh();
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Every load repeats the same request with no page number; keyword is null when the extra
        // is missing.
        ForumApiClient.getInstance().loadGroupList(9, getIntent().getStringExtra("keyword"), loader);
    }

    @Override
    public void onPositiveButtonClick() {
        startActivity(new Intent(getApplicationContext(), Login.class));
    }

    private AbstractHolderListAdapter createAdapter() {
        // The adapter starts with an empty list.
        return new ExpertsAdapter(this, getApplicationContext(), R.layout.experts_item, new ArrayList<>());
    }

    private void initCallbacks() {
        loader = new ExpertsRefreshCallback(this);
        callback = new ExpertsApplyCallback(this);
    }
}
