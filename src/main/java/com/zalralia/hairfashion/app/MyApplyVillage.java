/*
 * Lists the village applications returned by loadApplyList, page by page, and lets each row be
 * withdrawn. The list view, footer and loading cover share the villages list and pageNumber, and
 * each request gets its own MyApplyVillageLoadCallback. Cover retry and pull both reload page 1,
 * while the footer asks for the page after pageNumber. Deleting a row stores it in selectedVillage
 * and calls quitGroup with the single deleteCallback.
 */
package com.zalralia.hairfashion.app;

import android.content.Context;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralia.hairfashion.ForumApiClient;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.adapter.ApplyVillageAdapter;
import com.zalralia.hairfashion.api.ApplyVillageListHandler;
import com.zalralia.hairfashion.api.LoadType;
import com.zalralia.hairfashion.api.QuitVillageHandler;
import com.zalralia.hairfashion.po.ApplyVillageInfo;
import com.zalralia.hairfashion.widget.FooterView;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MyApplyVillage extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
        ApplyVillageAdapter.ItemActionListener,
        FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener {
    PullToRefreshListView listView;
    FooterView footerView;
    LoadingCover loadingCover;
    /**
     * The same list object is given to the adapter and is indexed by position in onDelete.
     */
    List<ApplyVillageInfo> villages;
    ApplyVillageAdapter adapter;
    Context context;
    private NavigationBar navigationBar;

    private QuitVillageHandler deleteCallback;
    /**
     * Set before each quitGroup request; a later delete replaces it.
     */
    ApplyVillageInfo selectedVillage;
    /**
     * The last page counted. It starts at 0, and the footer pre-increments it, so when it is 1 the
     * footer requests page 2.
     */
    int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_village);
        initViews();
        // This must come before any delete, since onDelete passes deleteCallback.
        initCallback();
        onLoadingCoverRefresh();
    }

    private void initViews() {
        context = getApplicationContext();
        villages = new ArrayList();

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("我的申请");

        // init pull to refresh listview
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        footerView = (FooterView) getLayoutInflater().inflate(R.layout.footer_view,
                listView.getRefreshableView(), false);
        footerView.setOnFooterViewRefreshListener(this);
        footerView.onRefreshComplete();

        listView.setOnRefreshListener(this);
        listView.getRefreshableView().addFooterView(footerView);
        // Scroll events go to the footer, which calls onFooterViewRefresh through its listener.
        listView.getRefreshableView().setOnScrollListener(footerView);
        adapter = new ApplyVillageAdapter(getApplicationContext(), villages);
        listView.setAdapter(adapter);
        adapter.setActionListener(this);

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
    }

    @Override
    public void onFooterViewRefresh() {
        // The pre-increment asks for the page after the last one counted.
        ForumApiClient.getInstance().loadApplyList(
                ++pageNumber, createListCallback(LoadType.SCROLL));
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Cover retry and pull both restart here with PULL, from page 1. The counter goes back to 1
        // only when that page arrives, so a failed pull leaves it matching the rows still shown.
        ForumApiClient.getInstance().loadApplyList(
                1, createListCallback(LoadType.PULL));
    }

    private ApplyVillageListHandler createListCallback(LoadType loadMode) {
        return new MyApplyVillageLoadCallback(this, loadMode);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull runs the same page-1 reload as the cover.
        onLoadingCoverRefresh();
    }

    @Override
    public void onLook(int position) {

    }

    @Override
    public void onDelete(int position) {
        // The position indexes villages directly, which is the same list the adapter shows.
        selectedVillage = villages.get(position);
        // The dialog is shown before the request and is not hidden anywhere in this class.
        loadingDialog.show();
        ForumApiClient.getInstance().quitGroup(selectedVillage.getFid(), deleteCallback);
    }

    private void initCallback() {
        deleteCallback = new MyApplyVillageDeleteCallback(this);
    }
}
